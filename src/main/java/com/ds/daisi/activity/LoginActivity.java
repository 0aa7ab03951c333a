/*
 * Reads the login entry type from an int extra keyed by this class's canonical name, defaulting to
 * LOGIN_BY_MAIN, and hosts a LoginFragment built with it.
 */
package com.ds.daisi.activity;

import android.os.Bundle;

import com.ds.daisi.R;
import com.ds.daisi.fragment.LoginFragment;

/**
 * 登录界面，intent 中带登录入口类型（LoginFragment.LOGIN_BY_*）
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int typeLogin = getIntent().getIntExtra(LoginActivity.class.getCanonicalName(), LoginFragment.LOGIN_BY_MAIN);
        setContentFragment(R.layout.activity_fragment, R.id.fl_fragment, LoginFragment.newInstance(typeLogin),
                savedInstanceState);
    }
}
