// Stand-in for the iFLYTEK ad SDK's loaded ad (an ad service, not rebuilt here): it holds the ad's
// image, source mark and action type, and counts the exposures and clicks reported to it.
package com.iflytek.voiceads.conn;

import android.view.View;

public class NativeDataRef {

    private final String imgUrl;
    private final String adSourceMark;
    private final int actionType;
    public int exposures;
    public int clicks;

    public NativeDataRef(String imgUrl, String adSourceMark, int actionType) {
        this.imgUrl = imgUrl;
        this.adSourceMark = adSourceMark;
        this.actionType = actionType;
    }

    public void onExposure(View view) {
        exposures++;
    }

    public void onClick(View view) {
        clicks++;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getAdSourceMark() {
        return adSourceMark;
    }

    public int getActionType() {
        return actionType;
    }
}
