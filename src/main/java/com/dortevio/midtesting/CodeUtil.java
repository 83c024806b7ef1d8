/*
 * Turns a string of decimal numbers separated by "a" back into text, shifting each number by a
 * character of a key.
 */
package com.dortevio.midtesting;

public class CodeUtil {
    /**
     * For token i of n, w = s + ss*(n - i), where ss is the key char at i mod the key length. With
     * tokens "100a200", n = 2 and key "A" (65), this gives 230 and then 265. An empty key throws
     * ArithmeticException, and a non-numeric or empty token throws NumberFormatException.
     */
    public static String decrypt(String encrypted, String code) {
        String[] codeArr = encrypted.split("a");
        int codeL = codeArr.length;

        StringBuilder result = new StringBuilder();

        int codeLength = code.length();
        int i;
        for (i = 0; i < codeL; i++) {
            int r = i % codeLength;
            int s = Integer.parseInt(codeArr[i]);
            int ss = code.charAt(r);
            int w = s - ss * i + ss * codeL;
            result.append(fromCharCode(w));
        }

        return result.toString();

    }

    /**
     * Appends each code point through Character.toChars, so values above 0xFFFF become surrogate
     * pairs and invalid values throw IllegalArgumentException.
     */
    private static String fromCharCode(int... codePoints) {
        StringBuilder builder = new StringBuilder(codePoints.length);
        for (int codePoint : codePoints) {
            builder.append(Character.toChars(codePoint));
        }
        return builder.toString();
    }
}
