/*
 * Plain data for app-level startup settings; the three setting lists are untyped objects, so their
 * element shape is left to the code that reads them.
 */
package com.cyjh.share.bean.response;

import java.util.List;

/**
 * 应用相关信息：试用设置、脚本密钥与各项配置
 */
public class AppRelatedInfo {
    public int DailyTryTimes;
    public String FeedbackTips;
    public int OnceTryMinute;
    public String ScriptKey;
    public List<Object> BuyRegCodeConfig;
    public List<Object> FlySetting;
    public List<Object> RecommendSetting;
}
