/*
 * Button whose text shows a progress value: setProgress(45) displays 45%, and the value gets no
 * range check.
 */
package com.cyjh.share.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 显示进度的按钮：按钮文字为当前进度
 */
public class SubmitProcessButton extends Button {

    public SubmitProcessButton(Context context) {
        super(context);
    }

    public SubmitProcessButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        setText(progress + "%");
    }
}
