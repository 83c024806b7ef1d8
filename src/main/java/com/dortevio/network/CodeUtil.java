/*
 * Reversibly turns a string into signed decimal numbers joined by the letter 'a', and back again.
 * Each character code is shifted by a multiple of a key character, chosen by cycling through the
 * key; since the numbers never contain 'a', it works as a separator.
 */
package com.dortevio.network;

public class CodeUtil {
    /**
     * 加密
     */
    public static String encrypt(String source, String key) {
        char[] arrUrl = source.toCharArray();
        int iStrLen = source.length();

        char[] arrKey = key.toCharArray();
        int iKeyLen = key.length();

        int r, sc, kc, iw;
        String sw;
        StringBuilder sB = new StringBuilder();
        for (int i = 0; i < iStrLen; i++) {
            r = i % iKeyLen;

            sc = arrUrl[i];
            kc = arrKey[r];

            // Example: source "AB" with key "C" (67) gives 0+65-134 = -69, then 67+66-134 = -1, so
            // the result is "-69a-1". An empty key throws ArithmeticException at the modulo.
            iw = (kc * i) + sc - kc * iStrLen;
            sw = String.valueOf(iw);

            if (i == (iStrLen - 1)) {
                sB.append(sw);
            } else {
                sB.append(sw + 'a');
            }
        }

        return sB.toString();
    }

    /**
     * 解密
     */
    public static String decrypt(String source, String key) throws Exception {
        String[] words = source.split("a");
        int n = words.length, r, s, w, ss;
        String result = "";
        int keyL = key.length();

        for (int i = 0; i < n; i++) {
            r = i % keyL;
            s = Integer.valueOf(words[i]);
            ss = (key.charAt(r));
            // Inverts the encrypt formula, taking the count of numbers as the original length: for
            // "-69a-1" with key "C", -69+134 = 65 and -1-67+134 = 66, giving "AB".
            w = s - ss * i + ss * n;
            result += CodeUtil.fromCharCode(w);
        }
        return result;
    }

    private static String fromCharCode(int... codePoints) {
        StringBuilder builder = new StringBuilder(codePoints.length);

        for (int codePoint : codePoints) {
            builder.append(Character.toChars(codePoint));
        }

        return builder.toString();
    }

}
