/*
 * Singleton that checks and requests the permission to draw over other apps.
 */
package com.ds.daisi.rom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 悬浮窗权限
 */
public class FloatWindowManager {

    private static final FloatWindowManager FLOAT_WINDOW_MANAGER = new FloatWindowManager();

    public static FloatWindowManager getInstance() {
        return FLOAT_WINDOW_MANAGER;
    }

    /**
     * 是否可以在其他应用上层显示
     */
    public boolean checkPermission(Context context) {
        // Settings.canDrawOverlays exists from API 23.
        return Settings.canDrawOverlays(context);
    }

    /**
     * 打开本应用的悬浮窗权限设置
     */
    public void applyPermission(Activity activity) {
        // Only opens this package's settings page; no result comes back, so callers must check
        // again when the user returns.
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())));
    }
}
