/*
 * Turns rich content markup into plain display text. getReplaceStr replaces image placeholders
 * ({{id}} and <img .../>) with 【图片】 and sound tags with 【声音】. It then hands the result to
 * replaceFormulaStr, which rewrites three fraction notations into " numerator/denominator " form.
 * replaceFontStr separately strips font tags. Each step runs a regex over the previous step's
 * output and substitutes the matched literal text with String.replace.
 */
package com.dortevio.conmonmodule.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImgStringUtil {
    /**
     * Only letters, digits and hyphens may sit between the double braces, so "{{a_b}}" is left as
     * is.
     */
    public static final String PATTERN_IMG = "\\{\\{[a-zA-Z0-9-]+\\}\\}";// 匹配{{}}格式
    // <img src=\"1604232128158ivwmju9g\"/>
    public static final String PATTERN_IMG1 = "<img(.+?)/>";// 匹配<img>格式

    // <sound>1511181445135remnq3de</sound>
    public static final String PATTERN_SOUND = "<sound>[a-zA-Z0-9-]+</sound>";// 匹配<sound></sound>
    // 格式
    // <sound src=\"5085715621161935378\" mute=\"false\" loop=\"1\" byq=\"false\"/>
    public static final String PATTERN_SOUND1 = "<sound(.+?)/>";// 匹配<sound />格式

    // <分子>n</分子> 分子
    public static final String PATTERN_MOLECULAR = "<分子>(.+?)</分子>";
    // <分母>n</分母> 分母
    public static final String PATTERN_DENOMINATOR = "<分母>(.+?)</分母>";
    // <公式><分子>1</分子><分母>2</分母></公式> 公式
    public static final String PATTERN_FORMULA = "<公式>(.+?)</公式>";

    // <cromath><cromath-exer><mz>n</mz><mn>1</mn></cromath-exer></cromath> 公式
    public static final String PATTERN_FORMULA_1 = "<cromath><cromath-exer>(.+?)</cromath-exer></cromath>";
    // <mz>n</mz> 分子
    public static final String PATTERN_MOLECULAR_1 = "<mz>(.+?)</mz>";
    // <mn>n</mn> 分母
    public static final String PATTERN_DENOMINATOR_1 = "<mn>(.+?)</mn>";
    // 如图片替换为【图片】
    public static final String IMG_REPLACE = "【图片】";
    // 如图片替换为【声音】
    public static final String SOUND_REPLACE = "【声音】";

    // frac(4,5)分数对象
    public static final String PATTERN_FRACTION = "frac\\((.+?)\\)";
    // 分数中分子与分母的分隔符
    public static final String COMMA = ",";

    /**
     * 获取内容文本,替换<img/>,<sound/>为符号
     *
     * @param input
     * @return
     */
    public static String getReplaceStr(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        // 匹配{{}}格式
        Pattern p = Pattern.compile(PATTERN_IMG);
        // 获取 matcher 对象
        Matcher m = p.matcher(input);
        // The matcher scans the unchanged input while replacements build up in result, so match
        // offsets stay valid. String.replace swaps every copy of the matched text at once, so a
        // repeated placeholder is fully handled on its first find.
        String result = input;
        // 如果存在{{}}格式,将其替换为【图片】
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            String imgStr = input.subSequence(start, end).toString();
            result = result.replace(imgStr, IMG_REPLACE);
        }
        // 匹配<img/>格式
        Pattern p1 = Pattern.compile(PATTERN_IMG1);
        // The same split between scanned text and replaced copy is used for each later pattern.
        Matcher m1 = p1.matcher(result);
        String stringBuffer = result;
        while (m1.find()) {
            int start = m1.start();
            int end = m1.end();
            String imgStr = result.subSequence(start, end).toString();
            stringBuffer = stringBuffer.replace(imgStr, IMG_REPLACE);
        }

        // 匹配<sound></sound>格式
        Pattern p2 = Pattern.compile(PATTERN_SOUND);
        Matcher m2 = p2.matcher(stringBuffer);
        String castString = stringBuffer;
        // 如果存在<sound>格式,将其替换为【声音】
        while (m2.find()) {
            int start = m2.start();
            int end = m2.end();
            String soundStr = stringBuffer.subSequence(start, end).toString();
            castString = castString.replace(soundStr, SOUND_REPLACE);
        }

        // 匹配<sound/>格式
        Pattern p3 = Pattern.compile(PATTERN_SOUND1);
        Matcher m3 = p3.matcher(castString);
        String castString1 = castString;
        // 如果存在<sound />格式,将其替换为【声音】
        while (m3.find()) {
            int start = m3.start();
            int end = m3.end();
            String soundStr = castString.subSequence(start, end).toString();
            castString1 = castString1.replace(soundStr, SOUND_REPLACE);
        }
        // 把中间的公式换成,分数/分母形式
        String formatFormulaStr = replaceFormulaStr(castString1);
        return formatFormulaStr;
    }

    // 去掉<font ...>与</font>标签
    public static String replaceFontStr(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        // "(.+?)" needs at least one character after "<font", so "<font color=red>" is removed but
        // a bare "<font>" stays, while every "</font>" is removed.
        return content.replaceAll("<font(.+?)>", "").replaceAll("</font>", "");
    }

    /**
     * 公式转格式显示常量，形如：3/4
     *
     * @param str
     * @return
     */
    public static String replaceFormulaStr(String str) {
        // Null or empty input is returned unchanged, so null stays null here, unlike
        // getReplaceStr, which returns "".
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        String result = str;
        // 公式
        // <公式><分子>1</分子><分母>2</分母></公式>
        Pattern pFormula = Pattern.compile(PATTERN_FORMULA);
        Matcher mFormula = pFormula.matcher(str);
        String formulaString = str;
        String fractionString = formulaString;
        while (mFormula.find()) {
            int start = mFormula.start();
            int end = mFormula.end();
            String formulaStr = str.subSequence(start, end).toString();
            // 公式部分
            String formulaStr1 = formulaStr.substring(4,
                    formulaStr.length() - 5);
            formulaString = formulaString.replace(formulaStr, formulaStr1);
            // fractionString is reset to formulaString on each outer round, so the inner loop
            // redoes every fraction unwrapped so far, not only the new one.
            fractionString = formulaString;
            // 分数
            Pattern molecularPattern = Pattern
                    .compile(PATTERN_MOLECULAR);
            Matcher molecularMatcher = molecularPattern
                    .matcher(formulaString);
            Pattern denominatorPattern = Pattern
                    .compile(PATTERN_DENOMINATOR);
            Matcher denominatorMatcher = denominatorPattern
                    .matcher(formulaString);
            // Pairs the nth numerator with the nth denominator and stops as soon as either runs
            // out, so an unpaired tag is left in place.
            while (molecularMatcher.find() && denominatorMatcher.find()) {
                // 公式中分子的值
                int startMollecular = molecularMatcher.start();
                int endMollecular = molecularMatcher.end();
                String molecularStr = formulaString.subSequence(
                        startMollecular, endMollecular).toString();
                // Strips "<分子>" (4 characters) and "</分子>" (5). With the denominator step below,
                // "<分子>1</分子><分母>2</分母>" ends up as " 1/2 ".
                String molecularValue = molecularStr.substring(4,
                        molecularStr.length() - 5);
                // 只替换<分子>标识,还原值
                fractionString = fractionString.replace(molecularStr, " "
                        + molecularValue);

                // 公式中分母的值
                int startDenominator = denominatorMatcher.start();
                int endDenominator = denominatorMatcher.end();
                String denominatorStr = formulaString.subSequence(
                        startDenominator, endDenominator).toString();
                String denominatorValue = denominatorStr.substring(4,
                        denominatorStr.length() - 5);
                // 替换<分母>标识,还原值
                fractionString = fractionString.replace(denominatorStr, "/"
                        + denominatorValue + " ");
            }

        }
        // <cromath><cromath-exer><mz>1</mz><mn>2</mn></cromath-exer></cromath>
        result = fractionString;
        Pattern pFormula1 = Pattern.compile(PATTERN_FORMULA_1);
        Matcher mFormula1 = pFormula1.matcher(result);
        formulaString = result;
        fractionString = formulaString;
        while (mFormula1.find()) {
            int start = mFormula1.start();
            int end = mFormula1.end();
            // <cromath><cromath-exer><mz>n</mz><mn>1</mn></cromath-exer></cromath>
            String formulaStr = result.subSequence(start, end).toString();
            // <mz>n</mz><mn>1</mn>
            String formulaStr1 = formulaStr.substring(23,
                    formulaStr.length() - 25);
            // 去掉公式外层的<cromath><cromath-exer>标识
            formulaString = formulaString.replace(formulaStr, formulaStr1);
            // As in the first pass, the reset means each round reprocesses all unwrapped
            // fractions.
            fractionString = formulaString;
            // 分数
            Pattern molecularPattern = Pattern
                    .compile(PATTERN_MOLECULAR_1);
            Matcher molecularMatcher = molecularPattern
                    .matcher(formulaString);
            Pattern denominatorPattern = Pattern
                    .compile(PATTERN_DENOMINATOR_1);
            Matcher denominatorMatcher = denominatorPattern
                    .matcher(formulaString);
            while (molecularMatcher.find() && denominatorMatcher.find()) {
                // 公式中分子的值
                int startMollecular = molecularMatcher.start();
                int endMollecular = molecularMatcher.end();
                String molecularStr = formulaString.subSequence(
                        startMollecular, endMollecular).toString();
                // "<mz>" is 4 characters and "</mz>" is 5, the same offsets as the Chinese tags,
                // so "<mz>3</mz><mn>4</mn>" becomes " 3/4 ".
                String molecularValue = molecularStr.substring(4,
                        molecularStr.length() - 5);
                // 只替换<mz>标识,还原值
                fractionString = fractionString.replace(molecularStr, " "
                        + molecularValue);
                // 公式中分母的值
                int startDenominator = denominatorMatcher.start();
                int endDenominator = denominatorMatcher.end();
                String denominatorStr = formulaString.subSequence(
                        startDenominator, endDenominator).toString();
                String denominatorValue = denominatorStr.substring(4,
                        denominatorStr.length() - 5);
                // 替换<mn>标识,还原值
                fractionString = fractionString.replace(denominatorStr, "/"
                        + denominatorValue + " ");
            }

        }

        result = fractionString;
        // 分数对象
        Pattern pFraction = Pattern.compile(PATTERN_FRACTION);
        Matcher mFraction = pFraction.matcher(result);
        String fraction = result;
        while (mFraction.find()) {
            int start = mFraction.start();
            int end = mFraction.end();
            String fractionStr = result.subSequence(start, end).toString();
            // 分数部分
            String fractionStr1 = fractionStr.substring(5,
                    fractionStr.length() - 1);
            if (fractionStr1.contains(COMMA)) {
                String[] fractionArray = fractionStr1.split(COMMA);
                // Only exactly two parts are rewritten. "frac(1,2,3)" stays as is, and so does
                // "frac(4,)", because split drops the trailing empty part and leaves one element.
                if (null != fractionArray && 2 == fractionArray.length) {
                    String molecularValue = fractionArray[0];
                    String denominatorValue = fractionArray[1];

                    fraction = fraction.replace(fractionStr, " "
                            + molecularValue + "/" + denominatorValue + " ");

                }
            }
        }
        return fraction;
    }


}
