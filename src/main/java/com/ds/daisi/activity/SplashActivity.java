/*
 * Reads a boot-run flag from a boolean extra keyed by this class's canonical name, false if
 * absent, and hosts SplashFragment built with it.
 */
package com.ds.daisi.activity;

import android.os.Bundle;

import com.ds.daisi.R;
import com.ds.daisi.fragment.SplashFragment;

/**
 * 闪屏检查界面，intent 中带是否开机自动运行
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isBootRun = getIntent().getBooleanExtra(SplashActivity.class.getCanonicalName(), false);
        setContentFragment(R.layout.activity_fragment, R.id.fl_fragment, SplashFragment.newInstance(isBootRun),
                savedInstanceState);
    }
}
