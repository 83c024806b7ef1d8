/*
 * Both a null reference and a zero-length sequence count as empty.
 */
package com.rendalin.android.cache;

/**
 * 字符串判断。
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
