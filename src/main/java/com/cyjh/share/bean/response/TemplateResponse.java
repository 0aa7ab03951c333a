package com.cyjh.share.bean.response;

/**
 * 模板校验：Status 0 停用，1 通过，2 提示
 */
public class TemplateResponse {
    public int TemplateType;
    public int Status;
    public String Remark;
}
