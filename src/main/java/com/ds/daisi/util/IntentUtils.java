/*
 * Starts this app's own screens with explicit intents: the pay screen, the second fullscreen ad,
 * and the register-code screen, which also receives a code.
 */
package com.ds.daisi.util;

import android.content.Context;
import android.content.Intent;

import com.ds.daisi.activity.ElfinPayActivity;
import com.ds.daisi.activity.FullscreenTwoAdActivity;
import com.ds.daisi.activity.RegisterCodeActivity;

/**
 * 界面跳转
 */
public class IntentUtils {

    public static void toCallElfinPayActivity(Context context) {
        context.startActivity(new Intent(context, ElfinPayActivity.class));
    }

    /**
     * 第二个全屏广告
     */
    public static void toCallFullscreenTwoAdActivity(Context context) {
        context.startActivity(new Intent(context, FullscreenTwoAdActivity.class));
    }

    /**
     * 输入注册码
     */
    public static void toCallRegisterCodeActivity(Context context, String regCode) {
        Intent intent = new Intent(context, RegisterCodeActivity.class);
        // The code is put under the key that RegisterCodeActivity defines.
        intent.putExtra(RegisterCodeActivity.EXTRA_REG_CODE, regCode);
        context.startActivity(intent);
    }
}
