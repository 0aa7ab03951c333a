/*
 * Thin wrappers around Glide that load a URL into an ImageView using request options supplied by
 * the caller.
 */
package com.ds.daisi.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载
 */
public class GlideUtils {

    public static RequestOptions getDefaultOption() {
        // Each call returns a new options object, so changes made by one caller do not reach
        // another.
        return new RequestOptions();
    }

    public static void load(Context context, String url, ImageView imageView, RequestOptions options) {
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    public static void loadGif(Context context, String url, ImageView imageView, RequestOptions options) {
        Glide.with(context).asGif().load(url).apply(options).into(imageView);
    }
}
