// Small working replacement for xUtils 2's HTTP client (not served from a registry): download
// fetches a URL into a file on a background thread, through the JVM's proxy settings.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class HttpUtils {

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<>(url, new File(target), callBack);
        new Thread(handler, "xutils-download").start();
        return handler;
    }
}
