/*
 * Hosts the first registration step and exposes the caller's jump type, read from a string extra
 * keyed by this class's canonical name.
 */
package com.ds.daisi.activity;

import android.os.Bundle;

import com.ds.daisi.R;
import com.ds.daisi.fragment.RegisterOneFragment;

/**
 * 注册界面，intent 中带跳转来源（"login" 时注册后进入支付界面）
 */
public class RegisterActivity extends BaseActivity {

    public String registerJumpType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerJumpType = getIntent().getStringExtra(RegisterActivity.class.getCanonicalName());
        // A missing extra becomes an empty string, so registerJumpType is never null and readers
        // can compare it without a null check.
        if (registerJumpType == null) {
            registerJumpType = "";
        }
        setContentFragment(R.layout.activity_register, R.id.id_fl_register, RegisterOneFragment.newInstance(),
                savedInstanceState);
    }
}
