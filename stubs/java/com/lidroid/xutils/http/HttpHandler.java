// Small working replacement for xUtils 2's request handle (not served from a registry): it runs one
// download, reports start, progress, success or failure on the main thread, and can be cancelled.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> implements Runnable {

    public enum State {
        WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
    }

    private final String url;
    private final File target;
    private final RequestCallBack<T> callBack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile State state = State.WAITING;

    public HttpHandler(String url, File target, RequestCallBack<T> callBack) {
        this.url = url;
        this.target = target;
        this.callBack = callBack;
    }

    public State getState() {
        return state;
    }

    public void cancel() {
        state = State.CANCELLED;
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        state = State.STARTED;
        post(callBack::onStart);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            final long total = connection.getContentLengthLong();
            long current = 0;
            state = State.LOADING;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[16 * 1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    if (state == State.CANCELLED) {
                        return;
                    }
                    out.write(buffer, 0, len);
                    current += len;
                    final long loaded = current;
                    post(() -> callBack.onLoading(total, loaded, false));
                }
            }
            state = State.SUCCESS;
            post(() -> callBack.onSuccess(new ResponseInfo<>((T) target)));
        } catch (final IOException e) {
            state = State.FAILURE;
            post(() -> callBack.onFailure(new HttpException(e), e.getMessage()));
        }
    }
}
