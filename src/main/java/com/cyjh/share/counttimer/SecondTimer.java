/*
 * Counts down whole seconds on the main thread by reposting one Runnable through a main-looper
 * Handler. start resets the count and schedules the first tick a second later; each tick
 * decrements, reports the count, and reschedules until it reaches zero, then calls onFinish.
 * cancel drops any pending tick.
 */
package com.cyjh.share.counttimer;

import android.os.Handler;
import android.os.Looper;

/**
 * 秒计时器：在主线程每秒回调一次 onTick(剩余秒数)，计满后回调 onFinish
 */
public abstract class SecondTimer {

    private static final long ONE_SECOND = 1000;
    private final int seconds;
    private int secondsLeft;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            onTick(secondsLeft);
            // With 3 seconds, onTick receives 2, 1 and 0, and onFinish follows the last tick; with
            // 0 seconds the only tick reports -1 and then finishes.
            if (secondsLeft > 0) {
                handler.postDelayed(this, ONE_SECOND);
            } else {
                onFinish();
            }
        }
    };

    public SecondTimer(int seconds) {
        this.seconds = seconds;
    }

    public void start() {
        // Removing first keeps a repeated start from running two tick chains at once.
        handler.removeCallbacks(tick);
        secondsLeft = seconds;
        handler.postDelayed(tick, ONE_SECOND);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
    }

    protected abstract void onTick(int secondsUntilFinished);

    public abstract void onFinish();
}
