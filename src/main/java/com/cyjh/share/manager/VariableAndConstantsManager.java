/*
 * Singleton holder for values shared across screens; its fields are plain public mutable state
 * with no synchronization.
 */
package com.cyjh.share.manager;

/**
 * 全局变量
 */
public class VariableAndConstantsManager {

    private static final VariableAndConstantsManager INSTANCE = new VariableAndConstantsManager();

    /** 模板校验返回的模板类型 */
    public int templateType;

    public static VariableAndConstantsManager getInstance() {
        return INSTANCE;
    }
}
