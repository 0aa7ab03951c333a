/*
 * Requests a template check and hands the result to a TemplateVerifyView. loadAd posts a request
 * with no parameters, tagged with this presenter, and forwards either the body parsed into
 * TemplateResponse or the error text. onCancel cancels pending requests with this tag, so call it
 * when the view goes away.
 */
package com.cyjh.share.mvp.presenter;

import android.content.Context;

import com.cyjh.share.bean.response.TemplateResponse;
import com.cyjh.share.mvp.view.TemplateVerifyView;
import com.ds.daisi.net.URL.URLConstant;
import com.ds.daisi.net.volley.VolleyRequest;

import java.util.Collections;

/**
 * 请求模板校验
 */
public class TemplateVerifyPresenter {

    private final TemplateVerifyView templateVerifyView;

    public TemplateVerifyPresenter(TemplateVerifyView templateVerifyView) {
        this.templateVerifyView = templateVerifyView;
    }

    public void loadAd(Context context) {
        new VolleyRequest(context) {
            @Override
            public void onRequestSuccessRes(String rspMsg) {
                templateVerifyView.templateVerifySuccess(GSON.fromJson(rspMsg, TemplateResponse.class));
            }

            @Override
            public void onRequestErrorRes(String errMsg) {
                templateVerifyView.templateVerifyFailure(errMsg);
            }
        }.post(this, URLConstant.TEMPLATE_VERIFY, Collections.<String, String>emptyMap());
    }

    /**
     * Cancels by the same tag that loadAd used, so only this presenter's requests are affected.
     */
    public void onCancel() {
        VolleyRequest.cancel(this);
    }
}
