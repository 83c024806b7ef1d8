package com.dortevio.application.filemanager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.StatFs;

import java.io.File;
import java.util.Locale;

/**
 * File helpers of the file browser: name checks for new files and folders, disk sizes, size
 * text, thumbnails and the type of a file by its suffix.
 */
public class FileUtil {
    private static final String[] AUDIO = {"mp3", "wav", "ogg", "m4a", "amr", "aac", "flac", "mid", "midi", "wma"};
    private static final String[] VIDEO = {"mp4", "3gp", "avi", "mkv", "rmvb", "rm", "wmv", "flv", "mov", "mpg", "mpeg"};
    private static final String[] IMAGE = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
    private static final int THUMB_SIZE = 96;

    /**
     * True when a folder may be made at path: a legal name and nothing there yet.
     */
    public static boolean checkDirPath(String path) {
        File f = new File(path);
        return isLegalName(f.getName()) && !f.exists();
    }

    /**
     * True when a file may be made at path: a legal name and nothing there yet.
     */
    public static boolean checkFilePath(String path) {
        File f = new File(path);
        return isLegalName(f.getName()) && !f.exists();
    }

    private static boolean isLegalName(String name) {
        if (name == null || name.trim().isEmpty() || ".".equals(name) || "..".equals(name)) {
            return false;
        }
        for (char c : name.toCharArray()) {
            if ("\\/:*?\"<>|".indexOf(c) >= 0 || c < 0x20) {
                return false;
            }
        }
        return true;
    }

    public static long getDiskTotalSize(String path) {
        try {
            StatFs stat = new StatFs(path);
            return stat.getBlockCountLong() * stat.getBlockSizeLong();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public static long getDiskAvaiSize(String path) {
        try {
            StatFs stat = new StatFs(path);
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * The file's length as text: "512B", "1.5KB", "2.3MB", "1.1GB".
     */
    public static String fileSizeMsg(File file) {
        long len = file.length();
        if (len < 1024) {
            return len + "B";
        } else if (len < 1024L * 1024) {
            return String.format(Locale.US, "%.1fKB", len / 1024.0);
        } else if (len < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", len / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.1fGB", len / (1024.0 * 1024 * 1024));
    }

    /**
     * A small copy of an image file for its list icon, or null when it cannot be read.
     */
    public static Bitmap fitSizePic(File f) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(f.getPath(), options);
    }

    /**
     * The type of a file by its suffix. Full: "audio/*", "video/*", "image/*",
     * "application/vnd.android.package-archive", "text/plain", else "*&#47;*". Short: "audio",
     * "video", "image", "apk", "text", else "*".
     */
    public static String getMIMEType(File f, boolean isFullType) {
        String name = f.getName();
        int index = name.lastIndexOf('.');
        String end = index >= 0 && !f.isDirectory() ? name.substring(index + 1).toLowerCase(Locale.US) : "";
        String type;
        String full;
        if (contains(AUDIO, end)) {
            type = "audio";
            full = "audio/*";
        } else if (contains(VIDEO, end)) {
            type = "video";
            full = "video/*";
        } else if (contains(IMAGE, end)) {
            type = "image";
            full = "image/*";
        } else if ("apk".equals(end)) {
            type = "apk";
            full = "application/vnd.android.package-archive";
        } else if ("txt".equals(end)) {
            type = "text";
            full = "text/plain";
        } else {
            type = "*";
            full = "*/*";
        }
        return isFullType ? full : type;
    }

    private static boolean contains(String[] list, String s) {
        for (String item : list) {
            if (item.equals(s)) {
                return true;
            }
        }
        return false;
    }
}
