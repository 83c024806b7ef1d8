/*
 * Converts Chinese text to pinyin one character at a time with pinyin4j, copying every other
 * character unchanged.
 */
package com.dortevio.knowledge.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class PinyinUtils {

    /**
     * 每个汉字取第一个读音，小写不带声调，其他字符原样保留，如 "北京" 为 "beijing"
     */
    public static String getPingYin(String inputString) {
        // Null gives an empty string instead of an exception.
        if (inputString == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so 绿 becomes lv.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder output = new StringBuilder();
        // Outer whitespace is trimmed first; inner spaces stay.
        for (char c : inputString.trim().toCharArray()) {
            String[] pinyins = null;
            // Only the range U+4E00 to U+9FA5 goes to pinyin4j; anything else, including halves of
            // surrogate pairs, is copied.
            if (Character.toString(c).matches("[\\u4E00-\\u9FA5]")) {
                try {
                    pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            }
            // A character with several readings keeps just the first one pinyin4j lists; a null or
            // empty result falls back to the character itself.
            if (pinyins != null && pinyins.length > 0) {
                output.append(pinyins[0]);
            } else {
                output.append(c);
            }
        }
        return output.toString();
    }
}
