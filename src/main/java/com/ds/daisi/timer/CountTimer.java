/*
 * An abstract CountDownTimer that only forwards its constructor; subclasses implement onTick and
 * onFinish.
 */
package com.ds.daisi.timer;

import android.os.CountDownTimer;

/**
 * 倒计时：每 countDownInterval 毫秒回调 onTick(剩余毫秒)，结束时回调 onFinish
 */
public abstract class CountTimer extends CountDownTimer {

    public CountTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
