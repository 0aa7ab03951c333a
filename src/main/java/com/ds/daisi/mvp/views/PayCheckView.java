package com.ds.daisi.mvp.views;

/**
 * 支付状态检查
 */
public interface PayCheckView {
    /**
     * @param state   0-已支付 1-试用 2-免费
     * @param dueTime 剩余分钟
     */
    void payCheckResult(int state, String dueTime);

    void payCheckFail(String errMsg);
}
