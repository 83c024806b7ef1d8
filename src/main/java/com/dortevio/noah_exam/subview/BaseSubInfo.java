/*
 * Holds one question's parsed text fields. parseSubject copies intro, display answer and comment
 * as they are, splits the keyword string on backticks into pointList and parses the score, keeping
 * 0, meaning unscored, when the text is empty or not a number. options is set only through
 * parseOptions, which parseSubject does not call.
 */
package com.dortevio.noah_exam.subview;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.Util;

import java.util.List;

public class BaseSubInfo {
    /**
     * 题目内容
     */
    public String describeStr;
    /**
     * 选择题选项
     */
    public Util.OptionInfo[] options;
    /**
     * 填空题答案
     */
    public String displayAnswers;
    /**
     * 评语
     */
    public String comment;
    /**
     * 知识点
     */
    public List<String> pointList;
    /**
     * 分数值 0代表未评分
     */
    public int score = 0;

    protected void parseDescribe(String strDescribe) {
        describeStr = strDescribe;
    }

    protected void parseOptions(String strOption) {
        // '%' is passed as both delimiter arguments of dealOption.
        options = Util
                .dealOption(strOption, '%', '%');
    }

    protected void parseDisplayAnswer(String strDispAnswer) {
        displayAnswers = strDispAnswer;
    }

    protected void parseComment(String strComment) {
        comment = strComment;
    }

    protected void parsePoints(String strPoints) {
        pointList = Util.splitStringByChar(strPoints, '`');
    }

    protected void parseScore(String strScore) {
        // Null or empty text leaves the score untouched; "12" gives 12, and text that is not a
        // number is ignored, so the previous value, 0 by default, stays.
        if (strScore == null || strScore.equals(""))
            return;
        try {
            score = Integer.parseInt(strScore);
        } catch (NumberFormatException e) {
        }
    }

    public void parseSubject(PaperContent.SingleQuestion singleQuestion) {
        parseDescribe(singleQuestion.intro);
        parseDisplayAnswer(singleQuestion.dispAnswer);
        parsePoints(singleQuestion.kws);
        parseScore(singleQuestion.score);
        parseComment(singleQuestion.comment);
    }
}
