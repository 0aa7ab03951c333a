/*
 * Posts two account checks and turns every outcome into an AccountResult for VerifyPermissionView,
 * so the view handles failures through the same callbacks as replies.
 */
package com.ds.daisi.mvp.presenters;

import android.content.Context;

import com.ds.daisi.entity.AccountResult;
import com.ds.daisi.mvp.views.VerifyPermissionView;
import com.ds.daisi.net.URL.URLConstant;
import com.ds.daisi.net.volley.VolleyRequest;

import java.util.Collections;

/**
 * 账号冻结检查与试用次数请求
 */
public class VerifyPermissionPresenter {

    private final VerifyPermissionView verifyPermissionView;

    public VerifyPermissionPresenter(VerifyPermissionView verifyPermissionView) {
        this.verifyPermissionView = verifyPermissionView;
    }

    /**
     * 检查已登录账号是否被冻结
     */
    public void checkedUserFreeze(Context context) {
        // The account saved under "account" in the user_message preferences is sent as phone,
        // falling back to the default value when none is stored.
        String account = context.getSharedPreferences("user_message", Context.MODE_PRIVATE).getString("account", "");
        new VolleyRequest(context) {
            @Override
            public void onRequestSuccessRes(String rspMsg) {
                verifyPermissionView.accountCheckedResult(GSON.fromJson(rspMsg, AccountResult.class));
            }

            @Override
            public void onRequestErrorRes(String errMsg) {
                // Failure becomes Code "-1" with the error text as Msg.
                verifyPermissionView.accountCheckedResult(new AccountResult("-1", errMsg));
            }
        }.post(this, URLConstant.USER_FREEZE, Collections.singletonMap("phone", account));
    }

    /**
     * 请求本设备今天的试用次数
     */
    public void getScriptTryCount(Context context) {
        // Sends no parameters beyond the common device fields.
        new VolleyRequest(context) {
            @Override
            public void onRequestSuccessRes(String rspMsg) {
                verifyPermissionView.getTryCountResult(GSON.fromJson(rspMsg, AccountResult.class));
            }

            @Override
            public void onRequestErrorRes(String errMsg) {
                // Failure here uses an empty Code instead of "-1", so the view can tell it from a
                // server reply by that Code.
                verifyPermissionView.getTryCountResult(new AccountResult("", errMsg));
            }
        }.post(this, URLConstant.SCRIPT_TRY_COUNT, Collections.<String, String>emptyMap());
    }
}
