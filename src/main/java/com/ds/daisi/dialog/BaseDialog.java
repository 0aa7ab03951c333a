/*
 * Dialog base that keeps the AppContext instance and adjusts its own window: how much the
 * background dims behind it, and a size set as fractions of the screen resolution.
 */
package com.ds.daisi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Window;
import android.view.WindowManager;

import com.ds.daisi.AppContext;
import com.ds.daisi.util.AppDeviceUtils;

/**
 * 对话框基类：背景变暗程度与按屏幕比例的大小
 */
public class BaseDialog extends Dialog {

    protected AppContext mAppContext;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mAppContext = AppContext.getInstance();
    }

    /**
     * @param dim 背景变暗程度 0~1
     */
    public void setBlurEffect(float dim) {
        Window window = getWindow();
        // The dim flag must be set for dimAmount to have any effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = dim;
        // The changed attributes are handed back so the window applies them.
        window.setAttributes(params);
    }

    /**
     * 按屏幕宽高的比例设置大小
     */
    public void setDialogSize(float widthRatio, float heightRatio) {
        Point resolution = AppDeviceUtils.getResolution(getContext());
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Each ratio scales its own axis and the result is truncated; on a 1080x1920 screen,
        // ratios 0.8 and 0.5 give 864 by 960 pixels.
        params.width = (int) (resolution.x * widthRatio);
        params.height = (int) (resolution.y * heightRatio);
        window.setAttributes(params);
    }
}
