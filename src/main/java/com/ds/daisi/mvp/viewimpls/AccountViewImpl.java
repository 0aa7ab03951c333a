/*
 * Gives account fragments empty defaults for every AccountView callback, so each overrides only
 * what it uses; login success also fires a local broadcast, and request errors show a toast.
 */
package com.ds.daisi.mvp.viewimpls;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ds.daisi.entity.AccountResult;
import com.ds.daisi.fragment.BaseFragement;
import com.ds.daisi.fragment.OptionFragment;
import com.ds.daisi.mvp.views.AccountView;
import com.ds.daisi.util.ToastUtils;

/**
 * 账号界面的基类，各回调默认不处理；请求失败时提示错误信息
 */
public abstract class AccountViewImpl extends BaseFragement implements AccountView {

    /**
     * 登录成功时通知选项界面刷新登录状态
     */
    @Override
    public void loginResult(AccountResult result) {
        if ("1".equals(result.Code)) {
            // Sent in-process only; a subclass overriding loginResult must call super or this
            // notice is lost.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(OptionFragment.ACTION_IS_LOGIN));
        }
    }

    @Override
    public void registerResult(AccountResult result) {
    }

    @Override
    public void checkedAccountDuplicatedResult(AccountResult result) {
    }

    @Override
    public void bindPhoneResult(AccountResult result) {
    }

    @Override
    public void codesResult(AccountResult result) {
    }

    @Override
    public void alterAndFindPasswordResult(AccountResult result) {
    }

    @Override
    public void accountRequestError(String errMsg) {
        // Shows the raw error text for every failed account request.
        ToastUtils.showToastLong(getActivity(), errMsg);
    }
}
