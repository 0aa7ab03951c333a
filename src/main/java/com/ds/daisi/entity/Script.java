/*
 * Resolves the paths of script files inside a script folder under the app's files directory; each
 * getter returns script.<extension> there, e.g. getLcFile gives files/script/script.lc.
 */
package com.ds.daisi.entity;

import android.content.Context;

import java.io.File;

/**
 * 脚本的文件：应用文件目录下 script 文件夹中的 script.*
 */
public class Script {

    private final File dir;

    public Script(Context context) {
        dir = new File(context.getFilesDir(), "script");
        // Creates the folder up front so writers can open files in it; the files themselves are
        // not created here.
        dir.mkdirs();
    }

    private File file(String extension) {
        return new File(dir, "script." + extension);
    }

    public File getLcFile() {
        return file("lc");
    }

    public File getPropFile() {
        return file("prop");
    }

    public File getAtcFile() {
        return file("atc");
    }

    public File getUiFile() {
        return file("ui");
    }

    public File getUipFile() {
        return file("uip");
    }

    public File getRtdFile() {
        return file("rtd");
    }

    /** 脚本选项 */
    public File getCfgFile() {
        return file("cfg");
    }
}
