package com.cyjh.share.mvp.presenter;

import android.content.Context;

import com.ds.daisi.net.URL.URLConstant;
import com.ds.daisi.net.volley.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告统计（展示、点击），成功后回调已设置的 OnCallback
 */
public class AppStatisticsPresenter {

    private static final AppStatisticsPresenter STATISTICS_PRESENTER = new AppStatisticsPresenter();
    private OnCallback callback;

    public interface OnCallback {
        void onCallbackSuc(Object obj);
    }

    public static AppStatisticsPresenter getStatisticsPresenter() {
        return STATISTICS_PRESENTER;
    }

    public AppStatisticsPresenter setCallback(OnCallback callback) {
        this.callback = callback;
        return this;
    }

    public void cleanCallback() {
        callback = null;
    }

    /**
     * @param type   1 后台广告，2 讯飞广告
     * @param action 2 展示，3 点击
     * @param id     广告 id
     */
    public void loadAd(Context context, int type, int action, long id) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("action", String.valueOf(action));
        params.put("id", String.valueOf(id));
        new VolleyRequest(context) {
            @Override
            public void onRequestSuccessRes(String rspMsg) {
                if (callback != null) {
                    callback.onCallbackSuc(rspMsg);
                }
            }

            @Override
            public void onRequestErrorRes(String errMsg) {
                // a lost count is not retried; the screen that set the callback clears it at its destroy
            }
        }.post(this, URLConstant.APP_STATISTICS, params);
    }
}
