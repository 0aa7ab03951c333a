/*
 * Counts AppContext.dueTime down once per second on the main thread while a script runs; the float
 * view starts and stops this service. When a trial user's time reaches zero, it shows a toast and
 * stops the script through the float view, whose stopScript stops this service again.
 */
package com.ds.daisi.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.ds.daisi.AppContext;
import com.ds.daisi.R;
import com.ds.daisi.pay.PayConstants;
import com.ds.daisi.util.ToastUtils;

/**
 * 脚本运行时每秒减少 AppContext.dueTime，试用时间用完时停止脚本
 */
public class TimerService extends Service {

    private static final long ONE_SECOND = 1000;
    /**
     * The handler runs on the main looper, so each tick can touch the float view directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            AppContext appContext = AppContext.getInstance();
            appContext.dueTime--;
            // dueTime falls under every pay state, but only the trial state stops the script once
            // it reaches zero.
            if (appContext.payCheckType == PayConstants.PAY_STATE_TRIAL && appContext.dueTime <= 0) {
                ToastUtils.showToastLong(appContext, R.string.trial_time_over);
                appContext.mElfinFloatView.stopScript();
                return;
            }
            handler.postDelayed(this, ONE_SECOND);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing a pending tick first keeps repeated starts from running two countdowns at once.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, ONE_SECOND);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(tick);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
