/*
 * Two-button alert: the positive button runs the caller's onConfirm, and the negative button only
 * dismisses because its listener is null.
 */
package com.ds.daisi.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.ds.daisi.R;

/**
 * 设备没有 root 时的提示，确认后由 onConfirm 处理（下载辅助应用）
 */
public class NoRootDialog extends AlertDialog {

    public NoRootDialog(Context context, OnClickListener onConfirm) {
        super(context);
        setTitle(R.string.no_root_title);
        setMessage(context.getString(R.string.no_root_message));
        // onConfirm may be null, in which case this button also just dismisses.
        setButton(BUTTON_POSITIVE, context.getString(R.string.no_root_download), onConfirm);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (OnClickListener) null);
    }
}
