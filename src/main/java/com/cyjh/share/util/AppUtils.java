/*
 * Static helpers that read a text file from the app files directory and format second-based
 * timestamps.
 */
package com.cyjh.share.util;

import android.content.Context;

import com.ds.daisi.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 应用工具
 */
public class AppUtils {

    /**
     * 读取应用文件目录下名为 fileName 的文件，不存在时返回空串
     */
    public static String getFileContent(String fileName, Context context) {
        File file = new File(context.getFilesDir(), fileName);
        // A missing file yields an empty string, and the reader is not called.
        return file.exists() ? FileUtils.readTextFile(file) : "";
    }

    /**
     * 秒级时间戳按 pattern 格式化
     */
    public static String timeStamp2Date(long seconds, String pattern) {
        // Seconds are multiplied by 1000 because Date takes milliseconds, and the default locale
        // and time zone apply. With 0 seconds and pattern yyyy-MM-dd, the result is 1970-01-01
        // only in zones at or east of UTC.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000));
    }
}
