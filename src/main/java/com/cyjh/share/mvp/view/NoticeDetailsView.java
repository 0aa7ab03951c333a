/*
 * Callbacks through which NoticeDetailsPresenter delivers a parsed notice or a failure.
 */
package com.cyjh.share.mvp.view;

import com.cyjh.share.bean.response.NoticeBean;

/**
 * 公告详情
 */
public interface NoticeDetailsView {
    void onSuc(NoticeBean bean);

    void onFail();
}
