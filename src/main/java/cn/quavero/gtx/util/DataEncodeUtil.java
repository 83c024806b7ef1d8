package cn.quavero.gtx.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Text forms of print data: binary data travels as base64; text elements are stored as base64 of
 * their GBK bytes, the printer's character set.
 */
public class DataEncodeUtil {

    private static final String PRINT_CHARSET = "GBK";
    /** printType of a text element; other types hold data that is already base64. */
    private static final int PRINT_TYPE_TEXT = 1;

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String bytesToString(byte[] data) {
        return encode(data);
    }

    /**
     * base64 text back to bytes; an empty array for null or bad input.
     */
    public static byte[] stringToBytes(String data) {
        if (data == null) {
            return new byte[0];
        }
        try {
            return Base64.decode(data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    /**
     * Text elements become base64 of their GBK bytes; other element data is kept as it is.
     */
    public static String encodeText(String text, int printType) {
        if (text == null || printType != PRINT_TYPE_TEXT) {
            return text;
        }
        try {
            return encode(text.getBytes(PRINT_CHARSET));
        } catch (UnsupportedEncodingException e) {
            return encode(text.getBytes());
        }
    }

    public static String decodeText(String data, String charset) {
        if (data == null) {
            return null;
        }
        try {
            return new String(stringToBytes(data), charset);
        } catch (UnsupportedEncodingException e) {
            return new String(stringToBytes(data));
        }
    }
}
