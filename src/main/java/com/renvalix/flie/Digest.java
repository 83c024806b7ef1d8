package com.renvalix.flie;

import com.dortevio.tools.EncryptUtil;

/**
 * 摘要：32 位小写十六进制 MD5（UTF-8），由 com.dortevio.tools.EncryptUtil 计算。
 */
public class Digest {

    public static String digestMD5(String text) {
        return EncryptUtil.md5Digest(text);
    }
}
