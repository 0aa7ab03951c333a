/*
 * Callbacks receiving raw reply text or errors from BlackListPresenter.
 */
package com.ds.daisi.mvp.views;

/**
 * 黑名单与票据
 */
public interface BlackListView {
    void setBlackListResult(String resultCode);

    void getBlackError();

    void getLotteryArray(String jsonObject);

    void getLotteryByFail(String msg);
}
