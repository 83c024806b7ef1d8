/*
 * Replaces each sPattern match in a string with its Html.fromHtml plain-text rendering. Null stays
 * null, and any exception returns the source untouched.
 */
package com.dortevio.exam.util;

import android.text.Html;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UTFTransformUtil {

    private static Pattern sPattern = Pattern.compile("");

    public static String transform(String source) {
        if (source == null) {
            return null;
        }
        Matcher matcher = sPattern.matcher(source);
        String result = new String(source);
        try {
            while (matcher.find()) {
                String matchText = matcher.group();
                String formatText = Html.fromHtml(matchText).toString();
                // replaceFirst reads matchText as a regex and formatText as a replacement, so
                // metacharacters or $ in them can throw, which falls back to source.
                result = result.replaceFirst(matchText, formatText);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = source;
        }
        return result;
    }
}
