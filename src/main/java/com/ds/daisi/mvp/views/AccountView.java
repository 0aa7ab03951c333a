/*
 * Callbacks for AccountPresenter: one per account operation with the parsed reply, plus one shared
 * callback for failed requests.
 */
package com.ds.daisi.mvp.views;

import com.ds.daisi.entity.AccountResult;

/**
 * 账号：登录、注册、查重、找回密码
 */
public interface AccountView {
    void loginResult(AccountResult result);

    void registerResult(AccountResult result);

    void checkedAccountDuplicatedResult(AccountResult result);

    void bindPhoneResult(AccountResult result);

    void codesResult(AccountResult result);

    void alterAndFindPasswordResult(AccountResult result);

    void accountRequestError(String errMsg);
}
