/*
 * Adds a two-button overlay window on top of other apps. The run button toggles the script through
 * MqBridge. Before starting, it checks trial tries and remaining time, then starts TimerService;
 * stopping undoes both and resets the label. The settings button opens ScriptUIDialog on mContext,
 * the field set by the screen that opened the overlay. TimerService also calls stopScript when
 * trial time runs out.
 */
package com.ds.daisi.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cyjh.mq.sdk.MqBridge;
import com.ds.daisi.AppContext;
import com.ds.daisi.R;
import com.ds.daisi.dialog.ScriptUIDialog;
import com.ds.daisi.pay.PayConstants;
import com.ds.daisi.services.TimerService;
import com.ds.daisi.util.ToastUtils;

/**
 * 显示在其他应用上层的悬浮窗：运行/停止脚本，打开脚本设置
 */
public class ElfinFloatView extends LinearLayout implements View.OnClickListener {

    /** 打开悬浮窗的界面 */
    public Context mContext;
    private final AppContext appContext;
    private final WindowManager windowManager;
    private final Button btnRun;

    /**
     * Takes AppContext itself, because its fields hold the script, pay and usage state read when
     * the script is run.
     */
    public ElfinFloatView(AppContext context) {
        super(context);
        appContext = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        inflate(context, R.layout.view_float, this);
        btnRun = findViewById(R.id.btn_float_run);
        btnRun.setOnClickListener(this);
        findViewById(R.id.btn_float_setting).setOnClickListener(this);
    }

    public void show() {
        // Returns early when the view is already attached to the window manager, since adding it a
        // second time would fail.
        if (getParent() != null) {
            return;
        }
        // From Android O onward, overlays must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE serves
        // older versions.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // The window is not focusable, so key input, including the back key, still goes to the app
        // underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.START | Gravity.TOP;
        windowManager.addView(this, params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_float_run:
                // The engine's running flag decides the action, and the button label follows it.
                if (MqBridge.isRunning()) {
                    stopScript();
                } else {
                    runScript();
                }
                break;
            case R.id.btn_float_setting:
                ScriptUIDialog scriptUIDialog = new ScriptUIDialog(mContext);
                scriptUIDialog.mContext = mContext;
                scriptUIDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * 试用用户没有剩余次数、或非免费时没有剩余时间时不运行
     */
    private void runScript() {
        SharedPreferences sharedUsed = appContext.mSharedUsed;
        // A stored type of "1" marks a trial user; when nothing is stored, the defaults make this
        // false and the try count 0.
        boolean isTrialUser = "1".equals(sharedUsed.getString("sciprt_user_type", "0"));
        if (isTrialUser && Integer.parseInt(sharedUsed.getString("script_try_count", "0")) <= 0) {
            ToastUtils.showToastLong(appContext, R.string.float_no_try_left);
            return;
        }
        // Every pay state except free needs time left; for example, a dueTime of 0 in the trial
        // state blocks the run.
        if (appContext.payCheckType != PayConstants.PAY_STATE_FREE && appContext.dueTime <= 0) {
            ToastUtils.showToastLong(appContext, R.string.optionfragment_duetime_no);
            return;
        }
        MqBridge.run(appContext.mScript.getLcFile().getAbsolutePath());
        // The per-second countdown starts only after the script has been started.
        appContext.startService(new Intent(appContext, TimerService.class));
        btnRun.setText(R.string.float_stop);
    }

    public void stopScript() {
        MqBridge.stop();
        // Stopping the service ends its countdown, so time is used only while a script runs.
        appContext.stopService(new Intent(appContext, TimerService.class));
        btnRun.setText(R.string.float_run);
    }
}
