/*
 * Process-wide holder of startup parameters, reached through getParamsWrap. The public fields are
 * filled from outside, and createCollect replaces any still-null list with an empty one. Ad
 * queries scan mAdInfos through findAd. isDisplayBackgroundSetAd stores its match in
 * mBackgroundSetAdInfo, which onClickBackgroundAdOpera reads later, so a click uses whichever
 * position was checked last.
 */
package com.ds.daisi.entity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cyjh.share.bean.ILFYBean;
import com.cyjh.share.bean.response.AdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动信息中的全局参数
 */
public class ParamsWrap {

    private static final ParamsWrap PARAMS_WRAP = new ParamsWrap();

    public boolean isFreeAd;
    public String engineToken;
    public int dailyTryTimes;
    public String feedbackTips;
    public int onceTryMinute;
    public List<Object> mBuyRegCodeConfigInfos;
    public List<Object> mFlySettingInfos;
    public List<Object> mRecommendSettingInfos;
    public List<AdInfo> mAdInfos;
    /** isDisplayBackgroundSetAd 找到的后台广告 */
    public AdInfo mBackgroundSetAdInfo;

    public static ParamsWrap getParamsWrap() {
        return PARAMS_WRAP;
    }

    public boolean isFreeAd() {
        return isFreeAd;
    }

    /**
     * 创建尚不存在的集合
     */
    public void createCollect() {
        if (mBuyRegCodeConfigInfos == null) {
            mBuyRegCodeConfigInfos = new ArrayList<>();
        }
        if (mFlySettingInfos == null) {
            mFlySettingInfos = new ArrayList<>();
        }
        if (mRecommendSettingInfos == null) {
            mRecommendSettingInfos = new ArrayList<>();
        }
        if (mAdInfos == null) {
            mAdInfos = new ArrayList<>();
        }
    }

    /**
     * Returns the first ad whose Position and AdType both match, or null when none does or
     * mAdInfos is still null; later duplicates are ignored.
     */
    private AdInfo findAd(int position, int adType) {
        if (mAdInfos != null) {
            for (AdInfo adInfo : mAdInfos) {
                if (adInfo.Position == position && adInfo.AdType == adType) {
                    return adInfo;
                }
            }
        }
        return null;
    }

    /**
     * 该位置是否展示讯飞广告，广告位没有 key 时用 defaultKey
     */
    public ILFYBean displayILFYAd(int position, String defaultKey) {
        AdInfo adInfo = findAd(position, AdInfo.TYPE_ILFY);
        if (adInfo == null) {
            // No ad at this position gives false with the default key; an ad with an empty AdKey
            // still gives true but falls back to defaultKey.
            return new ILFYBean(false, defaultKey);
        }
        return new ILFYBean(true, TextUtils.isEmpty(adInfo.AdKey) ? defaultKey : adInfo.AdKey);
    }

    /**
     * 该位置是否有后台广告，有则记为 mBackgroundSetAdInfo
     */
    public boolean isDisplayBackgroundSetAd(int position) {
        // Overwrites the stored ad on every call, clearing it to null when this position has none.
        mBackgroundSetAdInfo = findAd(position, AdInfo.TYPE_BACKGROUND);
        return mBackgroundSetAdInfo != null;
    }

    /**
     * 打开后台广告的链接
     */
    public void onClickBackgroundAdOpera(Activity activity) {
        // Does nothing unless a background ad was found and has a link; the link opens in whatever
        // app handles ACTION_VIEW.
        if (mBackgroundSetAdInfo != null && !TextUtils.isEmpty(mBackgroundSetAdInfo.LinkUrl)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mBackgroundSetAdInfo.LinkUrl)));
        }
    }
}
