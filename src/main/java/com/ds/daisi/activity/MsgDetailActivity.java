/*
 * Reads a notice id from a long extra keyed by this class's canonical name and hosts
 * MsgDetailFragment for it; a missing extra gives id 0.
 */
package com.ds.daisi.activity;

import android.os.Bundle;

import com.ds.daisi.R;
import com.ds.daisi.fragment.MsgDetailFragment;

/**
 * 公告详情界面，intent 中带公告 id
 */
public class MsgDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long noticeId = getIntent().getLongExtra(MsgDetailActivity.class.getCanonicalName(), 0);
        setContentFragment(R.layout.activity_fragment, R.id.fl_fragment, MsgDetailFragment.newInstance(noticeId),
                savedInstanceState);
    }
}
