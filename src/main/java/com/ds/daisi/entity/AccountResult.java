/*
 * Holds one server reply, filled by Gson by field name, so the capitalised public fields must
 * match the reply keys; the two-argument constructor builds local failure results.
 */
package com.ds.daisi.entity;

/**
 * 账号类请求的结果
 */
public class AccountResult {
    public String Code;
    public String Msg;
    /** yyyy-MM-dd HH:mm:ss */
    public String ExpireDate;
    public String TryCount;
    public String BindPhone;

    public AccountResult() {
    }

    public AccountResult(String code, String msg) {
        Code = code;
        Msg = msg;
    }

    @Override
    public String toString() {
        return "AccountResult{Code=" + Code + ", Msg=" + Msg + ", ExpireDate=" + ExpireDate
                + ", TryCount=" + TryCount + ", BindPhone=" + BindPhone + "}";
    }
}
