/*
 * Wraps one form-encoded POST. Callers override the success and error hooks, and post merges
 * common device fields with the request's own parameters and queues a StringRequest on a shared
 * queue. Replies flow to listeners inherited from VolleyStrRequestManager. Each request carries a
 * tag, so cancel can remove a whole group.
 */
package com.ds.daisi.net.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ds.daisi.AppContext;
import com.ds.daisi.util.AppDeviceUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次 POST 请求：在共用的请求队列中以 tag 排队，回复交给 VolleyStrRequestManager 的监听
 */
public abstract class VolleyRequest extends VolleyStrRequestManager {

    public static final Gson GSON = new Gson();
    private static RequestQueue requestQueue;

    public VolleyRequest(Context context) {
        super(context);
    }

    /**
     * Created lazily on the application context and shared by all requests; synchronized so two
     * threads cannot create two queues.
     */
    private static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(AppContext.getInstance());
        }
        return requestQueue;
    }

    /**
     * 取消 tag 下所有未完成的请求
     */
    public static void cancel(Object tag) {
        getRequestQueue().cancelAll(tag);
    }

    /**
     * 发送请求，参数外另带设备标识、包名和版本
     */
    public void post(Object tag, String url, Map<String, String> params) {
        AppContext context = AppContext.getInstance();
        final Map<String, String> body = new HashMap<>();
        body.put("device", AppDeviceUtils.getDeviceId(context));
        body.put("packagename", context.getPackageName());
        body.put("version", AppDeviceUtils.getVersionName(context));
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are skipped, and a caller's key replaces a common one, e.g. a non-null
            // packagename from AccountUser overrides the app's package name.
            if (entry.getValue() != null) {
                body.put(entry.getKey(), entry.getValue());
            }
        }
        StringRequest request = new StringRequest(Request.Method.POST, url, mVolleySuccessListener, mVolleyErrorListener) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the POST body.
                return body;
            }
        };
        request.setTag(tag);
        getRequestQueue().add(request);
    }
}
