/*
 * Writes error-level Logcat messages under one fixed tag.
 */
package com.ds.daisi.log;

import android.util.Log;

/**
 * 普通日志
 */
public class CommonLog {

    private static final String TAG = "daisi";

    public void e(String msg) {
        Log.e(TAG, msg);
    }
}
