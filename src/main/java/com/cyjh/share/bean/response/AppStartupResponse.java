/*
 * Top-level startup response that AppStartupPresenter parses, split into author data and app data.
 */
package com.cyjh.share.bean.response;

/**
 * 启动信息
 */
public class AppStartupResponse {
    public AuthorRelatedInfo AuthorInfo;
    public AppRelatedInfo AppInfo;
}
