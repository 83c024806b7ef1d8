package com.dortevio.exam.util;

import android.graphics.BitmapFactory;

import com.dortevio.cmd.Cmd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * File helpers of the question engine; delete and the rest come from com.dortevio.util.FileUtil.
 */
public class FileUtil extends com.dortevio.util.FileUtil {

    /**
     * 执行root权限的命令 (same as midtesting.Util.runRootCommand)
     */
    public static boolean runRootCommand(String cmd) {
        Cmd.execCmd("/system/xbin/xsu exec " + cmd);
        return true;
    }

    /**
     * Writes text (UTF-8) to path, replacing what was there.
     */
    public static boolean stringToFile(String path, String text) {
        if (path == null || text == null) {
            return false;
        }
        FileOutputStream fos = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            fos = new FileOutputStream(file);
            fos.write(text.getBytes("UTF-8"));
            fos.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * An image file is valid when its header decodes to a size; files that are not images (sound,
     * video...) are valid whenever they are there.
     */
    public static boolean imageFileValid(String path) {
        if (path == null || !new File(path).exists()) {
            return false;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                || lower.endsWith(".gif") || lower.endsWith(".bmp") || lower.endsWith(".webp")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            return options.outWidth > 0 && options.outHeight > 0;
        }
        return true;
    }
}
