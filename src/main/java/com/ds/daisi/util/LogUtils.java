/*
 * Writes error messages to logcat under one shared tag.
 */
package com.ds.daisi.util;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {

    private static final String TAG = "daisi";

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }
}
