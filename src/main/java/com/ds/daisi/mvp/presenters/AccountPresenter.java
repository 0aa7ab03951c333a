/*
 * Sends every account operation through one private request method to the same endpoint. The
 * caller sets AccountUser.type to pick the operation, and each public method only chooses which
 * AccountView callback receives the parsed reply. Network errors from any operation go to the
 * single accountRequestError callback.
 */
package com.ds.daisi.mvp.presenters;

import android.content.Context;

import com.ds.daisi.entity.AccountResult;
import com.ds.daisi.entity.AccountUser;
import com.ds.daisi.mvp.views.AccountView;
import com.ds.daisi.net.URL.URLConstant;
import com.ds.daisi.net.volley.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号请求，都发往 URLConstant.ACCOUNT，由 AccountUser.type 区分
 */
public class AccountPresenter {

    private final AccountView accountView;

    /**
     * Lets request deliver the parsed result to the view method each public method passes in.
     */
    private interface ResultCallback {
        void onResult(AccountResult result);
    }

    public AccountPresenter(AccountView accountView) {
        this.accountView = accountView;
    }

    public void login(Context context, AccountUser user) {
        request(context, user, accountView::loginResult);
    }

    public void register(Context context, AccountUser user) {
        request(context, user, accountView::registerResult);
    }

    /**
     * Takes the user before the context, the reverse of the other methods.
     */
    public void checkedAccountDuplicated(AccountUser user, Context context) {
        request(context, user, accountView::checkedAccountDuplicatedResult);
    }

    /**
     * 查询账号绑定的手机号
     */
    public void bindPhone(Context context, AccountUser user) {
        request(context, user, accountView::bindPhoneResult);
    }

    /**
     * 获取找回密码的验证码
     */
    public void phoneCodes(Context context, AccountUser user) {
        request(context, user, accountView::codesResult);
    }

    /**
     * 设置新密码
     */
    public void alterAndFindPassword(Context context, AccountUser user) {
        request(context, user, accountView::alterAndFindPasswordResult);
    }

    private void request(Context context, AccountUser user, final ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        // All eight fields are put even when null; VolleyRequest.post skips null values, so unset
        // fields are not sent.
        params.put("phone", user.phone);
        params.put("password", user.password);
        params.put("bindphone", user.bindphone);
        params.put("type", user.type);
        params.put("codetype", user.codetype);
        params.put("packagename", user.packagename);
        params.put("usertype", user.usertype);
        params.put("verifycode", user.verifycode);
        // Tagged with this presenter, so VolleyRequest.cancel with it would drop these requests.
        new VolleyRequest(context) {
            @Override
            public void onRequestSuccessRes(String rspMsg) {
                // Gson maps the reply JSON onto AccountResult by field name before the chosen
                // callback runs.
                callback.onResult(GSON.fromJson(rspMsg, AccountResult.class));
            }

            @Override
            public void onRequestErrorRes(String errMsg) {
                accountView.accountRequestError(errMsg);
            }
        }.post(this, URLConstant.ACCOUNT, params);
    }
}
