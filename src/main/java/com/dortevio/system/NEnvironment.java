/*
 * Resolves two storage roots: the internal one is whatever Android reports as its external storage
 * directory and state, and the external one comes from the SECONDARY_STORAGE environment variable
 * or a fixed fallback path.
 */
package com.dortevio.system;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * 本机存储位置：内部存储（机身存储）与外部存储（SD 卡/U 盘）。
 */
public class NEnvironment {

    private static final String DEFAULT_EXTERNAL = "/mnt/external_sd";

    public static File getInternalStorageDirectory() {
        return Environment.getExternalStorageDirectory();
    }

    public static String getInternalStorageState() {
        return Environment.getExternalStorageState();
    }

    /**
     * 取环境变量 SECONDARY_STORAGE 的第一项，没有时为 /mnt/external_sd。
     */
    public static File getExternalStorageDirectory() {
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (!TextUtils.isEmpty(secondary)) {
            // The first entry of a colon-separated list is taken, so "/a:/b" yields "/a".
            return new File(secondary.split(":")[0]);
        }
        return new File(DEFAULT_EXTERNAL);
    }
}
