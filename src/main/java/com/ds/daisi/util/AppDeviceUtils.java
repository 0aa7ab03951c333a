/*
 * Static helpers over a Context for unit conversion, package queries, device id and screen size,
 * input checks, and launching other apps or the package installer.
 */
package com.ds.daisi.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.WindowManager;

import java.io.File;
import java.util.regex.Pattern;

/**
 * 设备与应用工具
 */
public class AppDeviceUtils {

    /**
     * The pattern is anchored, so the whole text must match: "abc_123" passes, while "abc" (too
     * short) and "ab-123" fail.
     */
    private static final Pattern ACCOUNT_OR_PASSWORD = Pattern.compile("^[A-Za-z0-9_]{6,18}$");
    /**
     * A 1, then a digit from 3 to 9, then nine more digits, for 11 digits in all.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static int getDipToPx(Context context, float dip) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dip at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string when the package manager cannot find this app's own package.
            return "";
        }
    }

    /**
     * 设备标识，取不到时为空串
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * 屏幕分辨率（像素）
     */
    public static Point getResolution(Context context) {
        Point point = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
        return point;
    }

    /**
     * 6~18 位字母、数字或下划线
     */
    public static boolean isValidAccountOrPassword(String text) {
        return ACCOUNT_OR_PASSWORD.matcher(text).matches();
    }

    /**
     * 11 位手机号
     */
    public static boolean isValidMobile(String mobile) {
        return MOBILE.matcher(mobile).matches();
    }

    public static boolean isAInstallPackage(Context context, String packageName) {
        try {
            // Any package info found means the package is installed; only NameNotFoundException
            // maps to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage returns null for a package with no launcher activity, and in
        // that case nothing is started.
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * 打开系统安装界面安装 apk
     */
    public static void installAPK(Context context, File apkFile) {
        // The authority is the package name plus ".fileprovider" and must match the FileProvider
        // declared for this app.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer, and the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
