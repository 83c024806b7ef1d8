/*
 * Hashes the UTF-8 bytes of a string with MessageDigest and writes each byte as two lowercase hex
 * digits; the three public methods differ only in the algorithm name.
 */
package com.dortevio.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串（UTF-8）的摘要，小写十六进制：MD5 32 位，SHA-1 40 位，SHA-256 64 位。
 */
public class EncryptUtil {

    public static String md5Digest(String text) {
        return digest("MD5", text);
    }

    public static String SHA1Digest(String text) {
        return digest("SHA-1", text);
    }

    public static String SHA256Digest(String text) {
        return digest("SHA-256", text);
    }

    private static String digest(String algorithm, String text) {
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // b & 0xff gives the unsigned value 0–255, so byte -1 prints "ff", and %02x pads
                // small values, 10 becoming "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, SHA-1 and SHA-256, so this path is wrapped as
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
