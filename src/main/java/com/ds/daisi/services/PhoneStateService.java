/*
 * Service that listens for call state from creation to destruction and stops the running script
 * when a call rings or is answered.
 */
package com.ds.daisi.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.cyjh.mq.sdk.MqBridge;
import com.ds.daisi.AppContext;

/**
 * 来电时停止正在运行的脚本
 */
public class PhoneStateService extends Service {

    private TelephonyManager telephonyManager;
    private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            AppContext appContext = AppContext.getInstance();
            // Any state other than idle counts as a call; the script is stopped only when the
            // bridge reports it running and the float view exists.
            if (state != TelephonyManager.CALL_STATE_IDLE && MqBridge.isRunning() && appContext.mElfinFloatView != null) {
                appContext.mElfinFloatView.stopScript();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener so it stops firing after the service ends.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
