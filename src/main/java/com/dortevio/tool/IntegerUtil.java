package com.dortevio.tool;

/**
 * 整数判断。
 */
public class IntegerUtil {

    /**
     * 是否为整数（可带正负号）。
     */
    public static boolean isInteger(String str) {
        return str != null && str.trim().matches("[+-]?\\d+");
    }
}
