/*
 * Splits question option text, where each option starts with a %%tag%% marker, into separate
 * strings or OptionItem objects. parseOption finds every match of a marker pattern and cuts the
 * text at each match start. parseChooseOption applies the choice pattern and wraps each piece in
 * an OptionItem, whose constructor uses getOptionTag for the tag and strips the marker and one
 * leading dot from the text. The image helpers look for '<img' in option text.
 */
package com.dortevio.exam.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 试题App的选择题选项相关的类
 */
public class ExamOptionDataUtil {
    /**
     * Matches %%, one letter, circled number or digit 1-9, at most one more character, then %%,
     * e.g. %%A%% or %%A.%%.
     */
    private static final String PATTERN_STR_CHOOSE = "%%[a-zA-Z①②③④⑤⑥⑦⑧⑨⑩123456789].{0,1}%%"; // 识别选择题%%A%%
    /**
     * Matches exactly one non-whitespace character between %% markers, e.g. %%A%% or %%1%%.
     */
    private static final String PATTERN_STR_JUDGE = "%%[\\S]%%"; // 识别判断题%%A%%


    /**
     * 获取选择题选项的标签
     * @param option %%A%%test，获得A
     * @return
     */
    public static String getOptionTag(String option) {
        // For '%%B%%text' start moves from 0 to 2, the closing %% is at 3, and 'B' is returned;
        // without a closing %% the rest of the string is returned, and without any %% an empty
        // string.
        int start = option.indexOf("%%");
        if (start == -1) {
            return "";
        }
        start += 2;
        int end = option.indexOf("%%", start);
        if (end == -1) {
            return option.substring(start);
        }
        return option.substring(start, end);
    }






    public static List<String> parseOption(String optionsStr, String pattern) {
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(optionsStr);
        List<Integer> startIndexes = new ArrayList<>();
        List<String> returnList = new ArrayList<>();
        // Each option runs from its marker to the next marker's start, the last to the end of the
        // text: '%%A%%one%%B%%two' gives '%%A%%one' and '%%B%%two'. Text before the first marker
        // is dropped, and no match gives an empty list.
        while (m.find()) {
            startIndexes.add(m.start());
            m.start();
        }
        String option;
        for (int i = 0; i < startIndexes.size(); i++) {
            int start = startIndexes.get(i);
            int end;
            if (i != startIndexes.size() - 1) {
                end = startIndexes.get(i + 1);
            } else {
                end = optionsStr.length();
            }
            option = optionsStr.substring(start, end);
            returnList.add(option);
        }
        return returnList;
    }



    public static List<String> parseJudgeOption(String optionsStr) {
        return parseOption(optionsStr, PATTERN_STR_JUDGE);
    }

    public static boolean isImageOnly(String option) {
        // True only when the whole string is one image tag; leading or trailing whitespace makes
        // it false.
        return option != null && option.startsWith("<img") && (option.endsWith("/>") || option.endsWith("</img>"));
    }
    public static boolean isContainsImg(String option) {
        return option != null && option.contains("<img");
    }



    /**
     * Each item's index is its position in the parsed list, starting at 0.
     */
    public static List<OptionItem> parseChooseOption(String optionsStr) {
        List<String> options = parseOption(optionsStr, PATTERN_STR_CHOOSE);
        List<OptionItem> optionItemData = new ArrayList<>();
        for (int i = 0; i < options.size(); i++) {
            String option = options.get(i);
            OptionItem exerChooseOptionItem = new OptionItem(option,i);
            optionItemData.add(exerChooseOptionItem);
        }
        return optionItemData;
    }

    /**练习选择题选项数据模型
     */

    public static class OptionItem {
        // 原选项数据%%A%%今天天气不错

        private int index;
        private String head;//标签：A
        private String text;//选项文本：今天天气不错

        /**用于填空的选项标签*/
        private String fillText;
        private boolean isContainsImg;//选项数据是否含有图片资源
        private boolean isSelected;//选择题选项是否选中

        public OptionItem(String option, int index) {
            this.index = index;
            head = getOptionTag(option);
            fillText = head;
            // Searching from index 2 skips the opening %% that every piece from parseOption starts
            // with, so end_index finds the closing marker: '%%A%%．今天' gives head 'A' and text
            // '今天'.
            int end_index = option.indexOf("%%",2);
            text = option.substring(end_index + 2);
            //剔除选项文本开头的点号
            if (text.startsWith(".") || text.startsWith("．")){
                // Only one leading dot, ASCII or full-width, is removed, and trimming comes after,
                // so ' .x' keeps its dot and becomes '.x'.
                text = text.substring(1);
            }
            text = text.trim();
            isContainsImg = ExamOptionDataUtil.isContainsImg(text);
        }

        public String getHead() {
            return head;
        }

        public String getText() {
            return text;
        }

        public String getFillText() {
            return fillText;
        }

        public boolean isContainsImg() {
            return isContainsImg;
        }

        /**获取选项是否选中*/
        public boolean isSelected() {
            return isSelected;
        }
        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public int getIndex() {
            return index;
        }

        @Override
        public String toString() {
            return "OptionItem{" +
                    "index=" + index +
                    ", head='" + head + '\'' +
                    ", text='" + text + '\'' +
                    ", fillText='" + fillText + '\'' +
                    ", isContainsImg=" + isContainsImg +
                    ", isSelected=" + isSelected +
                    '}';
        }
    }
    public static boolean isContainsImg(List<OptionItem> dataList) {
        if (dataList == null) {
            return false;
        }
        for (OptionItem data : dataList) {
            // Returns true as soon as any item contains an image tag, and false for a null or
            // empty list.
            if (data.isContainsImg) {
                return true;
            }
        }
        return false;
    }
}
