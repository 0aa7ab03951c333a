/*
 * Stores a JSON string under script_codes in AppContext's mSharedUsed preferences.
 */
package com.ds.daisi.util;

import com.ds.daisi.AppContext;

/**
 * 脚本校验用的票据
 */
public class ScriptVerifyUtils {

    public static final String KEY_CODES = "script_codes";

    /**
     * 保存服务器下发的票据
     */
    public static void saveCodes(String json) {
        // apply writes to disk in the background.
        AppContext.getInstance().mSharedUsed.edit().putString(KEY_CODES, json).apply();
    }
}
