package com.dortevio.arlib.utils;

/**
 * Character class checks of recognised text.
 */
public class CharacterUtil {

    /**
     * True when the text holds a Chinese (Han) character.
     */
    public static boolean isHasCnInSentence(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (Character.UnicodeScript.of(text.charAt(i)) == Character.UnicodeScript.HAN) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the text holds a Latin letter.
     */
    public static boolean isHasEnInSentence(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                return true;
            }
        }
        return false;
    }
}
