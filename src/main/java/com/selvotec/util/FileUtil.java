/*
 * Static helpers that create a file with any missing parent directories, and append bytes to a
 * file; each returns false on failure, printing an I/O error's stack trace rather than throwing.
 */
package com.selvotec.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件操作。
 */
public class FileUtil {

    /**
     * 文件及其上级目录不存在时创建。
     */
    public static boolean ensureFileExist(String path) {
        File file = new File(path);
        if (file.exists()) {
            // An existing directory at the path yields false.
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

    public static boolean appendFile(File file, byte[] bytes) {
        if (file == null || bytes == null) {
            return false;
        }
        // Append mode writes after any existing content.
        try (FileOutputStream fos = new FileOutputStream(file, true)) {
            fos.write(bytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
