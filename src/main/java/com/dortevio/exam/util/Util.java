/*
 * Static string helpers for question text, plus small file and keyboard wrappers. Segments are
 * marked either by one delimiter char or by a two-char marker pair, and the same marker both opens
 * and closes a segment. obtainSplitStringInfo finds each segment's content and span, obtainString
 * returns only the content, and digString removes whole spans. dealOption turns marked options
 * into OptionInfo pairs through obtainSplitStringInfo and digLastEnter, and isChooseRight checks a
 * chosen option through isStringMatch and replaceSymbol. The methods keep no state between calls.
 */
package com.dortevio.exam.util;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Util
 * 辅助工具
 */
public class Util {

    public static String TAG = Util.class.getSimpleName();

    /**
     * startPos and endPos are inclusive indices: the first char of the opening marker and the last
     * char of the closing marker. content is the text between them.
     */
    public static class SplitStringInfo {

        public String content;
        public int startPos;
        public int endPos;
    }

    /**
     * 根据指定的分割字符分割字符串
     *
     * @param input input
     * @param split split
     * @return list
     */
    public static ArrayList<String> splitStringByChar(String input, char split) {
        // Empty pieces between or before delimiters are kept, but a trailing empty piece is
        // dropped. Example: "a,,b," with ',' gives [a, "", b]; ",a" gives ["", a]; "" gives an
        // empty list. end always marks the end of the current run that began at start.
        if (input == null) {
            return null;
        }
        ArrayList<String> collections = new ArrayList<String>();
        CharSequence strChar = input;
        int i = 0;
        int start = 0;
        int end = 0;
        for (; i < strChar.length(); i++) {
            if (strChar.charAt(i) == split) {
                collections.add(strChar.subSequence(start, end).toString());
                start = i + 1;
                end = start;
            } else {
                end++;
            }
        }
        if (start < end && end <= strChar.length()) {
            collections.add(strChar.subSequence(start, end).toString());
        }
        return collections;

    }

    /**
     * 根据指定的分割字符分割字符串
     *
     * @param input input
     * @param split split
     * @return list
     */
    public static String[] splitStringByCharV2(String input, char split) {
        // Returns null both for null input and for an empty list, e.g. input ""; a lone "," still
        // yields one empty string.
        List<String> result = splitStringByChar(input, split);
        if (result == null || result.isEmpty()) {
            return null;
        }
        String[] strings = new String[result.size()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = result.get(i);
        }
        return strings;
    }

    /**
     * A trailing empty piece is dropped: "a--b--" split by "--" gives [a, b]. Empty input gives an
     * empty array, not null. split must be non-empty: with "", indexOf returns start, so start
     * never advances.
     */
    public static String[] splitStringByString(String input, String split) {
        if (input == null) {
            return null;
        }
        List<String> inputs = new ArrayList<String>();
        int start = 0, end = 0;
        while (start >= 0 && start < input.length()) {
            end = input.indexOf(split, start);
            if (end < 0) {
                inputs.add(input.substring(start));
                break;
            } else {
                inputs.add(input.substring(start, end));
            }
            start = end + split.length();
        }
        String[] result = new String[inputs.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = inputs.get(i);
        }
        return result;
    }

    /**
     * 得到被分割字符的信息，开始与结束的位置，分割的内容
     *
     * @param input input
     * @param split split
     * @return list
     */

    public static ArrayList<SplitStringInfo> obtainSplitStringInfo(String input, char split) {
        // Pairs delimiters left to right, so each delimiter after a closed pair opens a new one.
        // Example: "a#bc#d#e" with '#' gives content "bc", startPos 1, endPos 4; the '#' at 6 has
        // no partner and is ignored. Adjacent delimiters yield empty content.
        if (input == null) {
            return null;
        }
        ArrayList<SplitStringInfo> collections = new ArrayList<Util.SplitStringInfo>();
        int i = 0;
        CharSequence strChar = input;
        int strLen = strChar.length();

        for (; i < strLen; i++) {
            char ch = strChar.charAt(i);
            if (ch == split) {
                i++;
                int start = i;
                for (; i < strLen; i++) {
                    if (strChar.charAt(i) != split) {
                        continue;
                    }
                    break;
                }
                if (i < strLen) {
                    SplitStringInfo info = new SplitStringInfo();
                    info.content = strChar.subSequence(start, i).toString();
                    info.startPos = start - 1;
                    info.endPos = i;
                    collections.add(info);
                }
            }
        }

        return collections;

    }

    /**
     * 得到被分割字符的信息，开始与结束的位置，分割的内容
     *
     * @param input      input
     * @param firstSplit firstSplit
     * @param secSplit   secSplit
     * @return list
     */
    public static ArrayList<SplitStringInfo> obtainSplitStringInfo(String input, char firstSplit, char secSplit) {
        if (input == null) {
            return null;
        }

        ArrayList<SplitStringInfo> collections = new ArrayList<Util.SplitStringInfo>();
        int i = 0;
        CharSequence strChar = input;
        int strLen = strChar.length();

        for (; i < strLen; i++) {
            char ch = strChar.charAt(i);

            // Needs at least one char after the opening pair. Example: "A{#B{#C" with '{' and '#':
            // the pair at 1 opens, the search from 3 finds the pair at 4, and the result is
            // content "B", startPos 1, endPos 5.
            if (ch == firstSplit && i < strLen - 2) {
                i++;
                if (strChar.charAt(i) == secSplit) {
                    i++;
                    int start = i;
                    for (; i + 1 < strLen; i++) {
                        if (strChar.charAt(i) != firstSplit
                                || strChar.charAt(i + 1) != secSplit) {
                            continue;
                        }
                        break;
                    }

                    if (i + 1 < strLen) {
                        SplitStringInfo info = new SplitStringInfo();
                        info.content = strChar.subSequence(start, i).toString();
                        info.startPos = start - 2;
                        info.endPos = i + 1;
                        collections.add(info);
                    }
                    // Together with the loop increment, skips the second char of the closing pair
                    // so it cannot open the next segment.
                    i++;
                }
            }

        }

        return collections;

    }

    /**
     * Same scan as the two-char obtainSplitStringInfo, keeping only the content strings; unclosed
     * openers are ignored.
     */
    public static ArrayList<String> obtainString(String input, char firstSplit,
                                                 char secSplit) {
        if (input == null) {
            return null;
        }

        ArrayList<String> collections = new ArrayList<String>();
        int i = 0;
        CharSequence strChar = input;
        int strLen = strChar.length();

        for (; i < strLen; i++) {
            char ch = strChar.charAt(i);

            if (ch == firstSplit && i < strLen - 2) {
                i++;
                if (strChar.charAt(i) == secSplit) {
                    i++;
                    int start = i;
                    for (; i + 1 < strLen; i++) {
                        if (strChar.charAt(i) != firstSplit
                                || strChar.charAt(i + 1) != secSplit) {
                            continue;
                        }
                        break;
                    }

                    if (i + 1 < strLen) {
                        String str = strChar.subSequence(start, i).toString();
                        collections.add(str);
                    }
                    i++;
                }
            }

        }

        return collections;

    }

    /**
     * Drops each complete marked span, both markers included, and joins what is left. Example:
     * "ab{#x{#cd" gives "abcd", and text after an unclosed opener is kept. Input must not be null.
     * The closing search starts at the secSplit position, so "{#{#" closes at index 2 and yields
     * "".
     */
    public static String digString(String input, char firstSplit, char secSplit) {
        String disString = "";
        int i = 0;
        CharSequence strChar = input;
        int strLen = strChar.length();

        int nextStart = 0;

        for (; i < strLen; i++) {
            char ch = strChar.charAt(i);

            if (ch == firstSplit && i + 1 < strLen) {
                i++;
                if (strChar.charAt(i) == secSplit) {
                    int oldStart = i - 1;

                    for (; i + 1 < strLen; i++) {
                        if (strChar.charAt(i) != firstSplit
                                || strChar.charAt(i + 1) != secSplit) {
                            continue;
                        }
                        break;
                    }

                    if (i + 1 < strLen) {
                        int end = i + 2;
                        // Skipped when two spans touch, since nothing lies between them.
                        if (oldStart > nextStart) {
                            disString = disString
                                    + strChar.subSequence(nextStart, oldStart).toString();
                        }
                        nextStart = end;
                    }
                    i++;

                }

            }

        }

        if (nextStart < strLen) {
            disString = disString + strChar.subSequence(nextStart, strLen).toString();
        }

        return disString;

    }


    public static class TagStringInfo {

        public String tag;
        public String attribute;
        public int id;
        public String type;
        public int x;
        public int y;
        public int width;
        public int height;
        public int group;
        public int startPos;
        public int endPos;
    }


    public static String changUnderline(String str) {
        if (str != null) {
            try {
                // Every occurrence is replaced. If the String constructor throws
                // UnsupportedEncodingException, str is returned unchanged.
                str = str.replace(new String(new byte[]{0x0E, 0x05}, ""), "_");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return str;
    }

    public static String filterFillChoose(String str) {
        if (str != null) {
            try {
                // Same approach as changUnderline, but the replacement is three spaces.
                str = str.replace(new String(new byte[]{0x0E, 0x01}, ""), "   ");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return str;
    }


    /**
     * Filled by dealOption: fillStr is the text between an option's markers, and dispStr is the
     * option's text with the markers removed.
     */
    public static class OptionInfo {

        public String fillStr;
        public String dispStr;
    }

    /**
     * Example: flag "img" and <img src="a.png"/> give a.png. Returns null when the opening text
     * after fromPos, or a later "/> after it, is missing. Input must not be null.
     */
    public static String digTagPath(String input, String flag, int fromPos) {
        String tag = "<" + flag + " src=\"";
        int start = (input.indexOf(tag, fromPos));
        int end = -1;
        if (start >= 0) {
            end = input.indexOf("\"/>", start);
        }

        if (start >= 0 && end >= 0) {
            return input.substring(start + tag.length(), end);
        }

        return null;
    }


    /**
     * Strips trailing tabs and spaces, then at most one newline, stopping at anything else.
     * Examples: "abc\n \t" gives "abc", "abc\n\n" gives "abc\n", and "abc \n" gives "abc " because
     * the spaces before the newline are never reached.
     */
    public static String digLastEnter(String input) {
        if (input == null) {
            return null;
        }

        int count = input.length();

        while (count > 0) {
            char ch = input.charAt(count - 1);
            if (ch == '\t' || ch == ' ') {
                count--;
                continue;
            }
            if (ch == '\n') {
                count--;
            }
            break;
        }
        input = input.substring(0, count);
        return input;
    }

    /**
     * File.exists is also true for directories.
     */
    public static boolean isFileExist(String filepath) {
        if (filepath != null) {
            File file = new File(filepath);
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDiskFullUsed() {
        return DiskUtil.isDiskFullUsed();
    }

    /**
     * 文件名特殊字符过滤
     *
     * @throws PatternSyntaxException
     */
    public static String fileNameFilter(String str) throws PatternSyntaxException {

        String regEx = "";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // Every regEx match is removed, then surrounding whitespace is trimmed; str must not be
        // null.
        return m.replaceAll("").trim();
    }

    /**
     * Each option spans from its opening marker to the next option's opening marker, or to the end
     * of the string. Example: "A{#a{#apple\nB{#b{#banana" with '{' and '#': option 0 has fillStr
     * "a" and dispStr "aapple", because substring(1, 13) loses its marker pairs and trailing
     * newline. The leading "A" before the first marker is never displayed. Null input, or input
     * with no marked options, gives null.
     */
    public static OptionInfo[] dealOption(String strOptions,
                                          char firstSplit, char secSplit) {
        ArrayList<Util.SplitStringInfo> tempInfos = Util.obtainSplitStringInfo(strOptions, firstSplit, secSplit);

        if (tempInfos == null || tempInfos.size() < 1) {
            return null;
        }

        int chooseCont = tempInfos.size();

        OptionInfo[] optionInfos = new OptionInfo[chooseCont];
        for (int i = 0; i < chooseCont; i++) {
            optionInfos[i] = new OptionInfo();
            optionInfos[i].fillStr = tempInfos.get(i).content;
            int lastPos = tempInfos.get(i).startPos;
            int endPos;
            if (i + 1 < chooseCont) {
                endPos = tempInfos.get(i + 1).startPos;
            } else {
                endPos = strOptions.length();
            }

            optionInfos[i].dispStr = strOptions.substring(lastPos, endPos);
            optionInfos[i].dispStr = optionInfos[i].dispStr.replace(String.valueOf(new char[]{firstSplit, secSplit}), "");
            optionInfos[i].dispStr = digLastEnter(optionInfos[i].dispStr);
        }
        return optionInfos;
    }

    /**
     * 判断是否正确
     */
    public static boolean isChooseRight(OptionInfo[] optionInfos,
                                        String strAnswer, int choose) {
        // Returns false for an index outside the array; otherwise the option's fillStr is compared
        // with the answer.
        if (choose < 0 || choose >= optionInfos.length) {
            return false;
        }
        return isStringMatch(optionInfos[choose].fillStr, strAnswer);
    }

    /**
     * 判断字符串是否相同
     */
    public static boolean isStringMatch(String choosestr, String strAnswer) {
        // A null option text never matches. Both strings are normalised by replaceSymbol, then
        // compared ignoring case.
        if (choosestr == null) {
            return false;
        }

        String tempAnswer = replaceSymbol(strAnswer);
        String tempstring = replaceSymbol(choosestr);
        if (tempstring.equalsIgnoreCase(tempAnswer)) {
            return true;
        }
        return false;
    }

    /**
     * 替换特殊字符
     */
    public static String replaceSymbol(String str) {
        // Replacements run in array order, each on the previous result. The arrays are parallel
        // and the loop bound is destSymbol.length, so souSymbol must be at least as long.
        String temp = str;
        String[] destSymbol = new String[]{"", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "",
                "",
                "", "", "",
                "", ""};
        String[] souSymbol = new String[]{"~", "!", ",", ".", ";", ":", "'", "\"",
                "<<", ">>", "?", "*", "(", ")", " ", "<", ">",
                "+", "+", "-", "-", "-", "%",
                "", ""};
        for (int i = 0; i < destSymbol.length; i++) {
            temp = temp.replace(destSymbol[i], souSymbol[i]);
        }
        return temp;
    }

    /**
     * 创建填空的标签，正常的
     */
    public static String createNorFillCont(int width, int height, int fillId, int group) {
        // The numbers are joined with commas in the order width, height, id, group.
        String strReplace = "" + width + "," + height + "," + fillId + "," + group + "";
        return strReplace;
    }

    /**
     * 创建填空的标签，下划线的
     */
    public static String createUnderLineFillCont2(int fillId, int group) {
        // Emits fillId,group twice in a row.
        String strReplace = "" + fillId + "," + group + ""
                + fillId + "," + group + "";
        return strReplace;
    }

    /**
     * filter orig tag
     */
    public static String filterOrig(String input) {
        if (input == null) {
            return input;
        }

        // The indexOf check skips compiling the pattern when no orig tag exists. The lazy group
        // ends each match at the first "/>", so x<orig src="a.png"/>y becomes xy. replace removes
        // every identical copy at once.
        if (input.indexOf("<orig src=\"") >= 0) {
            Pattern pattern = Pattern.compile("<orig src=\"([\\s\\S]+?)/>");
            Matcher matcher = pattern.matcher(input);
            while (matcher.find()) {
                String temp = matcher.group();
                input = input.replace(temp, "");
            }
        }
        return input;
    }

    /**
     * 收键盘
     */
    public static void hideSoftInputFromWindow(Context context, View edit) {
        Log.v("", "onSoftInput hideSoftInputFromWindow");
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses flags 0. Any exception, including one from a null edit, is printed and
            // swallowed.
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出键盘
     */

    public static void showSoftInputFromWindow(Context context, View edit) {
        Log.v("", "onSoftInput showSoftInputFromWindow");
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Any exception, including one from a null edit, is printed and swallowed.
            imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whitespace-only text counts as non-empty.
     */
    public static boolean isEmpty(String content) {
        return content == null || content.length() == 0;
    }

}
