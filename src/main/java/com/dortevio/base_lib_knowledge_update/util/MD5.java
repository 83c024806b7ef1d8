package com.dortevio.base_lib_knowledge_update.util;

import com.dortevio.ucache.util.MD5Util;

import java.io.File;

/**
 * 文件的 MD5（32 位小写十六进制），由 ucache 的 MD5Util 计算。
 */
public class MD5 {

    /**
     * 读不到文件时为 ""。
     */
    public static String getFileMD5String(File file) {
        return MD5Util.getInstance("MD5").getFileMD5ToString(file.getPath());
    }
}
