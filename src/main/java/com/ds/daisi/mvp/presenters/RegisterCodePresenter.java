/*
 * Posts one register code under the key regcode and reports both outcomes through the single
 * regCodeResult callback.
 */
package com.ds.daisi.mvp.presenters;

import android.content.Context;

import com.ds.daisi.entity.AccountResult;
import com.ds.daisi.mvp.views.RegisterCodeView;
import com.ds.daisi.net.URL.URLConstant;
import com.ds.daisi.net.volley.VolleyRequest;

import java.util.Collections;

/**
 * 向服务器校验注册码
 */
public class RegisterCodePresenter {

    private final RegisterCodeView registerCodeView;

    public RegisterCodePresenter(RegisterCodeView registerCodeView) {
        this.registerCodeView = registerCodeView;
    }

    public void checkRegCode(Context context, String regCode) {
        new VolleyRequest(context) {
            @Override
            public void onRequestSuccessRes(String rspMsg) {
                // The reply is parsed into AccountResult and passed on unchanged.
                registerCodeView.regCodeResult(GSON.fromJson(rspMsg, AccountResult.class));
            }

            @Override
            public void onRequestErrorRes(String errMsg) {
                // A failure is turned into Code "-1" with the error text as Msg, so the view needs
                // no separate error path.
                registerCodeView.regCodeResult(new AccountResult("-1", errMsg));
            }
        }.post(this, URLConstant.REG_CODE, Collections.singletonMap("regcode", regCode));
    }
}
