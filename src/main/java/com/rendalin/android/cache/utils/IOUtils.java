/*
 * One static helper closes any Closeable; because it catches Exception rather than IOException,
 * runtime exceptions thrown by close are swallowed as well.
 */
package com.rendalin.android.cache.utils;

import java.io.Closeable;

/**
 * 流操作。
 */
public class IOUtils {

    /**
     * 关闭，忽略 null 与异常。
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
