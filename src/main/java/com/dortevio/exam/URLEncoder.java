package com.dortevio.exam;

import java.io.UnsupportedEncodingException;

public class URLEncoder {
    /**
     * Encodes like JavaScript's encodeURIComponent: UTF-8, spaces as %20, and
     * letters, digits and - _ . ! ~ * ' ( ) left as they are.
     */
    public static String encodeURIComponent(String s) {
        if (s == null) {
            return null;
        }
        try {
            return java.net.URLEncoder.encode(s, "UTF-8")
                    .replace("+", "%20")
                    .replace("%21", "!")
                    .replace("%27", "'")
                    .replace("%28", "(")
                    .replace("%29", ")")
                    .replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return s;
        }
    }
}
