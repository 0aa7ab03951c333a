/*
 * Shows one notice (its title, formatted time and HTML body), fetched by NoticeDetailsPresenter
 * using the id passed to newInstance. The body is rendered in a WebView built in code on the
 * application context and added to the layout's container. onDestroy cancels the presenter, then
 * detaches and destroys that WebView. Loading starts in onActivityCreated, after onViewCreated has
 * created the views that onSuc fills.
 */
package com.ds.daisi.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyjh.share.bean.response.NoticeBean;
import com.cyjh.share.mvp.presenter.NoticeDetailsPresenter;
import com.cyjh.share.mvp.view.NoticeDetailsView;
import com.cyjh.share.util.AppUtils;
import com.ds.daisi.R;
import com.ds.daisi.util.AppDeviceUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 消息详情
 */
public class MsgDetailFragment extends BaseFragement implements NoticeDetailsView {

    private NoticeDetailsPresenter mNoticeDetailsPresenter;
    private TextView mTvMsgTitle;
    private TextView mTvMsgTime;
    private WebView mWebViewMsgContent;
    private LinearLayout mLLContainer;

    private void initView(View view) {
        mTvMsgTitle = view.findViewById(R.id.id_tv_msg_title);
        mTvMsgTime = view.findViewById(R.id.id_tv_msg_time);
        mLLContainer = view.findViewById(R.id.ll_fragment_msg_detail_container);

        // A recreated view replaces the WebView, so the previous one is released first.
        if (mWebViewMsgContent != null) {
            mWebViewMsgContent.destroy();
        }
        // Built on the application context rather than the activity; it fills the container's
        // width and height, with a 10 dp top margin converted to pixels.
        mWebViewMsgContent = new WebView(getActivity().getApplicationContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, AppDeviceUtils.getDipToPx(view.getContext(), 10.0F), 0, 0);
        mLLContainer.addView(mWebViewMsgContent, layoutParams);
    }

    public static MsgDetailFragment newInstance(long noticeId) {
        MsgDetailFragment msgDetailFragment = new MsgDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(MsgDetailFragment.class.getCanonicalName(),noticeId);
        msgDetailFragment.setArguments(bundle);
        return msgDetailFragment;
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_msg_detail;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null){
            long noticeId = getArguments().getLong(MsgDetailFragment.class.getCanonicalName());
            // getLong returns 0 for a missing key, so a zero id makes no request and the screen
            // stays empty.
            if (noticeId != 0){
                mNoticeDetailsPresenter = new NoticeDetailsPresenter(this);
                mNoticeDetailsPresenter.loadAd(getActivity(), noticeId);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mNoticeDetailsPresenter!= null){
            // Cancels the presenter's work before the WebView below is torn down.
            mNoticeDetailsPresenter.onCancel();
        }
        if (mWebViewMsgContent != null) {
            // The WebView is detached from its parent before being destroyed, and the field is
            // cleared so a later initView does not destroy it a second time.
            mLLContainer.removeView(mWebViewMsgContent);
            mWebViewMsgContent.removeAllViews();
            mWebViewMsgContent.destroy();
            mWebViewMsgContent = null;
        }
    }

    @Override
    public void onSuc(NoticeBean bean) {
        mTvMsgTitle.setText(bean.NoticeTitle);
        mTvMsgTime.setText(AppUtils.timeStamp2Date(bean.NoticeTime, "yyyy-MM-dd HH:mm:ss"));
        // A null base URL loads the HTML as given; JavaScript and the chrome client are set after
        // this call.
        mWebViewMsgContent.loadDataWithBaseURL(null, bean.NoticeContent, "text/html", "utf-8", null);
        mWebViewMsgContent.getSettings().setJavaScriptEnabled(true);
        mWebViewMsgContent.setWebChromeClient( new WebChromeClient());

    }

    @Override
    public void onFail() {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(MsgDetailFragment.class.getCanonicalName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MsgDetailFragment.class.getCanonicalName());
    }


}
