package com.ds.daisi.mvp.views;

import com.ds.daisi.entity.AccountResult;

/**
 * 账号冻结检查与试用次数
 */
public interface VerifyPermissionView {
    /**
     * @param accountCheckResult Code "0" 冻结，"1" 正常，"-1" 异常；Msg 不为空
     */
    void accountCheckedResult(AccountResult accountCheckResult);

    /**
     * @param result 请求失败时 Code 为空
     */
    void getTryCountResult(AccountResult result);
}
