/*
 * Pairs a display flag with an ad slot key, both set once through the constructor.
 */
package com.cyjh.share.bean;

/**
 * 讯飞广告是否展示及其广告位 key
 */
public class ILFYBean {
    public boolean isDisplay;
    public String key;

    public ILFYBean(boolean isDisplay, String key) {
        this.isDisplay = isDisplay;
        this.key = key;
    }
}
