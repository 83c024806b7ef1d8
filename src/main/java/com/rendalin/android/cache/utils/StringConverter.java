/*
 * Converts cached byte records to strings and back for the two-level LRU cache. from decodes a
 * byte array as UTF-8, and toStream encodes a string and writes it through a buffer.
 */
package com.rendalin.android.cache.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class StringConverter implements TwoLevelLruCache.Converter<String> {

    private static final int RECORD_CONNECTION_SIZE = 8192;

    @Override
    public String from(byte[] respByte) {
        String response = null;
        BufferedInputStream in = new BufferedInputStream(new ByteArrayInputStream(respByte));
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(RECORD_CONNECTION_SIZE);

        // Bytes are copied one at a time. On an IOException the stack trace is printed and the
        // bytes copied so far are still decoded.
        try {
            int b;
            while ((b = in.read()) != -1) {
                byteArrayOutputStream.write(b);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // If UTF-8 were unsupported, response would stay null and null would be returned.
            response = byteArrayOutputStream.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public void toStream(String response, OutputStream os) throws IOException {
        BufferedOutputStream out = new BufferedOutputStream(os, RECORD_CONNECTION_SIZE);
        // getBytes uses the platform default charset.
        out.write(response.getBytes());
        // Closing the buffered stream flushes it and also closes the caller's stream.
        out.close();
    }

}
