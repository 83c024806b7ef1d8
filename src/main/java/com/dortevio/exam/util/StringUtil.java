package com.dortevio.exam.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers of the question engine; isEmpty and isEngAlpah come from com.dortevio.util.StringUtil.
 */
public class StringUtil extends com.dortevio.util.StringUtil {

    /**
     * Matches a whole text wrapped in one html, body, p, div or span element.
     */
    private static final Pattern OUTSIDE_TAG = Pattern.compile(
            "^\\s*<(html|body|p|div|span)(\\s[^>]*)?>(.*)</\\1>\\s*$", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    private static final String PINYIN_CHARS = "āáǎàōóǒòēéěèīíǐìūúǔùǖǘǚǜüɑńňǹḿ";

    /**
     * Strips the html elements that wrap the whole text (from the outside in), keeping the tags
     * inside: "<p><b>x</b></p>" gives "<b>x</b>".
     */
    public static String removeHtmlTagOutSide(String text) {
        if (text == null) {
            return null;
        }
        String result = text;
        Matcher matcher = OUTSIDE_TAG.matcher(result);
        while (matcher.matches() && isBalanced(matcher.group(3), matcher.group(1))) {
            result = matcher.group(3);
            matcher = OUTSIDE_TAG.matcher(result);
        }
        return result;
    }

    private static boolean isBalanced(String inner, String tag) {
        Matcher m = Pattern.compile("<(/?)" + tag + "(\\s[^>]*)?>", Pattern.CASE_INSENSITIVE).matcher(inner);
        int depth = 0;
        while (m.find()) {
            if (m.group(1).isEmpty()) {
                depth++;
            } else if (--depth < 0) {
                return false;
            }
        }
        return depth == 0;
    }

    /**
     * 全角转半角: the ideographic space becomes a space and U+FF01..U+FF5E become ASCII.
     */
    public static String toDbc(String input) {
        if (input == null) {
            return "";
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * Only the ideographic (full-width) space becomes a space.
     */
    public static String toDbcOnlyBlank(String input) {
        if (input == null) {
            return "";
        }
        return input.replace((char) 12288, (char) 32);
    }

    /**
     * 是否是拼音: the text holds a tone-marked vowel (or ü).
     */
    public static boolean IsPinyin(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (PINYIN_CHARS.indexOf(text.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean isChnAlpha(char c) {
        return CheckChnAlpha(c);
    }

    public static boolean isIntType(String str) {
        if (str == null) {
            return false;
        }
        try {
            Integer.parseInt(str.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * "" for null, the text itself otherwise.
     */
    public static String getNullOrNilStr(String str) {
        return str == null ? "" : str;
    }
}
