/*
 * Builds absolute paths under the app files directory, creating the named subdirectory first.
 */
package com.ds.daisi.constant;

import android.content.Context;

import java.io.File;

/**
 * 常量与路径
 */
public class Constants {

    /**
     * 应用文件目录下 dirName/fileName 的路径，目录不存在时创建
     */
    public static String getSaveFilePath(Context context, String dirName, String fileName) {
        File dir = new File(context.getFilesDir(), dirName);
        // The result is ignored: it is false when the directory already exists, and the path is
        // returned either way.
        dir.mkdirs();
        return new File(dir, fileName).getAbsolutePath();
    }
}
