/*
 * Alert that is shown over other apps and displays the app version. It can bring the activity
 * stored in mContext back to the front. mContext must be set before the positive button is tapped,
 * and isDismiss reports whether that button was used.
 */
package com.ds.daisi.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.WindowManager;

import com.ds.daisi.R;
import com.ds.daisi.util.AppDeviceUtils;

/**
 * 悬浮窗的设置：显示版本，可回到应用界面（mContext）
 */
public class SettingDialog extends AlertDialog {

    /** 打开悬浮窗的界面 */
    public Context mContext;
    /**
     * Only ever set to true, so once set it stays true for this dialog instance.
     */
    private boolean isDismiss;

    public SettingDialog(Context context) {
        super(context);
        // TYPE_PHONE is not allowed for overlays from Android O onward, so the newer overlay type
        // is chosen there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
        }
        setTitle(R.string.setting_title);
        setMessage(context.getString(R.string.setting_version, AppDeviceUtils.getVersionName(context)));
        setButton(BUTTON_POSITIVE, context.getString(R.string.setting_back_to_app), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isDismiss = true;
                // Targets mContext's own class. NEW_TASK allows starting from a non-activity
                // context, and REORDER_TO_FRONT brings an existing instance forward instead of
                // creating one.
                Intent intent = new Intent(mContext, mContext.getClass());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mContext.startActivity(intent);
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (OnClickListener) null);
    }

    /**
     * 是否因回到应用而关闭
     */
    public boolean isDismiss() {
        return isDismiss;
    }
}
