package com.ds.daisi.mvp.views;

import com.ds.daisi.entity.TemplateStatus;

/**
 * 模板包、单机包检查
 */
public interface TemplateView {
    void apkCheckedResult(TemplateStatus status);

    /**
     * @param msg 两位请求码（10 模板包，11 单机包）加错误信息
     */
    void errorMsg(String msg);
}
