// Stand-in for the script engine's UI-script runner (the engine cannot be had here): it records
// the script whose UI loop was started and runs nothing.
package com.cyjh.mobileanjian.ipc.uip;

import android.util.Log;

public final class UisScriptRunner {

    private static final UisScriptRunner INSTANCE = new UisScriptRunner();
    private String loopScript;

    public static UisScriptRunner getInstance() {
        return INSTANCE;
    }

    public void startLoop(String lcPath) {
        loopScript = lcPath;
        Log.i("UisScriptRunner", "UI loop started for " + loopScript);
    }
}
