/*
 * Wraps android.util.Base64 decoding so bad input is reported as a checked IOException instead of
 * an IllegalArgumentException.
 */
package com.dortevio.knowledge.util.secret;

import android.util.Base64;

import java.io.IOException;

/**
 * Base64 解码（允许换行），格式不对时抛出 IOException
 */
public class BASE64Decoder {

    public byte[] decodeBuffer(String content) throws IOException {
        try {
            return Base64.decode(content, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
