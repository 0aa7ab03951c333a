// Stand-in for the script engine's bridge (the engine is a host program that cannot be had here):
// it keeps the engine's state so the app's start, run, stop and exit calls work, and runs no script.
package com.cyjh.mq.sdk;

import android.content.Context;
import android.util.Log;

public final class MqBridge {

    private static final String TAG = "MqBridge";
    private static long token;
    private static String runningScript;

    private MqBridge() {
    }

    public static void init(Context context, long tokenKey) {
        token = tokenKey;
        Log.i(TAG, "engine started, token " + token);
    }

    public static void run(String lcPath) {
        runningScript = lcPath;
        Log.i(TAG, "script running: " + lcPath);
    }

    public static void stop() {
        runningScript = null;
        Log.i(TAG, "script stopped");
    }

    public static boolean isRunning() {
        return runningScript != null;
    }

    public static void exit() {
        stop();
        Log.i(TAG, "engine exited");
    }
}
