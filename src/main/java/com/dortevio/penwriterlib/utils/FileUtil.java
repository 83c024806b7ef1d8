package com.dortevio.penwriterlib.utils;

import java.io.File;
import java.io.IOException;

/**
 * File helpers of the handwriting library.
 */
public class FileUtil {

    /**
     * Creates the file (and its folders) if it is missing. True when a file is there afterwards.
     */
    public static boolean ensureFileExist(File file) {
        if (file.exists()) {
            return file.isFile();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
