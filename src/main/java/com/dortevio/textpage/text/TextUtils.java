package com.dortevio.textpage.text;

/**
 * Text helpers of the text page engine.
 */
public class TextUtils {

    private static final String[] EMPTY_STRING_ARRAY = new String[]{};

    private TextUtils() {
    }

    public enum TruncateAt {
        START,
        MIDDLE,
        END,
        MARQUEE,
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Splits text around the expression (a regular expression). An empty text gives an empty array; trailing
     * empty pieces are kept.
     */
    public static String[] split(String text, String expression) {
        if (text.length() == 0) {
            return EMPTY_STRING_ARRAY;
        } else {
            return text.split(expression, -1);
        }
    }
}
