// Stand-in for the script engine's service (part of the engine, which cannot be had here): a plain
// started service that only lets the app start and stop it.
package com.cyjh.mq.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class IpcService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
