/*
 * Hosts FindPasswordOneFragment in its own layout, adding it only on first creation through
 * setContentFragment.
 */
package com.ds.daisi.activity;

import android.os.Bundle;

import com.ds.daisi.R;
import com.ds.daisi.fragment.FindPasswordOneFragment;

/**
 * 找回密码界面
 */
public class FindPasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentFragment(R.layout.activity_find_password, R.id.fl_find_password, new FindPasswordOneFragment(),
                savedInstanceState);
    }
}
