/*
 * Base activity that is registered with ActivitysManager from onCreate until onDestroy, so
 * finishAllActivity can close it. It also offers a helper that sets a layout and adds one fragment
 * into a container.
 */
package com.ds.daisi.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.cyjh.share.manager.ActivitysManager;

/**
 * 所有界面的基类，登记到 ActivitysManager 以便统一关闭
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitysManager.getActivitysManager().addActivity(this);
    }

    /**
     * 以 layoutId 为界面，首次创建时把 fragment 放入 containerId
     */
    protected void setContentFragment(int layoutId, int containerId, Fragment fragment, Bundle savedInstanceState) {
        setContentView(layoutId);
        // On recreation the fragment manager restores the earlier fragment itself, so adding it
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal comes after super.onDestroy; until then the activity is still listed and could
        // be finished a second time.
        ActivitysManager.getActivitysManager().removeActivity(this);
    }
}
