package com.ds.daisi.pay;

/**
 * 支付状态，与 AppContext.STATE_APP / payCheckType 的取值相同
 */
public interface PayConstants {
    int PAY_STATE_PAID = 0;
    int PAY_STATE_TRIAL = 1;
    int PAY_STATE_FREE = 2;
}
