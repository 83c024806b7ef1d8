/*
 * Static helpers for question content: they split answer strings by a separator, rebuild matched
 * left/right pairs for drag-matching lists (by the concatenated text or by 1-based index pairs),
 * parse option lines, and turn a marked-up source string into two parallel lists of character and
 * pinyin WordEntity objects. generateHanziAndPinyinList drives that last path: it splits the
 * source by the pinyin separator and cleans even-indexed segments with dealWithSpeicalUnicode. It
 * reads inline <font> color tags through getHtmlTagAttributeValue, carrying style and color state
 * from character to character. getInt is shared so that malformed numbers become 0 instead of
 * throwing.
 */
package com.dortevio.midtesting_widget.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.dortevio.midtesting_widget.Util;
import com.dortevio.midtesting_widget.entity.WordEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuestionUtils {

    public static final String LEFT_ANGLE_BRACKET = "<";
    public static final String RIGHT_ANGLE_BRACKET = ">";
    private static final String PINYIN_SEPARATOR_SYMBOL="";
    public static final String PACKAGE_MISTAKENOTE = "";
    private static final String PATTERN_SPECIAL_UNICODE = "";

    //是否为错题本
    public static boolean isMistakeNote(Context context) {
        // A null context yields false instead of throwing.
        if (context == null) {
            return false;
        }

        String packageName = context.getPackageName();

        if (packageName.equals(PACKAGE_MISTAKENOTE)) {
            return true;
        }

        return false;
    }


    //根据切分符号进行分割字符串
    public static List<String> spliteStrBySpecialCharacters(String dealStr, String splitCharacter) {
        // Null or empty input returns null rather than an empty list, so callers must null-check;
        // an empty separator instead wraps the whole string as the only element.
        if (dealStr == null || dealStr.length() == 0) return null;

        List<String> targetList = new ArrayList<String>();

        if (splitCharacter == null || splitCharacter.length() == 0) {
            targetList.add(dealStr);
            return targetList;
        }

        // split treats splitCharacter as a regular expression, so characters such as '|' or '.'
        // need escaping; trailing empty pieces are dropped, e.g. "a,b,," with "," gives [a, b].
        String[] splitArray = dealStr.split(splitCharacter);
        if (splitArray == null || splitArray.length == 0) {
            return targetList;
        }

        for (int i = 0; i < splitArray.length; i++) {
            targetList.add(splitArray[i]);
        }

        return targetList;
    }

    // 将左右配对的字符串进行合成
    public static List<List<String>> synthesisList(List<List<String>> dragList, String rightList, String splitCharacter) {
        // dragList needs at least two lists: index 0 holds the left items and index 1 the right
        // items; any bad input returns null.
        if (dragList == null || dragList.size() < 2 || TextUtils.isEmpty(rightList) || TextUtils.isEmpty(splitCharacter)) return null;

        List<List<String>> targetList = new ArrayList<List<String>>();

        List<String> leftStrList = dragList.get(0);
        List<String> rightStrList = dragList.get(1);

        List<String> targetLeftStrList = new ArrayList<String>();
        List<String> targetRightStrList = new ArrayList<String>();

        //取出正确答案
        String[] splitArray = rightList.split(splitCharacter);
        if (splitArray == null || splitArray.length == 0) {
            return targetList;
        }
        // For each answer token, every left/right combination is tried and the first whose trimmed
        // concatenation equals the token is kept; e.g. token "AB" with left [A] and right [C, B]
        // adds A and B. A token with no match adds nothing, so the two output lists stay equal in
        // length but can be shorter than the answer.
        for (int i = 0; i < splitArray.length; i++) {
            String str = splitArray[i].trim();
            if (TextUtils.isEmpty(str)) continue;
            // 每个正确答案只取第一组匹配的左右字符串
            leftLoop:
            for (int j = 0; j < leftStrList.size(); j++) {
                String leftTmpStr = leftStrList.get(j);
                if (TextUtils.isEmpty(leftTmpStr)) continue;
                for (int n = 0; n < rightStrList.size(); n++) {
                    String rightTmpStr = rightStrList.get(n);
                    if (TextUtils.isEmpty(rightTmpStr)) continue;
                    String addStr = leftTmpStr.trim() + rightTmpStr.trim();
                    if (addStr.equals(str)) {
                        // The untrimmed originals are stored, not the trimmed forms used for the
                        // comparison.
                        targetLeftStrList.add(leftTmpStr);
                        targetRightStrList.add(rightTmpStr);
                        // The labeled break leaves both loops, so one token contributes at most
                        // one pair.
                        break leftLoop;
                    }
                }
            }
        }

        targetList.add(targetLeftStrList);
        targetList.add(targetRightStrList);


        return targetList;
    }

    /**
     * Each indexList entry is a left/right pair of 1-based positions joined by splitCharacter; the
     * picked items are collected in entry order.
     */
    public static List<List<String>> synthesisListByIndexList(List<List<String>> dragList, List<String> indexList, String splitCharacter) {
        if (dragList == null || dragList.size() < 2 || indexList == null || indexList.size() == 0 || TextUtils.isEmpty(splitCharacter)) return null;

        List<List<String>> targetList = new ArrayList<List<String>>();

        List<String> leftStrList = dragList.get(0);
        List<String> rightStrList = dragList.get(1);

        List<String> targetLeftStrList = new ArrayList<String>();
        List<String> targetRightStrList = new ArrayList<String>();

        //遍历正确答案
        for (int i = 0; i < indexList.size(); i++) {
            String str = indexList.get(i);
            if (TextUtils.isEmpty(str)) continue;
            String[] splitArray = str.split(splitCharacter);
            // Entries with fewer than two parts are skipped, and parts beyond the second are
            // ignored.
            if (splitArray == null || splitArray.length < 2) continue;
            int leftIndex = QuestionUtils.getInt(splitArray[0]);
            int rightIndex = QuestionUtils.getInt(splitArray[1]);

            // Indices must be 1-based and in range; e.g. "2-1" with "-" picks leftStrList[1] and
            // rightStrList[0]. A non-numeric part parses to 0 through getInt, giving index -1,
            // which get() rejects with an IndexOutOfBoundsException.
            String leftStr = leftStrList.get(leftIndex - 1);
            String rightStr = rightStrList.get(rightIndex - 1);

            targetLeftStrList.add(leftStr);
            targetRightStrList.add(rightStr);
        }

        targetList.add(targetLeftStrList);
        targetList.add(targetRightStrList);
        return targetList;
    }


    public static List<List<String>> parseSubOptions(String subOptionsTemp){
        String[] subTempOption;

        List<List<String>> tempSubOptions=null;
        // Each line becomes one list built from what Util.obtainString returns for that line with
        // '&' and '&'. A string made only of newlines splits into an empty array, which leaves the
        // result null.
        subTempOption=subOptionsTemp.split("\n");
        if(subTempOption.length>0){
            tempSubOptions=new ArrayList<List<String>>();
        }

        for (int i = 0; i <subTempOption.length; i++) {
            ArrayList<String> list= Util.obtainString(subTempOption[i],'&', '&');
            // Lines that yield a null or empty list are dropped, so the result can have fewer
            // entries than there are lines.
            if(list!=null&&!list.isEmpty()){
                tempSubOptions.add(list);
            }
        }
        return tempSubOptions;

    }

    public static String dealWithSpeicalUnicode(String str){
        // Null or empty input returns "" rather than null.
        if(TextUtils.isEmpty(str)){
            return "";
        }

        Pattern pattern = Pattern.compile(PATTERN_SPECIAL_UNICODE);
        Matcher matcher = pattern.matcher(str);
        String temp=str;
        // Matching runs on the original str while replacements go into temp, so earlier
        // replacements don't shift later match positions; each matched text is replaced with two
        // spaces at every place it occurs.
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String unicode=str.subSequence(start, end).toString();
            temp=temp.replace(unicode,"  ");
        }
        return temp;
    }

    // 获得List中的元素个数
    public static int getListSize(List<List<String>> list) {
        int count = 0;

        // Sums the sizes of the inner lists and skips null ones; e.g. [[a, b], null, [c]] gives 3.
        if (list == null || list.size() == 0) return count;

        for (int i = 0; i < list.size(); i++) {
            List<String> tmpList = list.get(i);
            if (tmpList == null) continue;
            count += tmpList.size();
        }

        return count;
    }

    // 安全的String类型转换为int类型
    public static int getInt(String str) {
        int result = 0;

        // Any parse failure, including null or "12a", yields 0 after printing the stack trace, so
        // callers can't tell a failed parse from a real "0".
        try {
            result = Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static List<String> getSplitList(String sourceStr, String splitCharacter) {
        if (TextUtils.isEmpty(sourceStr) || TextUtils.isEmpty(splitCharacter)) return null;

        List<String> splitList = new ArrayList<String>();

        // Unlike spliteStrBySpecialCharacters, empty pieces are removed here; e.g. "a,,b" with ","
        // gives [a, b].
        String[] splitArray = sourceStr.split(splitCharacter);
        if (splitArray != null) {
            for (int i = 0; i < splitArray.length; i++) {
                if (!TextUtils.isEmpty(splitArray[i])) {
                    splitList.add(splitArray[i]);
                }
            }
        }

        return splitList;
    }

    // 判断sourceStr中是否包含拼音分隔符
    public static boolean isContainPinyin(String sourceStr) {
        if (TextUtils.isEmpty(sourceStr)) return false;

        if (sourceStr.contains(PINYIN_SEPARATOR_SYMBOL)) {
            return true;
        } else {
            return false;
        }
    }

    /*
        * 生成<汉字，拼音>列表
        * 返回值有两个list,0代表汉字list，1代表拼音list
        * */
    public static List<List<WordEntity>> generateHanziAndPinyinList(String sourceStr) {
        // 不包含拼音，在此方法中不处理
        if (!isContainPinyin(sourceStr)) {
            return null;
        }

        // Index 0 of the result holds the character entries and index 1 the pinyin entries.
        List<List<WordEntity>> HanAndPinyinList = new ArrayList<List<WordEntity>>();

        List<WordEntity> HanList = new ArrayList<>();
        List<WordEntity> pinyinList = new ArrayList<>();

        String[] splitAll = sourceStr.split(PINYIN_SEPARATOR_SYMBOL);
        Log.v("dortevio.QuestionUtils", "str = "+sourceStr);
        String[] splitArray;

        // textStyle and color persist across segments and characters, so a color opened in one
        // segment still applies in later ones until a closing tag resets it.
        int textStyle=0;
        int color=0;

        if (splitAll != null && splitAll.length != 0) {
            for (int n = 0; n < splitAll.length; n++) {

                // Segments alternate: even indices hold characters, and each odd index holds
                // pinyin, which is added whole as a single entry in the current color.
                if (n % 2 == 0) {   //偶数下标的是汉字
                    splitArray = new String[]{splitAll[n]};
                    splitArray[0] =dealWithSpeicalUnicode(splitArray[0]);
                } else {    //奇数下标的是拼音
                    String format = splitAll[n];
                    pinyinList.add(new WordEntity(format,color));
                    continue;
                }

                if (splitArray == null || splitArray.length == 0 || TextUtils.isEmpty(splitArray[0])){
                    continue;
                }

                //解析字符串，得到汉字列表,每个汉字可能有颜色模式和字体风格模式
                String str=splitArray[0];
                // Walks the segment one character at a time; at a '<' it tries to consume a tag
                // and moves i to the tag's last character, so the loop's i++ lands just past it.
                for (int i=0;i<str.length();i++){
                    String tmp=str.substring(i,i+1);
                    if(tmp.equals(LEFT_ANGLE_BRACKET)){
                        if(i+3<=str.length()&&str.substring(i,i+3).equals("")){
                            textStyle= 1;
                            i=i+3-1;
                            continue;
                        }else if(i+4<=str.length()&&str.substring(i,i+4).equals("")){
                            textStyle=0;
                            i=i+4-1;
                            continue;
                        }else if(i+5<=str.length()&&str.substring(i, i+5).equals("<font")){
                            //解析得到颜色
                            Object[] objArray=getHtmlTagAttributeValue(str.substring(i), "font", "color");
                            if(objArray!=null&&objArray.length==3){
                                String colorStr = objArray[0].toString();
                                // getHtmlTagAttributeValue reports bounds relative to
                                // str.substring(i), so i is added back to make them positions in
                                // str.
                                int startIndex = (Integer) objArray[1] + i;
                                int endIndex = (Integer) objArray[2] + i;
                                // Color.parseColor throws IllegalArgumentException for a value it
                                // can't parse, such as an unknown color name.
                                color=Color.parseColor(colorStr);
                                // The tag is skipped only when it starts exactly at i; otherwise
                                // the '<' falls through and is added as an ordinary character.
                                if(startIndex==i&&endIndex>startIndex){
                                    i=i+(endIndex-startIndex)-1;
                                    continue;
                                }
                            }
                        }else if(i+7<=str.length()&&str.substring(i, i+7).equals("</font>")){
                            // A closing font tag resets color to 0 for the characters that follow.
                            color=0;
                            i=i+7-1;
                            continue;
                        }
                    }

                    // Any character not consumed as part of a tag becomes one entry carrying the
                    // current color and style.
                    WordEntity entity=new WordEntity();
                    entity.setStr(str.substring(i,i+1));
                    entity.setTextColor(color);
                    entity.setTextStyle(textStyle);
                    HanList.add(entity);

                    //处理连续汉字之间私有空格
                    if(i+1 != str.length()){
                        pinyinList.add(new WordEntity("",color));
                    }
            }
        }
    }
        HanAndPinyinList.add(HanList);
        HanAndPinyinList.add(pinyinList);

        return HanAndPinyinList;
    }


    // 判断str是否是int类型
    public static boolean isIntType(String str) {
        // Returns true only if Integer.parseInt accepts the string; out-of-range values such as
        // "3000000000" return false after printing a stack trace.
        try {
            int result = Integer.parseInt(str);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean isEmpty(WordEntity entity){
        // True for a null entity or for one whose text is null or empty.
        if(entity==null){
            return true;
        }
        if(TextUtils.isEmpty(entity.getStr())){
            return true;
        }
        return false;
    }

    public static boolean shouldUseNewLogic(Context context) {
        // Always returns false, whatever the context.
        return false;
    }

    /*******************************************************
     * 功能描述：获取指定Html标签的指定属性的值<br>
     *
     * @param html           html代码
     * @param tag            希望解析的标签
     * @param attributeName    希望解析的属性名
     * @return 第一个值对应的是标签上属性的值，第二个值对应的是开始的位置，第三个值对应的是结束的位置
     ******************************************************/
    public static Object[] getHtmlTagAttributeValue(String html,String tag,String attributeName) {
        // The tag is found at its first occurrence of '<'+tag, and the attribute at its first
        // occurrence after that.
        if(TextUtils.isEmpty(html)||TextUtils.isEmpty(tag)||TextUtils.isEmpty(attributeName)){
            return null;
        }

        if(!html.contains(LEFT_ANGLE_BRACKET+tag)){
            return null;
        }

        String attributeValue = html.substring(html.indexOf(LEFT_ANGLE_BRACKET+tag)+(LEFT_ANGLE_BRACKET+tag).length());

        if(!attributeValue.contains(attributeName+"=")){
            return null;
        }

        attributeValue = attributeValue.substring(attributeValue.indexOf(attributeName+"=")+(attributeName+"=").length());

        int startIndex=html.indexOf(LEFT_ANGLE_BRACKET+tag);
        // endIndex is just past the first '>' anywhere in html; e.g. for "<font color='red'>x",
        // startIndex is 0 and endIndex is 18.
        int endIndex=html.indexOf(RIGHT_ANGLE_BRACKET)+RIGHT_ANGLE_BRACKET.length();

        // Only quoted values are accepted and an unquoted one returns null; a value with no
        // closing quote makes indexOf return -1, and substring then throws.
        if(attributeValue.startsWith("\"")){
            attributeValue = attributeValue.substring(1);
            attributeValue = attributeValue.substring(0, attributeValue.indexOf("\""));

            return new Object[]{attributeValue,startIndex,endIndex};
        } else if(attributeValue.startsWith("'")) {
            attributeValue = attributeValue.substring(1);
            attributeValue = attributeValue.substring(0, attributeValue.indexOf("'"));
            return new Object[]{attributeValue,startIndex,endIndex};
        } else {
            return null;
        }
    }

}
