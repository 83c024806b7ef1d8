package com.dortevio.uBuddyNew.util;

/**
 * Blank checks of the evaluation texts. Blank means null, empty or only whitespace.
 */
public class StringUtil {

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /**
     * True when both are not blank and equal.
     */
    public static boolean equalsNotBlank(String a, String b) {
        return isNotBlank(a) && isNotBlank(b) && a.equals(b);
    }
}
