// Stand-in for the script engine's UI file loader (the engine cannot be had here): the sample
// script's UI file is plain JSON, so loading it is reading its text.
package com.cyjh.mqm;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class MiscUtilities {

    /** Returns the UI file's text, or "" when it cannot be read. */
    public String LoadUIFile(String path, boolean convert) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
