/*
 * Callbacks through which TemplateVerifyPresenter delivers a parsed check result or an error
 * message.
 */
package com.cyjh.share.mvp.view;

import com.cyjh.share.bean.response.TemplateResponse;

/**
 * 模板校验
 */
public interface TemplateVerifyView {
    void templateVerifySuccess(TemplateResponse response);

    void templateVerifyFailure(String errorMessage);
}
