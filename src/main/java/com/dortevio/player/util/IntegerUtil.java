/*
 * Checks whether a string parses as an int.
 */
package com.dortevio.player.util;

/**
 * 整数判断
 */
public class IntegerUtil {

    /** 是否为十进制整数（可带负号），null 和空串为 false */
    public static boolean isInteger(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        try {
            // The string is trimmed before parsing, so " 12 " passes. Values outside int range,
            // such as "3000000000", fail.
            Integer.parseInt(str.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
