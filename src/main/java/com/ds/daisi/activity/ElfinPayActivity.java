/*
 * Main screen hosting OptionFragment. On every creation it starts a pay check. The returned state
 * is stored in AppContext.STATE_APP and the due time is broadcast locally for the fragment; a
 * failed check shows the error as a long toast.
 */
package com.ds.daisi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.ds.daisi.AppContext;
import com.ds.daisi.R;
import com.ds.daisi.fragment.OptionFragment;
import com.ds.daisi.mvp.presenters.PayCheckPresenter;
import com.ds.daisi.mvp.views.PayCheckView;
import com.ds.daisi.util.ToastUtils;

/**
 * 主界面：脚本选项，启动时向服务器检查支付状态并通知选项界面剩余时间
 */
public class ElfinPayActivity extends BaseActivity implements PayCheckView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentFragment(R.layout.activity_fragment, R.id.fl_fragment, new OptionFragment(), savedInstanceState);
        // Runs on every creation, including recreation after rotation, because it sits outside the
        // savedInstanceState check.
        new PayCheckPresenter(this).checkPay(this);
    }

    @Override
    public void payCheckResult(int state, String dueTime) {
        AppContext.getInstance().STATE_APP = state;
        Intent intent = new Intent(OptionFragment.ACTION_DUETIME);
        intent.putExtra(OptionFragment.INTENT_EXTRA_DUETIME, dueTime);
        // A local broadcast reaches only receivers registered in this process through
        // LocalBroadcastManager, under the ACTION_DUETIME action.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void payCheckFail(String errMsg) {
        ToastUtils.showToastLong(this, errMsg);
    }
}
