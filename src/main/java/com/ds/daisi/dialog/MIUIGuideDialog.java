/*
 * Informational dialog with one button that only dismisses it. Each show writes false under a
 * fixed key in AppContext's elfin_config preferences, which other code can read to decide whether
 * to show the guide again.
 */
package com.ds.daisi.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.ds.daisi.AppContext;
import com.ds.daisi.R;

/**
 * MIUI 上开启悬浮窗的引导，只显示一次
 */
public class MIUIGuideDialog extends AlertDialog {

    public MIUIGuideDialog(Context context) {
        super(context);
        setTitle(R.string.miui_guide_title);
        setMessage(context.getString(R.string.miui_guide_message));
        setButton(BUTTON_POSITIVE, context.getString(R.string.known), (OnClickListener) null);
    }

    @Override
    public void show() {
        super.show();
        // The flag is written after the dialog becomes visible, and apply saves it asynchronously.
        AppContext.getInstance().sharedPreferences.edit().putBoolean("com.cyjh.elfin.20150527", false).apply();
    }
}
