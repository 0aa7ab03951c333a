package com.ds.daisi.mvp.views;

import com.ds.daisi.entity.AccountResult;

/**
 * 注册码校验
 */
public interface RegisterCodeView {
    /**
     * @param result Code "1" 有效，其余无效或请求失败，Msg 为提示
     */
    void regCodeResult(AccountResult result);
}
