/*
 * Requests one notice's details and hands them to a NoticeDetailsView. loadAd posts the notice id
 * under key id, tagged with this presenter, and forwards either the body parsed into NoticeBean or
 * a bare failure. onCancel cancels requests that carry the same tag.
 */
package com.cyjh.share.mvp.presenter;

import android.content.Context;

import com.cyjh.share.bean.response.NoticeBean;
import com.cyjh.share.mvp.view.NoticeDetailsView;
import com.ds.daisi.net.URL.URLConstant;
import com.ds.daisi.net.volley.VolleyRequest;

import java.util.Collections;

/**
 * 请求公告详情
 */
public class NoticeDetailsPresenter {

    private final NoticeDetailsView noticeDetailsView;

    public NoticeDetailsPresenter(NoticeDetailsView noticeDetailsView) {
        this.noticeDetailsView = noticeDetailsView;
    }

    /**
     * The id is sent as its decimal string, so 42 is posted as "42".
     */
    public void loadAd(Context context, long noticeId) {
        new VolleyRequest(context) {
            @Override
            public void onRequestSuccessRes(String rspMsg) {
                noticeDetailsView.onSuc(GSON.fromJson(rspMsg, NoticeBean.class));
            }

            @Override
            public void onRequestErrorRes(String errMsg) {
                // The error text is dropped, so the view only learns that the request failed.
                noticeDetailsView.onFail();
            }
        }.post(this, URLConstant.NOTICE_DETAILS, Collections.singletonMap("id", String.valueOf(noticeId)));
    }

    public void onCancel() {
        VolleyRequest.cancel(this);
    }
}
