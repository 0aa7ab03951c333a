/*
 * Issues two POSTs, blacklist and codes, each carrying only the common device fields VolleyRequest
 * adds, and hands the raw reply text to BlackListView without parsing it. Both are tagged with
 * this presenter, so cancelReq stops them together.
 */
package com.ds.daisi.mvp.presenters;

import android.content.Context;

import com.ds.daisi.mvp.views.BlackListView;
import com.ds.daisi.net.URL.URLConstant;
import com.ds.daisi.net.volley.VolleyRequest;

import java.util.Collections;

/**
 * 黑名单与票据请求
 */
public class BlackListPresenter {

    private final BlackListView blackListView;

    public BlackListPresenter(BlackListView blackListView) {
        this.blackListView = blackListView;
    }

    public void isSetBlackList(Context context) {
        new VolleyRequest(context) {
            @Override
            public void onRequestSuccessRes(String rspMsg) {
                blackListView.setBlackListResult(rspMsg);
            }

            @Override
            public void onRequestErrorRes(String errMsg) {
                // The error text is dropped; the view only learns that the request failed.
                blackListView.getBlackError();
            }
        }.post(this, URLConstant.BLACK_LIST, Collections.<String, String>emptyMap());
    }

    public void getCodes(Context context) {
        new VolleyRequest(context) {
            @Override
            public void onRequestSuccessRes(String rspMsg) {
                blackListView.getLotteryArray(rspMsg);
            }

            @Override
            public void onRequestErrorRes(String errMsg) {
                blackListView.getLotteryByFail(errMsg);
            }
        }.post(this, URLConstant.CODES, Collections.<String, String>emptyMap());
    }

    public void cancelReq() {
        // Cancels every pending request tagged with this presenter, from either method.
        VolleyRequest.cancel(this);
    }
}
