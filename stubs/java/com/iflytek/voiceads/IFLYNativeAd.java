// Stand-in for the iFLYTEK native ad SDK (an ad service, not rebuilt here): loadAd answers "no ad"
// on the main thread, unless a test's own call has put an ad in testAd.
package com.iflytek.voiceads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ds.daisi.listener.IFLYADListener;
import com.iflytek.voiceads.config.AdError;
import com.iflytek.voiceads.conn.NativeDataRef;

import java.util.HashMap;
import java.util.Map;

public class IFLYNativeAd {

    /** The ad the next loads deliver; only tests set it. */
    public static NativeDataRef testAd;

    private final String adUnitId;
    private final IFLYADListener listener;
    private final Map<String, String> parameters = new HashMap<>();

    public IFLYNativeAd(Context context, String adUnitId, IFLYADListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    public void loadAd() {
        final NativeDataRef ad = testAd;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad != null) {
                    listener.onAdLoaded(ad);
                } else {
                    listener.onAdFailed(new AdError(70200, "no ad for " + adUnitId));
                }
            }
        });
    }
}
