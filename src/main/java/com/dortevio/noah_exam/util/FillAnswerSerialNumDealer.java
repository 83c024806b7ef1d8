/*
 * Normalises numbered markers in an answer so different input styles compare equal. Circled digits
 * and parenthesised-digit characters become (n), then full-width parentheses around ASCII digits
 * become ASCII parentheses. Each step finds regex matches with findPatternIndexes on its input
 * string and rebuilds the string from those positions.
 */
package com.dortevio.noah_exam.util;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支持带圈数字/带圆括号数字填空题的序列号处理:
 * 将圈序号/带圆括号序号　（１）（２）（３） / ① ② ③ ④
 * 改成圆括号序号 (1) (2) (3)
 * 不关心输入是中文还是英文字符
 *
 */

public class FillAnswerSerialNumDealer{
    public static String toSerialNum(String s){
        String serialNumString = s;
        // E.g. ③ is 0x2462, so 0x2462 - 0x2460 + 1 gives (3); this range covers 1 to 10.
        serialNumString = replacePattern(serialNumString, "[\u2460-\u2469]", (char)0x2460);//将圈序号（①②③）转圆括号序号（(1)(2)(3)）
        // This range covers 1 to 20; e.g. ⑵ (0x2475) becomes (2).
        serialNumString = replacePattern(serialNumString, "[\u2474-\u2487]", (char)0x2474);//将带圆括号序号（⑴⑵⑶）转圆括号序号（(1)(2)(3)）

        //中文带圆括号序号（（１）（２）（３））转换成英文圆括号序号（(1)(2)(3)），屏蔽输入法的差异
        Pair<String,String> pairs[] = new Pair[2];
        pairs[0] = new Pair("（", "(");
        pairs[1] = new Pair("）", ")");
        // E.g. x（12）y becomes x(12)y; only ASCII digits match the pattern.
        serialNumString = replacePatternAndDelete(serialNumString, "（[0-9]+）", pairs);

        return serialNumString;
    }

    /*
        pattern: 匹配变量
        startNum: 从某个数开始数
     */
    private static String replacePattern(String userInputString, String pattern, char startNum){
        //找到匹配的模式在字符串的位置
        List<int[]> matchedIndexs = findPatternIndexes(userInputString, pattern);
        int curIndex = 0;
        String result = userInputString;
        for(int curIndexCnt=0; curIndexCnt<matchedIndexs.size(); curIndexCnt++){
            // Positions come from the original string, which is never modified, so they stay valid
            // while result changes.
            curIndex = matchedIndexs.get(curIndexCnt)[0];

            //pattern加上圆括号
            char curPattern = userInputString.charAt(curIndex);
            String replaceChar = "(";
            replaceChar += curPattern-startNum+1;
            replaceChar += ")";

            // Replaces every occurrence of the character at once, so a later match of the same
            // character finds nothing left to replace.
            result = result.replace(String.valueOf(curPattern), replaceChar);
        }
        return result;
    }

    /*
        pattern: 匹配变量
        replacePairs: 要替换的字符对的数组:
            规定，Pair.first指要被替换的字符串
            规定，Pair.second指替换成的字符串
     */
    private static String replacePatternAndDelete(String userInputString, String pattern, Pair<String,String>[] replacePairs){
        //找到匹配的模式在字符串的位置
        List<int[]> matchedIndexs = findPatternIndexes(userInputString, pattern);
        int startIndex = 0;
        int endIndex = 0;
        String replaceStr = null;
        StringBuilder replacedStringBuilder = new StringBuilder();
        for(int curIndexCnt=0; curIndexCnt < matchedIndexs.size(); curIndexCnt++){
            int[] matchedIndex = matchedIndexs.get(curIndexCnt);
            startIndex = matchedIndex[0];
            // endIndex starts at 0 and then holds the end of the previous match, so this copies
            // the unmatched gap before each match.
            replacedStringBuilder.append( userInputString.substring(endIndex, startIndex) ); //截取非匹配部分
            endIndex = matchedIndex[1];
            //截取匹配部分 && 替换指定字符串
            replaceStr = userInputString.substring(startIndex, endIndex);
            for (Pair<String,String> pair : replacePairs) {
                // pair.first is used as a regex; full-width parentheses have no special meaning in
                // it.
                replaceStr = replaceStr.replaceAll(pair.first, pair.second);
            }
            replacedStringBuilder.append(replaceStr);
        }
        //截取最后一个替换点到字符串结尾的子串
        replacedStringBuilder.append(userInputString.substring(endIndex));
        return replacedStringBuilder.toString();
    }


    private static List<int[]> findPatternIndexes(String userInputString, String pattern){
        Pattern p1 = Pattern.compile(pattern);
        Matcher m = p1.matcher(userInputString);
        // Each entry is {start, end} with end exclusive, in order of appearance and
        // non-overlapping, as Matcher.find returns them.
        List<int[]> matchedIndexs = new ArrayList<int[]>();
        while (m.find()) {
            int[] index = new int[2];
            index[0] = m.start();
            index[1] = m.end();

            matchedIndexs.add(index);
        }
        return matchedIndexs;
    }
}
