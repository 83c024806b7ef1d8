package com.dortevio.exam.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.dortevio.exam.Define;
import com.dortevio.exam.PaperContent;
import com.dortevio.exam.bean.BeanExercises;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.util.FontTypefaceUtil;
import com.dortevio.noah_exam.widget.CustomFillComView;
import com.dortevio.primaryexam.PaperProperty;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 题目工具类
 */

public class SubViewUtil {

    private static final String TAG = "SubViewUtil";

    public static char SPLIT_CHAR_COM_ANSWER = (char) 0x4;// 复合答案拼接后的分隔符
    public static char SPLIT_CHAR_FILL = (char) 0x5;// 填空个数判断
    public static char SPLIT_CHAR_COM_ANSWER_2 = (char) 0xB;// 复合答案拼接后的分隔符
    public static char SUB_ANSWER_ORDER = (char) 0x6;

    /**
     * 将题目中的括号、下划线等信息替换为填空
     * 
     * @param context
     * @param question
     * @param answers
     *            答案组
     * @param fillId
     *            填空ID
     * @param mMaxFillWidth
     *            填空的最大宽度
     * @return
     */
    public static String dealQuestionContentByChoice(Context context, String question,
            List<String> answers, int fillId, int mMaxFillWidth) {
        if ((question == null) || question.equals("")) {
            return question;
        }

        List<Integer> fillTypeList = getFillTypeByChoice(question);
        String replaceStr = String.valueOf(new char[]{});// 用来替换特殊符号的字符串
        question = question.replace(String.valueOf(new char[]{}), replaceStr);
        question = question.replace(String.valueOf(new char[]{}), replaceStr);
        question = question.replace(String.valueOf(new char[]{}), replaceStr);
        question = question.replace(String.valueOf(new char[]{}), replaceStr);
        question = question.replace("" + String.valueOf(new char[]{}) + "", replaceStr);
        question = question.replace("(" + String.valueOf(new char[]{}) + ")", replaceStr);
        question = question.replace("( " + String.valueOf(new char[]{}) + " )", replaceStr);

        return culQuestionFillSize(context, question, answers, fillTypeList, fillId, mMaxFillWidth);
    }

    /**
     * 将题目中的括号、下划线等信息替换为填空
     * 
     * @param context
     * @param question
     * @param fillStrList
     * @param fillId
     * @param mMaxFillWidth
     * @return
     */
    public static String dealQuestionContentByFill(Context context, String question,
            List<String> fillStrList, int fillId, int mMaxFillWidth) {
        if ((question == null) || question.equals("")) {
            return question;
        }

        List<Integer> fillTypeList = getQuestionFillType(question);
        String replaceStr = String.valueOf(new char[]{});// 用来替换特殊符号的字符串
        question = question.replace(String.valueOf(new char[]{}), replaceStr);
        question = question.replace(String.valueOf(new char[]{}), replaceStr);
        question = question.replace(String.valueOf(new char[]{}), replaceStr);
        question = question.replace(String.valueOf(new char[]{}), replaceStr);
        question = question.replace("" + String.valueOf(new char[]{}) + "", replaceStr);
        question = question.replace("(" + String.valueOf(new char[]{}) + ")", replaceStr);
        question = question.replace("( " + String.valueOf(new char[]{}) + " )", replaceStr);

        return culQuestionFillSize(context, question, fillStrList, fillTypeList, fillId,
                mMaxFillWidth);
    }

    /**
     * 通过分割字符找到所有的填空，计算填空的maxWidth，替换为填空
     */
    private static String culQuestionFillSize(Context context, String question,
            List<String> displayAnswers, List<Integer> fillTypeList, int fillId, int mMaxFillWidth) {

        ArrayList<Util.SplitStringInfo> splChInfoStringList = Util.obtainSplitStringInfo(question,
                '\u000e', '\u0003');

        // 填空的默认高度
        int uniteFillHeight = context.getResources().getDimensionPixelOffset(
                R.dimen.fill_height_default);

        // 替换后question长度的累计偏移
        int addition = 0;
        for (int i = 0; i < splChInfoStringList.size(); i++) {
            int startPos = splChInfoStringList.get(i).startPos + addition;
            int fillWidth = 200;
            int fillHeight = context.getResources().getDimensionPixelOffset(
                    R.dimen.fill_height_default);
            int padding = DipUtil.dp2px(context, 10);
            if (displayAnswers != null && displayAnswers.size() > i) {
                String answer = displayAnswers.get(i);
                if (answer.contains("<img src=")) {
                    int[] imageSize = getImageSize(context, displayAnswers.get(i));
                    fillWidth = imageSize[0] + padding;
                    fillHeight = imageSize[1] + padding;
                } else {
                    fillWidth = getFillWidth(context, displayAnswers.get(i));
                    fillHeight = culTextHeight(context, displayAnswers.get(i), 0);
                }
            }

            if (fillTypeList.size() > i && fillTypeList.get(i) == 6) {
                int parentheseRightWidth = context.getResources().getDimensionPixelOffset(
                        R.dimen.fill_type_parenthes);
                fillWidth = fillWidth + parentheseRightWidth * 2;
            }

            fillWidth = fillWidth > mMaxFillWidth ? mMaxFillWidth : fillWidth;
            int min = DipUtil.dp2px(context, 100);
            fillWidth = Math.max(fillWidth, min);
            fillHeight = Math.max(fillHeight, uniteFillHeight);
            if (fillTypeList.size() > i
                    && (fillTypeList.get(i) == 4 || fillTypeList.get(i) == 2)) {
                fillWidth = uniteFillHeight;
                fillHeight = uniteFillHeight;
            }
            String strFirst = question.substring(0, startPos);
            String strFill = Util.createNorFillCont(fillWidth, fillHeight, fillId, 0);

            String strLast = question.substring(startPos + 4);

            question = strFirst + strFill + strLast;
            addition += strFill.length() - 4;
        }

        return question;
    }

    /**
     * 计算答案的最大宽度
     * 
     * @param context
     * @param answer
     * @return
     */
    private static int getFillWidth(Context context, String answer) {
        int fillWidth = 0;
        ArrayList<String> splitAnswer = Util.splitStringByChar(answer, SPLIT_CHAR_COM_ANSWER);
        for (String childAnswer : splitAnswer) {
            int width = culTextWidth(context, childAnswer, 0) + DipUtil.dp2px(context, 30);
            fillWidth = Math.max(fillWidth, width);
        }
        return fillWidth;
    }

    /**
     * 计算文本宽度
     * 
     * @param content
     * @param start
     * @return
     */
    public static int culTextWidth(Context context, String content, int start) {
        String subString = content.substring(start);
        int intLeft = subString.indexOf("<latex>");
        int intRight = subString.indexOf("</latex>");

        if (intLeft == 0 && intRight > -1) {
            String lateS = subString.substring(0, intRight + 8);
            return getLatexWidth(context, lateS)
                    + culTextWidth(context, subString, intRight + 8);
        } else if (intLeft > 0 && intRight > -1) {
            String textS = subString.substring(0, intLeft);
            return getTextWidth(context, textS) + culTextWidth(context, subString, intLeft);
        } else {
            return getTextWidth(context, subString);
        }
    }

    /**
     * 计算文本高度
     * 
     * @param context
     * @param content
     * @param start
     * @return
     */
    public static int culTextHeight(Context context, String content, int start) {
        String subString = content.substring(start);
        int intLeft = subString.indexOf("<latex>");
        int intRight = subString.indexOf("</latex>");

        if (intLeft == 0 && intRight > -1) {
            String lateS = subString.substring(0, intRight + 8);
            return Math.max(getLatexHeight(context, lateS),
                    culTextHeight(context, subString, intRight + 8));
        } else if (intLeft > 0 && intRight > -1) {
            return Math.max(
                    context.getResources().getDimensionPixelOffset(R.dimen.fill_height_default),
                    culTextHeight(context, subString, intLeft));
        } else {
            return context.getResources().getDimensionPixelOffset(R.dimen.fill_height_default);
        }
    }

    public static boolean isUnderLineFill(String question) {
        String copyQuestion = String.valueOf(new char[]{});
        if (question.contains(copyQuestion)) {
            return true;
        }
        return false;
    }

    /**
     * 获取填空中最大宽度
     * 
     * @param context
     * @param optionInfos
     *            预览或填充后的显示字符串
     * @param isPreview
     *            为true时使用dispStr，否则使用fillStr
     * @return
     */
    public static int getFillMaxWidth(Context context, Util.OptionInfo[] optionInfos, boolean isPreview) {
        int maxWidth = 1;
        if (optionInfos != null) {
            for (Util.OptionInfo optionInfo : optionInfos) {
                String tempStr = "";
                if (isPreview) {
                    tempStr = optionInfo.dispStr;
                } else {
                    tempStr = optionInfo.fillStr;
                }

                int with = getTextWidth(context, tempStr);
                if (with > maxWidth) {
                    maxWidth = with;
                }
            }
        }
        return maxWidth;
    }

    /**
     * 获取文本宽度
     * 
     * @param context
     * @param strText
     * @return
     */
    public static int getTextWidth(Context context, String strText) {
        if (StringUtil.isEmpty(strText)) {
            return 0;
        }
        TextView tv = new TextView(context);
        tv.setTypeface(FontTypefaceUtil.getKai());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Define.SUB_FONT_SIZE);
        TextPaint paint = tv.getPaint();
        float textWidth = paint.measureText(strText);
        return (int) textWidth;
    }

    /**
     * 获取latex的宽度
     * 
     * @param context
     * @param strLatex
     * @return
     */
    public static int getLatexWidth(Context context, String strLatex) {
        String filetStr = strLatex.replace("<latex>", "").replace("</latex>", "");
        int width = 100;
        Bitmap bitmap = com.dortevio.noah_exam.util.LatexUtil.getBitmap(context, filetStr, "");
        if (bitmap != null) {
            width = bitmap.getWidth();
        }
        Log.d(TAG, "subString: " + strLatex + "  width: " + width);
        return width;
    }

    /**
     * 获取latex的高度
     * 
     * @param context
     * @param strLatex
     * @return
     */
    public static int getLatexHeight(Context context, String strLatex) {

        String filetStr = strLatex.replace("<latex>", "").replace("</latex>", "");
        int height = 60;
        Bitmap bitmap = com.dortevio.noah_exam.util.LatexUtil.getBitmap(context, filetStr, "");
        if (bitmap != null) {
            height = bitmap.getHeight();
        }
        Log.d(TAG, "subString: " + strLatex + "  height: " + height);
        return height;
    }

    /**
     * @param question
     * @return
     */
    public static List<Integer> getFillTypeByChoice(String question)
    {
        String mark1 = String.valueOf(new char[]{});
        String mark2 = String.valueOf(new char[]{});
        String mark3 = String.valueOf(new char[]{});
        String mark4 = String.valueOf(new char[]{});

        List<Integer> fillTypeList = new ArrayList<Integer>();
        while (question.contains(mark1) || question.contains(mark2)
                || question.contains(mark3) || question.contains(mark4)) {
            int postion1 = 99999;
            int postion2 = 99999;
            int postion3 = 99999;
            int postion4 = 99999;
            if (question.contains(mark1)) {
                postion1 = question.indexOf(mark1);
            }

            if (question.contains(mark2)) {
                postion2 = question.indexOf(mark2);
            }

            if (question.contains(mark3)) {
                postion3 = question.indexOf(mark3);
            }

            if (question.contains(mark4)) {
                postion4 = question.indexOf(mark4);
            }

            int minPostion = Math.min(Math.min(Math.min(postion1, postion2), postion3), postion4);

            if (minPostion == postion1) {
                question = question.replaceFirst(mark1, "");
                fillTypeList.add(6);
            } else if (minPostion == postion2) {
                question = question.replaceFirst(mark2, "");
                fillTypeList.add(5);
            } else if (minPostion == postion3) {
                question = question.replaceFirst(mark3, "");
                fillTypeList.add(2);
            } else {
                question = question.replaceFirst(mark4, "");
                fillTypeList.add(4);
            }
        }
        return fillTypeList;
    }

    /**
     * @param question
     * @return
     */
    public static List<Integer> getQuestionFillType(String question) {
        question = question.replaceAll(" ", "");
        if (!StringUtil.toDbc(question).isEmpty()) {
            question = StringUtil.toDbc(question);
        }
        String mark1 = String.valueOf(new char[]{});
        String mark2 = String.valueOf(new char[]{});
        String mark3 = String.valueOf(new char[]{});
        String mark4 = String.valueOf(new char[]{});
        List<Integer> fillTypeList = new ArrayList<Integer>();

        while (question.contains(mark1) || question.contains(mark2)
                || question.contains(mark3) || question.contains(mark4)) {
            int postion1 = 99999;
            int postion2 = 99999;
            int postion3 = 99999;
            int postion4 = 99999;
            if (question.contains(mark1)) {
                postion1 = question.indexOf(mark1);
            }

            if (question.contains(mark2)) {
                postion2 = question.indexOf(mark2);
            }

            if (question.contains(mark3)) {
                postion3 = question.indexOf(mark3);
            }

            if (question.contains(mark4)) {
                postion4 = question.indexOf(mark4);
            }
            int minPostion = Math.min(Math.min(Math.min(postion1, postion2), postion3), postion4);
            if (minPostion == postion1) {
                boolean bracketFlag = false;
                if (postion1 - 1 >= 0 && postion1 + 4 < question.length()) {
                    if (question.charAt(postion1 - 1) == '(' && question.charAt(postion1 + 4) == ')') {
                        bracketFlag = true;
                    }
                }
                question = question.replaceFirst(mark1, "");
                if (bracketFlag) {
                    fillTypeList.add(6);
                } else {
                    fillTypeList.add(5);
                }
            } else if (minPostion == postion2) {
                question = question.replaceFirst(mark2, "");
                fillTypeList.add(5);
            } else if (minPostion == postion3) {
                question = question.replaceFirst(mark3, "");
                fillTypeList.add(2);
            } else {
                question = question.replaceFirst(mark4, "");
                fillTypeList.add(4);
            }
        }

        return fillTypeList;
    }

    public static List<Integer> getFillTypeForDrag(String question) {
        question = question.replaceAll(" ", "");
        if (!StringUtil.toDbc(question).isEmpty()) {
            question = StringUtil.toDbc(question);
        }
        String mark1 = String.valueOf(new char[]{});
        String mark2 = String.valueOf(new char[]{});
        String mark3 = String.valueOf(new char[]{});
        String mark4 = String.valueOf(new char[]{});
        List<Integer> fillTypeList = new ArrayList<Integer>();

        while (question.contains(mark1) || question.contains(mark2)
                || question.contains(mark3) || question.contains(mark4)) {
            int postion1 = 99999;
            int postion2 = 99999;
            int postion3 = 99999;
            int postion4 = 99999;
            if (question.contains(mark1)) {
                postion1 = question.indexOf(mark1);
            }

            if (question.contains(mark2)) {
                postion2 = question.indexOf(mark2);
            }

            if (question.contains(mark3)) {
                postion3 = question.indexOf(mark3);
            }

            if (question.contains(mark4)) {
                postion4 = question.indexOf(mark4);
            }
            int minPostion = Math.min(Math.min(Math.min(postion1, postion2), postion3), postion4);
            if (minPostion == postion1) {
                boolean bracketFlag = false;
                if (postion1 - 1 >= 0 && postion1 + 4 < question.length()) {
                    if (question.charAt(postion1 - 1) == '(' && question.charAt(postion1 + 4) == ')') {
                        bracketFlag = true;
                    }
                }
                question = question.replaceFirst(mark1, "");
                if (bracketFlag) {
                    fillTypeList.add(6);
                } else {
                    fillTypeList.add(5);
                }
            } else if (minPostion == postion2) {
                question = question.replaceFirst(mark2, "");
                fillTypeList.add(5);
            } else if (minPostion == postion3) {
                question = question.replaceFirst(mark3, "");
                fillTypeList.add(2);
            } else {
                question = question.replaceFirst(mark4, "");
                fillTypeList.add(4);
            }
        }
        return fillTypeList;
    }

    /**
     * 保存答题信息
     * 
     * @param context
     * @param doTrackPath
     *            保存使用的键
     * @param answer
     *            要保存的答案
     */
    public static void saveDoSubTrack(Context context, String doTrackPath, String answer) {
        SharedPreferences mPreferences = context.getSharedPreferences(
                PaperProperty.SP_KEY_DO_TRACK, 0);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(doTrackPath, answer);
        editor.apply();
    }

    /**
     * 清空答题信息
     * 
     * @param context
     * @param doTrackPath
     *            保存使用的键
     */
    public static void clearDoSubTrack(Context context, String doTrackPath) {
        SharedPreferences mPreferences = context.getSharedPreferences(
                PaperProperty.SP_KEY_DO_TRACK, 0);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.remove(doTrackPath);
        editor.remove(doTrackPath + "is_do_sub");

        editor.apply();
    }

    public static void clearDoSubTrack(Context context, PaperDoInfo.SubDoInfo subDoInfo) {
        if (subDoInfo == null) {
            return;
        }
        String doTrackPath = "";
        switch (subDoInfo.subType) {
            case 1:
            case 5:
                doTrackPath = subDoInfo.userTrackName + "sig_choose_state";
                break;
            case 2:
                doTrackPath = subDoInfo.userTrackName + "mul_choose_state";
                break;
            case 3:
            case 6:
                doTrackPath = subDoInfo.userTrackName + "mul_choose_state";
                break;
            case 4:
                doTrackPath = subDoInfo.userTrackName + "judge_fill";
                break;
            case 8:
            case 256:
            case 258:
            case 259:
                doTrackPath = subDoInfo.userTrackName + "eclick_state";
                break;
            case 16:
            case 17:
            case 19:
            case 20:
            case 153:
                doTrackPath = subDoInfo.userTrackName + "fill_state";
                if (PaperDoInfo.SubDoInfo.isZhuGuan(subDoInfo.subData)) {
                    clearDoSubResult(context, subDoInfo);
                    clearDoSubScore(context, subDoInfo.userTrackName);
                }
                break;
            case 18:
                doTrackPath = subDoInfo.userTrackName + "word_lattice_input";
                break;
            case 32:
            case 33:
                doTrackPath = subDoInfo.userTrackName + "elinestate";
                break;
            case 48:
                doTrackPath = subDoInfo.userTrackName + "sen_sort_state";
                break;
            case 49:
                doTrackPath = subDoInfo.userTrackName + "choose_item_id";
                break;
            case 64:
                doTrackPath = subDoInfo.userTrackName + "pic_fill_color";
                break;
            case 65:
                doTrackPath = subDoInfo.userTrackName + "pfs_input";
                break;
            case 66:
                doTrackPath = subDoInfo.userTrackName + "option_index";
                break;
            case 80:
                doTrackPath = subDoInfo.userTrackName + "cloze_state";
                break;
            case 96:
            case 144:
                for (int i = 0; i < subDoInfo.childSubDoInfos.length; i++) {
                    clearDoSubTrack(context, subDoInfo.childSubDoInfos[i]);
                }
                break;
            case 112:
                doTrackPath = subDoInfo.userTrackName + "comprehensive_state";
                for (int i = 0; i < subDoInfo.childSubDoInfos.length; i++) {
                    clearDoSubTrack(context, subDoInfo.childSubDoInfos[i]);
                }
                break;
            case 128: // 主观题
                clearDoSubResult(context, subDoInfo);
                clearDoSubScore(context, subDoInfo.userTrackName);
                doTrackPath = subDoInfo.userTrackName + "subjective_state";
                FileUtil.delete(context.getFilesDir().getPath() + "/" + subDoInfo.userTrackName + ".pg");// 删除轨迹文件
                String picPathKey = subDoInfo.userTrackName + "subjective_state_" + subDoInfo.subID;
                SharedPreferences mPreferences = context.getSharedPreferences("noah_exam", 0);
                String picPath = mPreferences.getString(picPathKey, "");
                if (!TextUtils.isEmpty(picPath) && new File(picPath).exists()) {
                    new File(picPath).delete();
                }
                mPreferences.edit().putString(picPathKey, "").apply();
                break;
            case 257:
            case 260:
                doTrackPath = subDoInfo.userTrackName + "hollow_fill_state";
                break;
            case 264:
                doTrackPath = subDoInfo.userTrackName + "composition_state";
                break;
            case 296:
                doTrackPath = subDoInfo.userTrackName + "arith_state";
                break;

            default:
                break;
        }

        FileUtil.delete(Define.PATH_PREFIX + "/" + subDoInfo.userTrackName + "");
        FileUtil.delete(Define.PATH_PREFIX + "/" + subDoInfo.userTrackName + "paper.pg");
        FileUtil.delete(Define.PATH_PREFIX + "/" + subDoInfo.userTrackName + "bak.pg");
        clearDoSubTrack(context, doTrackPath);

        subDoInfo.isAnswered = false;// 设置为未答题
    }

    public static void clearIsDoSub(Context context, PaperDoInfo.SubDoInfo subDoInfo) {
        SharedPreferences mPreferences = context.getSharedPreferences(
                PaperProperty.SP_KEY_DO_TRACK, 0);
        if (subDoInfo.subData instanceof PaperContent.SingleQuestion) {
            mPreferences.edit()
                    .putBoolean(subDoInfo.userTrackName + "is_do_sub", false).apply();
        } else if (subDoInfo.subData instanceof PaperContent.MultiQuestion) {
            int length = subDoInfo.childSubDoInfos.length;
            for (int i = 0; i < length; i++) {
                PaperDoInfo.SubDoInfo childSubDoInfo = subDoInfo.childSubDoInfos[i];
                mPreferences
                        .edit()
                        .putBoolean(
                                childSubDoInfo.userTrackName + "is_do_sub",
                                false).apply();
            }
        }
    }

    /**
     * 获取已保存的答题信息
     * 
     * @param context
     * @param doTrackPath
     *            保存使用的键
     * @return
     */
    public static String getDoSubTrack(Context context, String doTrackPath) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PaperProperty.SP_KEY_DO_TRACK, 0);
        try {
            return sharedPreferences.getString(doTrackPath, null);
        } catch (Exception e) {
            return "-1";
        }
    }

    /**
     * 获取答题结果
     * 
     * @param context
     * @param doTrackName
     *            保存的路径
     * @return
     */
    public static int getDoSubResult(Context context, String doTrackName) {
        SharedPreferences mPreferences = context.getSharedPreferences(
                PaperProperty.SP_KEY_DO_TRACK, 0);
        int doResult = mPreferences.getInt(doTrackName + "pretend_rst", 0);
        return doResult;
    }

    /**
     * 保存答题结果
     * 
     * @param context
     * @param subDoInfo
     */
    public static void saveDoSubResult(Context context, PaperDoInfo.SubDoInfo subDoInfo) {

        SharedPreferences mPreferences = context.getSharedPreferences(
                PaperProperty.SP_KEY_DO_TRACK, 0);
        mPreferences.edit().putInt(subDoInfo.userTrackName + "pretend_rst",
                subDoInfo.subResult).apply();
    }

    /**
     * 清空答题结果
     * 
     * @param context
     * @param subDoInfo
     */
    public static void clearDoSubResult(Context context, PaperDoInfo.SubDoInfo subDoInfo) {
        SharedPreferences mPreferences = context.getSharedPreferences(
                PaperProperty.SP_KEY_DO_TRACK, 0);
        mPreferences.edit().remove(subDoInfo.userTrackName + "pretend_rst").apply();

        if (subDoInfo.subData instanceof PaperContent.MultiQuestion) {
            int length = subDoInfo.childSubDoInfos.length;
            for (int i = 0; i < length; i++) {
                PaperDoInfo.SubDoInfo childSubDoInfo = subDoInfo.childSubDoInfos[i];
                mPreferences.edit()
                        .remove(childSubDoInfo.userTrackName + "pretend_rst")
                        .apply();
            }
        }
    }

    /**
     * 保存答题分数
     * 
     * @param context
     * @param doTrackPath
     *            保存使用的键
     * @param score
     *            要保存的分数
     */
    public static void saveDoSubScore(Context context, String doTrackPath, float score) {
        SharedPreferences mPreferences = context.getSharedPreferences(
                "DoSubScore", 0);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putFloat(doTrackPath, score);
        editor.apply();
    }

    /**
     * 获取答题分数
     * 
     * @param context
     * @param doTrackPath
     *            保存使用的键
     * @return 返回保存的分数
     */
    public static float getDoSubScore(Context context, String doTrackPath) {
        SharedPreferences mPreferences = context.getSharedPreferences(
                "DoSubScore", 0);
        return mPreferences.getFloat(doTrackPath, 0);
    }

    /**
     * 清空答题分数
     * 
     * @param context
     * @param doTrackName
     *            保存使用的键
     */
    public static void clearDoSubScore(Context context, String doTrackName) {
        SharedPreferences mPreferences = context.getSharedPreferences(
                "DoSubScore", 0);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.remove(doTrackName);
        editor.apply();
    }

    // 获取已保存的累计答题时间
    public static long getDoSubTime(Context context, String doTrackName) {
        SharedPreferences mPreferences = context.getSharedPreferences(
                PaperProperty.SP_KEY_DO_TRACK, 0);
        return mPreferences.getLong(doTrackName + "doSubTime", 0);
    }

    /**
     * 本地存储答题时间
     * 
     * @param context
     * @param doTrackName
     * @param currentTimeMillis
     *            当起始时为开始时间，结束时为结束时间，整体做差得到当次的答题时间
     * @param start
     *            是否为题目起始时间，用来判断传入的currentTimeMillis是开始时间还是结束时间
     */
    public static void saveDoSubTime(Context context, String doTrackName, long currentTimeMillis,
            boolean start) {
        SharedPreferences mPreferences = context.getSharedPreferences(
                PaperProperty.SP_KEY_DO_TRACK, 0);
        if (start) {// 题目的起始时间
            mPreferences.edit()
                    .putLong(doTrackName + "doSubTime_start", currentTimeMillis)
                    .apply();
        } else {// 题目的结束时间
            long useTime = currentTimeMillis
                    - mPreferences.getLong(doTrackName + "doSubTime_start", 0);// 当次答题时间

            long lastTime = getDoSubTime(context, doTrackName);// 之前的答题时间
            mPreferences.edit().putLong(doTrackName + "doSubTime",
                    lastTime + useTime).apply();
        }
    }

    public static void clearDoSubTime(Context context, String doTrackName) {
        SharedPreferences mPreferences = context.getSharedPreferences(
                PaperProperty.SP_KEY_DO_TRACK, 0);
        mPreferences.edit().remove(doTrackName + "doSubTime_start").apply();
        mPreferences.edit().remove(doTrackName + "doSubTime").apply();
    }

    public static String parseChoseOption(String choseStr) {
        if (choseStr == null) {
            return choseStr;
        }
        choseStr = StringUtil.toDbc(choseStr.substring(1));
        if (choseStr.startsWith(".") || choseStr.startsWith(". ")) {
            choseStr = choseStr.substring(1);
            if (choseStr.startsWith("")) {
                choseStr = choseStr.replaceFirst("", "");
            }
        }
        return "<font color=\"#666666\">" + choseStr;
    }

    /**
     * 简单数字判断：
     * 当每空的答案除了英文点 <br>
     * 以外都是数字时返回true，否则返回false<br>
     * 
     * @param subDoInfo
     * @return
     */
    public static boolean isSimpleNumber(PaperDoInfo.SubDoInfo subDoInfo) {
        try {
            PaperContent.SingleQuestion subQuestionDef = (PaperContent.SingleQuestion) subDoInfo.subData;
            if (subQuestionDef.answer == null || subQuestionDef.answer.trim().isEmpty()) {
                return false;
            }

            List<String> arrayList = Util.splitStringByChar(subQuestionDef.answer,
                    SPLIT_CHAR_FILL);
            Pattern pattern = Pattern.compile("^[0-9]*");
            for (String answer : arrayList) {
                answer = answer.replaceAll("\\.", "");
                if (!pattern.matcher(answer).matches()) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    public static int[] getImageSize(Context context, String content) {
        int[] wh = new int[2];
        try {
            List<String> imgTmpList = SeparateImageUrl(content);
            for (String tmp : imgTmpList) {
                Bitmap temp = BitmapUtil.createScaleBitmapByMaxWH(tmp, 2000, 2000);
                wh[0] += temp.getWidth();
                wh[1] = Math.max(wh[1], temp.getHeight());
            }
        } catch (Exception e) {
            e.printStackTrace();
            wh[0] = DipUtil.dp2px(context, 150);
            wh[1] = DipUtil.dp2px(context, 35);
        }
        return wh;
    }

    /**
     * 计算出答案中的图片地址
     * 
     * @param str
     * @return
     */
    private static List<String> SeparateImageUrl(String str) {
        List<String> tempStr = new ArrayList<String>();
        try {
            String[] array = str.split("<img");
            for (String child : array) {
                String tmp = child;
                if (tmp.contains("src=") && tmp.contains("\"/>")) {
                    int start = tmp.indexOf("src=") + 5;
                    int end = tmp.indexOf("\"/>");
                    tmp = tmp.substring(start, end);
                    tempStr.add(tmp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempStr;
    }

    /**
     * The path of the first {@code <img src=} tag: the text between the quotes (double or single) that follow it, or
     * null when there is no such tag or its quote is missing or not closed.
     */
    public static String getImgSrcPath(String content) {
        int quotePos = content.indexOf("<img src=");
        if (quotePos < 0) {
            return null;
        }
        quotePos += 9;
        if (quotePos >= content.length()) {
            return null;
        }
        char quote = content.charAt(quotePos);
        int end = content.indexOf(quote, quotePos + 1);
        if ((quote == '"' || quote == '\'') && end > quotePos) {
            return content.substring(quotePos + 1, end);
        }
        return null;
    }

    public static AbsoluteLayout.LayoutParams getFillLayoutParams(int fillType, CustomFillComView.FillPosInfo fillPosInfo){
        // 画括号等填空时，根据题目字体大小，对括号的位置进行偏移
        int heightOffsets = 12;
        if (fillType == 2 || fillType == 4) {
            heightOffsets = (fillPosInfo.height - PaperProperty.fontSize) / 2 ;
        } else if (fillType == 6 && fillPosInfo.height < 80) {
            heightOffsets = (fillPosInfo.height - PaperProperty.fontSize) / 2 + 2;
        }

        return new AbsoluteLayout.LayoutParams(
                fillPosInfo.width,
                fillPosInfo.height, fillPosInfo.x, fillPosInfo.y + heightOffsets);
    }

    /**
     * 按屏幕密度缩放位置，以1.5密度为基准
     * 
     * @param context
     * @param position
     * @return
     */
    public static BeanExercises.Position coverPosition(Context context, BeanExercises.Position position) {
        float scale = context.getResources().getDisplayMetrics().density / 1.5f;
        BeanExercises.Position newPosition = new BeanExercises.Position();
        newPosition.setType(position.getType());
        newPosition.setWidth((int)(position.getWidth() * scale));
        newPosition.setHeight((int)(position.getHeight() * scale));
        newPosition.setLeft((int)(position.getLeft() * scale));
        newPosition.setTop((int)(position.getTop() * scale));
        return newPosition;
    }
    /**
     *是否是显示在悬浮框中
     * @param subDoInfo
     * @return
     */
    public static boolean isFloatWindow(PaperDoInfo.SubDoInfo subDoInfo) {
        if (subDoInfo != null && subDoInfo.subStyle != null) {
            int styleType = subDoInfo.subStyle.getStyleType();
            return styleType == 1;
        }else {
            return false;
        }
    }


    /**
     * 判断左右区域谁最多，动态设置布局比例
     * @return
     */
    public static float getLeftAreaPercent(Context context, PaperDoInfo.SubDoInfo subDoInfo, int topTTSWidth) {
        float mLeftScale;
        if (context.getPackageName().equals("")){
            mLeftScale = 0.5f;
        }else if ((subDoInfo.subjectId == 1 || subDoInfo.subjectId == 3)){
            // 宽度接近屏幕宽度时加大左区域
            if (topTTSWidth < (ScreenUtil.getScreenWidth() - DipUtil.dp2px(context, 100))) {
                mLeftScale = 0.5f;
            } else {
                mLeftScale = 0.6f;
            }
        }else {
            mLeftScale = 0.5f;
        }
        return mLeftScale;
    }
}
