/*
 * Lazily created singleton that runs file downloads through one shared HttpUtils instance.
 */
package com.ds.daisi.net.xutils;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * xUtils 下载
 */
public class XUtilsHttpClient {

    private static XUtilsHttpClient instance;
    private final HttpUtils httpUtils = new HttpUtils();

    public static synchronized XUtilsHttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new XUtilsHttpClient();
        }
        return instance;
    }

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
        // Delegates to xUtils, which writes the file to target and reports to callBack; the
        // returned handler controls the running download.
        return httpUtils.download(url, target, callBack);
    }
}
