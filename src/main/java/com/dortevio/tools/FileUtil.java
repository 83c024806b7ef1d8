/*
 * Derives a file id from a path or file name by dropping any directory part and the last
 * extension.
 */
package com.dortevio.tools;

/**
 * 本地题目文件名的处理。
 */
public class FileUtil {

    /**
     * 文件 id：文件名去掉扩展名（文件名由内容摘要加扩展名组成），如 "abc.png" → "abc"。
     */
    public static String getFileId(String fileName) {
        if (fileName == null) {
            return null;
        }
        int slash = fileName.lastIndexOf('/');
        String name = slash >= 0 ? fileName.substring(slash + 1) : fileName;
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with its only dot whole: ".png" stays ".png", while
        // "a.b.png" gives "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
