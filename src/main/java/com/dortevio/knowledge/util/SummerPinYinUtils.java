/*
 * Rewrites pinyin-annotated text into note markup. tagToPinYinStr splits the input at each
 * START_TAG, passes the text up to END_TAG in each piece to toPinYinStr, and keeps the text
 * outside the tags unchanged. toPinYinStr separates the characters before <py> from the
 * space-separated syllables inside the py tags. appendString then pairs them in order, wrapping
 * each CJK character in a note whose text is its syllable.
 */
package com.dortevio.knowledge.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SummerPinYinUtils {

    public static final String START_TAG = "<拼音汉字>";
    public static final String END_TAG = "</拼音汉字>";
    public static final String PINYIN_START_TAG = "<py>";
    public static final String PINYIN_END_TAG = "</py>";


    public static String tagToPinYinStr(String oldstr) {
        if (TextUtils.isEmpty(oldstr)) {
            return "";
        }
        // For "a<拼音汉字>你好<py>ni hao</py></拼音汉字>b", the pieces are "a" and "你好<py>ni
        // hao</py></拼音汉字>b". The result is "a<note text='ni'>你</note><note text='hao'>好</note>b".
        String[] tagList =  oldstr.split(START_TAG);
        StringBuilder sb = new StringBuilder();
        if (tagList.length > 1) {
            for (int i = 0; i < tagList.length; i++) {
                if (tagList[i].contains(END_TAG)) {
                    int end = tagList[i].indexOf(END_TAG);
                    if (end > 0) {
                        String content = tagList[i].substring(0,end);
                        sb.append(toPinYinStr(content));
                        // content ends where the tag starts, so this holds only when text follows
                        // END_TAG; that text is then copied after the converted part.
                        if (tagList[i].length() - content.length() > END_TAG.length()) {
                            String last = tagList[i].substring(end + END_TAG.length());
                            sb.append(last);
                        }
                    } else {
                        // The piece starts with END_TAG, so there is nothing to convert and only
                        // the text after the tag is kept.
                        if (tagList[i].length() > END_TAG.length()) {
                            String last = tagList[i].substring(END_TAG.length());
                            sb.append(last);
                        }
                    }

                } else {
                    sb.append(tagList[i]);
                }
            }
        } else {
            sb.append(tagList[0]);
        }
        return sb.toString();
    }

    public static String toPinYinStr (String oldstr) {
        if (TextUtils.isEmpty(oldstr)) {
            return "";
        }
        if (oldstr.contains(PINYIN_START_TAG) && oldstr.contains(PINYIN_END_TAG)) {
            int hEnd = oldstr.indexOf(PINYIN_START_TAG);
            String hanzi = oldstr.substring(0, hEnd);
            int pStart = oldstr.indexOf(PINYIN_START_TAG) + PINYIN_START_TAG.length();
            int pEnd = oldstr.indexOf(PINYIN_END_TAG);
            String pinyin = oldstr.substring(pStart, pEnd);
            List<String> hanziList = strToList(hanzi);
            String[] pinList = pinyin.split(" ");
            return appendString(hanziList, pinList);
        }
        return oldstr;
    }

    private static String appendString(List<String> chineseList, String pinyinList[]) {
        StringBuilder sb = new StringBuilder();
        int sizeC = chineseList.size();
        int sizeP = pinyinList.length;
        // empty pinyin entries are skipped without advancing to the next character
        for (int i = 0,j = 0; i < sizeC && j < sizeP; ) {
            // Characters outside the CJK blocks are copied without a note and do not use up a
            // syllable. The loop ends as soon as either list runs out.
            if (!isChinese(chineseList.get(i).charAt(0))) {
                sb.append(chineseList.get(i));
            } else {
                if (TextUtils.isEmpty(pinyinList[j]) || pinyinList[j].equals("\n")) {
                    j++;
                    continue;
                }
                sb.append("<note text='");
                // A syllable containing "_" produces a single space as the note text.
                if (pinyinList[j].contains("_")) {
                    sb.append(" ");
                } else {
                    sb.append(pinyinList[j]);
                }
                sb.append("'>");
                sb.append(chineseList.get(i));
                sb.append("</note>");
                j++;
            }
            i++;
        }
        return sb.toString();
    }

    public static boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        // Only these three blocks count as Chinese. Punctuation such as full-width commas belongs
        // to other blocks and is treated as non-Chinese.
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ) {
            return true;
        }
        return false;
    }

    private static List<String> strToList(String str) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(str)) {
            for (int i = 0; i < str.length(); i++) {
                list.add(String.valueOf(str.charAt(i)));
            }
        }
        return list;
    }


}
