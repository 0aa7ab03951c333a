/*
 * Checks template or standalone package status at a caller-given url, parsing replies into
 * TemplateStatus and reporting failures as a prefixed message.
 */
package com.ds.daisi.mvp.presenters;

import android.content.Context;

import com.ds.daisi.entity.TemplateStatus;
import com.ds.daisi.mvp.views.TemplateView;
import com.ds.daisi.net.URL.URLConstant;
import com.ds.daisi.net.volley.VolleyRequest;

import java.util.Collections;

/**
 * 模板包、单机包状态检查
 */
public class TemplatePresenter {

    private final TemplateView templateView;

    public TemplatePresenter(TemplateView templateView) {
        this.templateView = templateView;
    }

    /**
     * @param url URLConstant.TEMPLATE_MANAGER 或 URLConstant.MONOMER_INSTALLATION_PACKAGE
     */
    public void singleApkOrTemplateChecked(String tag, Context context, final String url) {
        // Uses the caller's tag rather than this presenter, so the caller controls cancellation.
        new VolleyRequest(context) {
            @Override
            public void onRequestSuccessRes(String rspMsg) {
                templateView.apkCheckedResult(GSON.fromJson(rspMsg, TemplateStatus.class));
            }

            @Override
            public void onRequestErrorRes(String errMsg) {
                // Only TEMPLATE_MANAGER gets "10" and any other url gets "11", e.g. a timeout on
                // the package check yields "11" followed by the error text.
                String code = URLConstant.TEMPLATE_MANAGER.equals(url) ? "10" : "11";
                templateView.errorMsg(code + errMsg);
            }
        }.post(tag, url, Collections.<String, String>emptyMap());
    }
}
