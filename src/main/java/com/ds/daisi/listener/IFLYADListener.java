/*
 * Receives the result of one native ad load: the ad data, or the error.
 */
package com.ds.daisi.listener;

import com.iflytek.voiceads.config.AdError;
import com.iflytek.voiceads.conn.NativeDataRef;

/**
 * 讯飞原生广告加载回调
 */
public interface IFLYADListener {
    void onAdLoaded(NativeDataRef adItem);

    void onAdFailed(AdError error);
}
