/*
 * Plain data for one ad slot, where AdType holds TYPE_BACKGROUND or TYPE_ILFY and Position
 * identifies which slot the entry fills.
 */
package com.cyjh.share.bean.response;

/**
 * 广告位：AdType 1 为后台配置的图片广告，2 为讯飞广告
 */
public class AdInfo {
    public static final int TYPE_BACKGROUND = 1;
    public static final int TYPE_ILFY = 2;

    public long Id;
    public int Position;
    public int AdType;
    public String AdKey;
    public String ImageUrl;
    public String LinkUrl;
}
