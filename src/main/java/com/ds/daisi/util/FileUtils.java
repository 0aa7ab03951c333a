/*
 * Copies a stream into a file and reads a UTF-8 text file; both methods log an IOException through
 * LogUtils instead of throwing it.
 */
package com.ds.daisi.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 把输入流复制到文件，流为空时什么也不做
     */
    public static void copyToFile(InputStream inputStream, File destFile) {
        if (inputStream == null) {
            return;
        }
        // Both the caller's stream and the file are closed here, whether the copy succeeds or
        // fails; a failed copy can leave a partial file behind.
        try (InputStream in = inputStream; OutputStream out = new FileOutputStream(destFile)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            LogUtils.logError("copyToFile " + destFile + ": " + e);
        }
    }

    /**
     * 以 UTF-8 读取文本文件，失败时返回空串
     */
    public static String readTextFile(File file) {
        try {
            // Delegates to Commons IO, whose FileUtils shares this class's name, so the fully
            // qualified name is used.
            return org.apache.commons.io.FileUtils.readFileToString(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.logError("readTextFile " + file + ": " + e);
            return "";
        }
    }
}
