// Stand-in for the script engine's root check (the engine cannot be had here): a device counts as
// rooted when an su binary lies in one of SU_DIRS, the PATH's folders and Android's usual places.
package com.cyjh.mobileanjian.ipc.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class RootUtil {

    public static final List<String> SU_DIRS = new ArrayList<>(Arrays.asList(
            "/system/bin", "/system/xbin", "/sbin", "/su/bin", "/system/sbin", "/vendor/bin"));

    static {
        String path = System.getenv("PATH");
        if (path != null) {
            SU_DIRS.addAll(Arrays.asList(path.split(File.pathSeparator)));
        }
    }

    private RootUtil() {
    }

    public static boolean isRoot() {
        for (String dir : SU_DIRS) {
            if (new File(dir, "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
