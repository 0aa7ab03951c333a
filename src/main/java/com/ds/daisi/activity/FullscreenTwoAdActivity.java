/*
 * Shows the background ad for slot 2 full screen, then opens the pay screen and finishes. If the
 * slot is not set for display or has no image URL, it moves on at once. Otherwise it loads the
 * image, shows the close control, reports a display event (type 1, action 2) and starts a timer of
 * SplashAppActivity.AD_SHOW_TIME seconds that moves on when it finishes. Tapping the image cancels
 * the timer and reports a click (action 3); the ad's click action and moving on run in that
 * report's success callback.
 */
package com.ds.daisi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cyjh.share.counttimer.SecondTimer;
import com.cyjh.share.mvp.presenter.AppStatisticsPresenter;
import com.ds.daisi.R;
import com.ds.daisi.activity.news.SplashAppActivity;
import com.ds.daisi.entity.ParamsWrap;
import com.ds.daisi.util.GlideUtils;
import com.ds.daisi.util.IntentUtils;

/**
 * 第二个全屏广告：位置 2 的后台广告，展示后进入主界面；没有广告时直接进入
 */
public class FullscreenTwoAdActivity extends BaseActivity implements View.OnClickListener {

    private static final int AD_POSITION = 2;
    /**
     * Stays null when no ad is shown, so code outside the ad path checks it before use.
     */
    private SecondTimer mAdTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash2);
        ParamsWrap paramsWrap = ParamsWrap.getParamsWrap();
        // Both a disabled slot and an empty or null image URL count as no ad.
        if (!paramsWrap.isDisplayBackgroundSetAd(AD_POSITION) || TextUtils.isEmpty(paramsWrap.mBackgroundSetAdInfo.ImageUrl)) {
            toNext();
            // Returns before any view is wired, so no click listener exists and mAdTimer stays
            // null.
            return;
        }
        ImageView imgAd = findViewById(R.id.iv_splash_ad_fullscreen);
        GlideUtils.load(this, paramsWrap.mBackgroundSetAdInfo.ImageUrl, imgAd, GlideUtils.getDefaultOption());
        imgAd.setVisibility(View.VISIBLE);
        imgAd.setOnClickListener(this);
        View closeAd = findViewById(R.id.tv_close_ad);
        closeAd.setVisibility(View.VISIBLE);
        closeAd.setOnClickListener(this);
        AppStatisticsPresenter.getStatisticsPresenter().loadAd(this, 1, 2, paramsWrap.mBackgroundSetAdInfo.Id);
        mAdTimer = new SecondTimer(SplashAppActivity.AD_SHOW_TIME) {
            @Override
            protected void onTick(int secondsUntilFinished) {
            }

            @Override
            public void onFinish() {
                toNext();
            }
        };
        mAdTimer.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_splash_ad_fullscreen) {
            // Safe to call here because image clicks are only possible after the ad path created
            // the timer, and it stops the countdown while the click report is in flight.
            mAdTimer.cancel();
            AppStatisticsPresenter.getStatisticsPresenter().setCallback(new AppStatisticsPresenter.OnCallback() {
                @Override
                public void onCallbackSuc(Object obj) {
                    // Cleared before acting so that a later statistics response cannot run this
                    // callback again.
                    AppStatisticsPresenter.getStatisticsPresenter().cleanCallback();
                    ParamsWrap.getParamsWrap().onClickBackgroundAdOpera(FullscreenTwoAdActivity.this);
                    toNext();
                }
            }).loadAd(this, 1, 3, ParamsWrap.getParamsWrap().mBackgroundSetAdInfo.Id);
        } else {
            // The close control, or any other view with this listener, skips the ad immediately.
            toNext();
        }
    }

    private void toNext() {
        // toNext can run from the timer, a click or the early-exit path, so the timer may be null
        // or already finished.
        if (mAdTimer != null) {
            mAdTimer.cancel();
        }
        IntentUtils.toCallElfinPayActivity(this);
        // Finishing removes this screen, so going back from the pay screen does not return to the
        // ad.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdTimer != null) {
            mAdTimer.cancel();
        }
        // Drops the singleton's reference to this activity's callback, so a late response neither
        // runs it nor keeps the activity alive.
        AppStatisticsPresenter.getStatisticsPresenter().cleanCallback();
    }
}
