/*
 * Author-level startup data: service pack status and prompt, ad-free flag, engine token and the ad
 * slot list.
 */
package com.cyjh.share.bean.response;

import java.util.List;

/**
 * 作者相关信息：服务包状态（0 停用，1 正常，2 即将停用）、免广告、引擎令牌、广告列表
 */
public class AuthorRelatedInfo {
    public int ServicePackStatus;
    public String ServicePackPrompt;
    public boolean IsFreeAd;
    public String EngineToken;
    public List<AdInfo> AdList;
}
