/*
 * Shared instance that builds dialogs from a layout and theme.
 */
package com.ds.daisi.manager;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 弹窗管理
 */
public class DialogManager {

    private static final DialogManager DIALOG_MANAGER = new DialogManager();

    public static DialogManager getInstance() {
        return DIALOG_MANAGER;
    }

    /**
     * 以 layoutId 为内容、styleId 为主题创建弹窗（尚未显示）
     */
    public AlertDialog showMessageDialog(Context context, int layoutId, int styleId) {
        // Only creates the dialog; the caller must call show() on it.
        return new AlertDialog.Builder(context, styleId).setView(layoutId).create();
    }
}
