/*
 * Adds a lenient integer parse to the exam module's string helpers; anything that cannot be parsed
 * becomes 0.
 */
package com.dortevio.base_lib.util;

/**
 * 与 com.dortevio.exam.util.StringUtil 为同一个字符串工具，另有整数解析。
 */
public class StringUtil extends com.dortevio.exam.util.StringUtil {

    /**
     * 解析整数，空或非数字时为 0。
     */
    public static int getInt(String str) {
        if (str == null || str.trim().isEmpty()) {
            return 0;
        }
        try {
            // Trimming first lets " 12 " parse as 12; values outside int range, such as
            // "3000000000", throw and give 0.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
