/*
 * Callbacks through which AppStartupPresenter delivers a parsed startup response or an error
 * message.
 */
package com.cyjh.share.mvp.view;

import com.cyjh.share.bean.response.AppStartupResponse;

/**
 * 启动信息
 */
public interface AppStartupView {
    void startupSuc(AppStartupResponse messageStartup);

    void startupFail(String errorMessage);
}
