package com.dortevio.exam.utils;

public class Digest {
    /**
     * MD5 of the text's UTF-8 bytes, as 32 lower-case hex digits (com.renvalix.flie.Digest); null for null.
     */
    public static String digestMD5(String text) {
        if (text == null) {
            return null;
        }
        return com.renvalix.flie.Digest.digestMD5(text);
    }
}
