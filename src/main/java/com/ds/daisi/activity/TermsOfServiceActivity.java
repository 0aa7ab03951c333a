/*
 * Shows the terms layout; as a BaseActivity it is also closed by finishAllActivity.
 */
package com.ds.daisi.activity;

import android.os.Bundle;

import com.ds.daisi.R;

/**
 * 服务协议
 */
public class TermsOfServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_service);
    }
}
