/*
 * Blank-string test shared by the yxp helpers.
 */
package com.dortevio.yxputils;

/**
 * 工具类之间共用的判断。
 */
public class YxpUtilsBridge {

    /**
     * null、空串或只含空白。
     */
    public static boolean isSpace(String s) {
        if (s == null) {
            return true;
        }
        // Character.isWhitespace does not count the no-break space, so a string made only of those
        // is not blank.
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
