package com.dortevio.math.utils;

/**
 * MD5 as lower-case hex: the same digest as com.renvalix.flie.Digest.digestMD5 (UTF-8 bytes).
 */
public class MD5Utils {
    public static String encrypt(String str) {
        return com.renvalix.flie.Digest.digestMD5(str);
    }
}
