/*
 * File helpers that take paths as strings: existence check, directory creation, recursive delete,
 * rename that replaces the target, and directory-tree copy. Directory creation and mode changes
 * are passed to middleschoolsync.index.Util. copyDir builds on createDir and copyFile, and
 * copyFile opens each copied file's mode the same way. Every method except createDir ignores a
 * null path, returning false or doing nothing.
 */
package com.dortevio.util;

import com.dortevio.middleschoolsync.index.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    /**
     * Creates the directory (with parents) and opens its mode to everyone; see
     * middleschoolsync.index.Util.createDir.
     */
    public static void createDir(String dir) {
        Util.createDir(dir);
    }

    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Read, write and execute for every user.
     */
    public static void setRXMode(String path) {
        if (path != null) {
            Util.setMode(new File(path));
        }
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static boolean delete(String path) {
        if (path == null) {
            return false;
        }
        return delete(new File(path));
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory; only the
     * top-level result is returned, and failures on children are ignored.
     */
    private static boolean delete(File f) {
        if (!f.exists()) {
            return false;
        }
        if (f.isDirectory()) {
            // listFiles gives null when the directory cannot be read; the final delete then fails
            // if the directory still has entries.
            File[] children = f.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return f.delete();
    }

    /**
     * Renames from to to, replacing a file already at to.
     */
    public static boolean renameFile(String from, String to) {
        if (from == null || to == null) {
            return false;
        }
        File src = new File(from);
        File dst = new File(to);
        if (!src.exists()) {
            return false;
        }
        // An existing target is removed first because renameTo may not overwrite it; the delete
        // result is ignored, and renameTo reports the outcome.
        if (dst.exists()) {
            dst.delete();
        }
        return src.renameTo(dst);
    }

    /**
     * Copies the contents of directory src (files and subdirectories) into directory dst.
     */
    public static void copyDir(String src, String dst) {
        if (src == null || dst == null) {
            return;
        }
        File srcDir = new File(src);
        // A src that is not a readable directory gives null, and then nothing is copied or
        // created.
        File[] children = srcDir.listFiles();
        if (children == null) {
            return;
        }
        createDir(dst);
        for (File child : children) {
            File target = new File(dst, child.getName());
            if (child.isDirectory()) {
                // Paths nest under dst, so src/a/b.txt ends up at dst/a/b.txt.
                copyDir(child.getAbsolutePath(), target.getAbsolutePath());
            } else {
                // FileOutputStream truncates, so a file in dst with the same name is overwritten,
                // while files that exist only in dst stay.
                copyFile(child, target);
            }
        }
    }

    private static void copyFile(File src, File dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The mode is set only after a complete copy; an IOException leaves a partial file
            // with its default mode.
            Util.setMode(dst);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Separate try blocks make sure out is still closed when closing in fails.
            try {
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
