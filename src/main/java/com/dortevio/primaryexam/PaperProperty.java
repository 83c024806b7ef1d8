/*
 * Process-wide display settings for exam papers, kept in static fields so every view reads the
 * same values and any change affects all later reads. The visibility flags are false until init
 * runs. The formatting values start with defaults and can be changed through setters.
 */
package com.dortevio.primaryexam;

import com.dortevio.exam.Define;

public class PaperProperty {
    public static boolean feedbackCanNoView;//语音录入，是否显示错误结果
    public static boolean showPoint;//表达题、识点是否可见
    public static boolean showMistakeReason;//表达题、答错原因是否可见
    public static boolean showMistakeAnswer;//表达题、典型错误是否可见
    public static boolean showAnalysis;//表达题、解析分析是否可见
    public static boolean showProneMistake;//表达题、易错是否显示
    public static boolean showInspiretion;//表达题、启发提示是否显示
    public static boolean showVideo;//表达题、视频提示是否显示
    public static boolean showAnswer;//表达题、正确答案是否显示
    public static boolean hideAnswerAndAnalysis;//全卷，隐藏答案和解析

    /**
     * Colours are ARGB ints, and 0xff000000 is opaque black.
     */
    public static int fontColor = 0xff000000; //ExamView,填空题
    public static int fontSize = Define.DEF_FONT_SIZE; //ExamView,05、设置题字体
    /**
     * Starts equal to the default font size, the same as fontSize.
     */
    public static int lineSpec = Define.DEF_FONT_SIZE; //ExamView,05、大题中间间隔
    public static boolean isHideBottomBlank = false; //隐藏底部空白
    public static int AnalysisContentFontColor = 0xff000000; //解析字体颜色
    public static int AnalysisTitleFontSize = 24; //解析标题字体大小
    public static boolean isShowDownLoadTimeout = true; //是否显示下载超时帮助
    /**
     * Has no setter and stays 0 until a caller assigns it.
     */
    public static int width;  // PaperViewHolder宽度
    public static String SP_KEY_DO_TRACK = "assembly_preference";
    public static boolean isShowDraftBt = false;

    /**
     * Turns on every explanation visibility flag and clears hideAnswerAndAnalysis. Fonts, colours,
     * width and the remaining flags keep their current values, so overrides must be applied after
     * this call or they are lost.
     */
    public static void init() {
        feedbackCanNoView = true;
        showPoint = true;
        showMistakeReason = true;
        showMistakeAnswer = true;
        showAnalysis = true;
        showProneMistake = true;
        showInspiretion = true;
        showVideo = true;
        showAnswer = true;
        hideAnswerAndAnalysis = false;
    }

    public static void setFontColor(int fontColor) {
        PaperProperty.fontColor = fontColor;
    }

    public static void setFontSize(int fontSize) {
        PaperProperty.fontSize = fontSize;
    }

    public static void setLineSpec(int lineSpec) {
        PaperProperty.lineSpec = lineSpec;
    }

    public static void setAnalysisContentFontColor(int fontColor) {
        PaperProperty.AnalysisContentFontColor = fontColor;
    }

    /**
     * @param isHideBottomBlank 选择题，隐藏底部空白
     */
    public static void setIsHideBottomBlank(boolean isHideBottomBlank) {
        PaperProperty.isHideBottomBlank = isHideBottomBlank;
    }

    public static void setIsShowDownLoadTimeout(boolean isShowDownLoadTimeout) {
        PaperProperty.isShowDownLoadTimeout = isShowDownLoadTimeout;
    }
}
