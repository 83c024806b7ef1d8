/*
 * Serializable record for one question module under a knowledge point. It holds the module id and
 * type, the question id list plus the first id, the stem text and image, the count of questions
 * done against the total, and the results. Only examTitle, newResult and type have setters, so
 * those are the values callers can change after loading.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 名称: 易错题、压轴题（知识点模块）
 */
public class QuestionBean implements Serializable {

    //知识点id
    private int id;
    //知识点名称
    private String title;
    private int moduleId;
    private String moduleName;
    //1 压轴题
    private int moduleType;
    //题目id
    private List<Integer> questionList;
    //第一道题目id
    private int question;
    //题干
    private String examTitle;
    //模型图片
    private String imgUrl;
    //题目总数
    private int questionNumber;
    //已做题数
    private int makedNumber;
    //作答结果
    private int result;
    //本地：本次作答结果 1 对 2 错
    private int newResult;
    //1 视频
    private int type;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getModuleId() {
        return moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public int getModuleType() {
        return moduleType;
    }

    public List<Integer> getQuestionList() {
        return questionList;
    }

    public int getQuestion() {
        return question;
    }

    public String getExamTitle() {
        return examTitle;
    }

    public void setExamTitle(String examTitle) {
        this.examTitle = examTitle;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * questionNumber and makedNumber together give progress, for example 3 of 10 done; nothing
     * here keeps makedNumber at or below questionNumber.
     */
    public int getQuestionNumber() {
        return questionNumber;
    }

    public int getMakedNumber() {
        return makedNumber;
    }

    public int getResult() {
        return result;
    }

    public int getNewResult() {
        return newResult;
    }

    /**
     * Kept in its own field apart from result, so recording the latest answer leaves the stored
     * result untouched.
     */
    public void setNewResult(int newResult) {
        this.newResult = newResult;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
