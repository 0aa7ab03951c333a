/*
 * Application subclass that keeps a static reference to itself and holds process-wide state: app
 * and script states, remaining time, two preference files, the script object and helper, the float
 * view and the screen orientation. onCreate fills these. initEngine starts two services and
 * initializes the bridge with whatever tokenKey holds at that moment, so tokenKey must be set
 * first. Orientation changes update the landscape flag and notify a single registered listener.
 */
package com.ds.daisi;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.cyjh.mobileanjian.ipc.uip.UipHelper;
import com.cyjh.mq.sdk.MqBridge;
import com.cyjh.mq.service.IpcService;
import com.ds.daisi.entity.Script;
import com.ds.daisi.services.PhoneStateService;
import com.ds.daisi.view.ElfinFloatView;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

/**
 * 应用入口：全局状态、脚本文件、引擎与悬浮窗
 */
public class AppContext extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null before the application has been created.
     */
    private static AppContext instance;

    /** 引擎密钥，启动信息的 ScriptKey */
    public long tokenKey;
    /** 0-已支付 1-试用 2-免费 */
    public int STATE_APP;
    public int STATE_SCRIPT;
    /** 剩余时间（秒） */
    public int dueTime;
    public int payCheckType;
    /** true 为横屏 */
    public boolean checkedScreenOrientation;
    public Script mScript;
    public UipHelper mUipHelper;
    public SharedPreferences sharedPreferences;
    public SharedPreferences mSharedUsed;
    public ElfinFloatView mElfinFloatView;
    private ScreenOrientationConversion mScreenConversion;
    /**
     * Guards initEngine so the services and bridge start at most once per process.
     */
    private boolean isEngineStarted;

    public interface ScreenOrientationConversion {
        void onLandscapeOrientation();

        void onPortraitOrientation();
    }

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the helpers are built, so getInstance is already non-null while they are
        // constructed.
        instance = this;
        // Clearing first prevents duplicate adapters, which would print each log line more than
        // once.
        Logger.clearLogAdapters();
        Logger.addLogAdapter(new AndroidLogAdapter());
        sharedPreferences = getSharedPreferences("elfin_config", Context.MODE_PRIVATE);
        mSharedUsed = getSharedPreferences("elfin_used", Context.MODE_PRIVATE);
        mScript = new Script(this);
        mUipHelper = new UipHelper(this);
        // Sets the starting orientation; onConfigurationChanged keeps it current afterwards.
        checkedScreenOrientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 启动脚本引擎（只启动一次）
     */
    public void initEngine() {
        if (isEngineStarted) {
            return;
        }
        // Set before the services start, so any later call returns at the check above.
        isEngineStarted = true;
        startService(new Intent(this, IpcService.class));
        startService(new Intent(this, PhoneStateService.class));
        MqBridge.init(this, tokenKey);
    }

    public int getInteger(int resId) {
        return getResources().getInteger(resId);
    }

    /**
     * Only one listener is kept: a new one replaces the old, and null stops notifications.
     */
    public void setScreenConversion(ScreenOrientationConversion screenConversion) {
        mScreenConversion = screenConversion;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        checkedScreenOrientation = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The flag is updated even when no listener is registered, so readers of
        // checkedScreenOrientation stay correct.
        if (mScreenConversion != null) {
            if (checkedScreenOrientation) {
                mScreenConversion.onLandscapeOrientation();
            } else {
                mScreenConversion.onPortraitOrientation();
            }
        }
    }

    /**
     * 显示悬浮窗
     */
    public void showFloatView() {
        // Created lazily on the first call and reused on later calls.
        if (mElfinFloatView == null) {
            mElfinFloatView = new ElfinFloatView(this);
        }
        mElfinFloatView.show();
    }
}
