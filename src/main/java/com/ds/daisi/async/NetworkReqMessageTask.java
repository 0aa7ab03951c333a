/*
 * Appends the constructor's text, on a background thread, to the file whose path is the first
 * execute argument. The context argument is not kept, and execute must receive at least one path.
 */
package com.ds.daisi.async;

import android.content.Context;
import android.os.AsyncTask;

import com.ds.daisi.util.LogUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * 把一段网络请求记录追加到 execute 传入的文件
 */
public class NetworkReqMessageTask extends AsyncTask<String, Void, Void> {

    private final String text;

    public NetworkReqMessageTask(String text, Context context) {
        this.text = text;
    }

    @Override
    protected Void doInBackground(String... paths) {
        // Append mode writes to the end without truncating and creates a missing file, and
        // try-with-resources closes the stream even when the write fails.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(paths[0], true), StandardCharsets.UTF_8)) {
            writer.write(text);
        } catch (IOException e) {
            // Errors are only logged; the caller gets no signal because the task returns nothing.
            LogUtils.logError("NetworkReqMessageTask " + paths[0] + ": " + e);
        }
        return null;
    }
}
