/*
 * Requests startup data and hands the result to an AppStartupView. loadAd posts a request with no
 * parameters, tagged with this presenter. On success it parses the body into AppStartupResponse
 * and forwards it; on error it forwards the error text. onCancel cancels the requests that carry
 * the same tag.
 */
package com.cyjh.share.mvp.presenter;

import android.content.Context;

import com.cyjh.share.bean.response.AppStartupResponse;
import com.cyjh.share.mvp.view.AppStartupView;
import com.ds.daisi.net.URL.URLConstant;
import com.ds.daisi.net.volley.VolleyRequest;

import java.util.Collections;

/**
 * 请求启动信息
 */
public class AppStartupPresenter {

    private final AppStartupView appStartupView;

    public AppStartupPresenter(AppStartupView appStartupView) {
        this.appStartupView = appStartupView;
    }

    public void loadAd(Context context) {
        new VolleyRequest(context) {
            @Override
            public void onRequestSuccessRes(String rspMsg) {
                appStartupView.startupSuc(GSON.fromJson(rspMsg, AppStartupResponse.class));
            }

            @Override
            public void onRequestErrorRes(String errMsg) {
                appStartupView.startupFail(errMsg);
            }
        }.post(this, URLConstant.APP_STARTUP, Collections.<String, String>emptyMap());
    }

    public void onCancel() {
        // The tag is this presenter, matching the tag that loadAd passes to post, so only this
        // presenter's requests are cancelled.
        VolleyRequest.cancel(this);
    }
}
