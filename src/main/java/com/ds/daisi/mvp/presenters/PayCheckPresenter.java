/*
 * Posts a pay check and parses the reply into a private PayState before passing its two values to
 * PayCheckView.
 */
package com.ds.daisi.mvp.presenters;

import android.content.Context;

import com.ds.daisi.mvp.views.PayCheckView;
import com.ds.daisi.net.URL.URLConstant;
import com.ds.daisi.net.volley.VolleyRequest;

import java.util.Collections;

/**
 * 向服务器检查支付状态
 */
public class PayCheckPresenter {

    private final PayCheckView payCheckView;

    /**
     * Field names match the reply keys Gson reads; a missing State stays 0 and a missing DueTime
     * stays null.
     */
    private static class PayState {
        int State;
        String DueTime;
    }

    public PayCheckPresenter(PayCheckView payCheckView) {
        this.payCheckView = payCheckView;
    }

    public void checkPay(Context context) {
        new VolleyRequest(context) {
            @Override
            public void onRequestSuccessRes(String rspMsg) {
                PayState payState = GSON.fromJson(rspMsg, PayState.class);
                payCheckView.payCheckResult(payState.State, payState.DueTime);
            }

            @Override
            public void onRequestErrorRes(String errMsg) {
                // Failures report only the error text, not a state.
                payCheckView.payCheckFail(errMsg);
            }
        }.post(this, URLConstant.PAY_CHECK, Collections.<String, String>emptyMap());
    }
}
