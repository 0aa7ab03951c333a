package com.ds.daisi.entity;

/**
 * 模板包、单机包状态："1" 停用，"2" 提示，"3" 启动
 */
public class TemplateStatus {
    public String status;
    public String remark;
}
