/*
 * Serializable carrier of the settings for one exercise screen: book, module and knowledge
 * identifiers, question lists, type codes and answer-record flags. It has no logic; callers fill
 * it through the setters and readers get back the same values. List fields are stored and returned
 * by reference rather than copied. Java serialization of an instance succeeds only if every object
 * in its lists, including each QuestionBean, is itself serializable.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExerciseFragmentParam implements Serializable {
    private String bookId;//教材id
    private String moduleId;//教材单元
    private String knowledgeName;//教材
    private String mFrom;//Relearn：补学 Specialitem：专项练习 Wrongquestion:错题本
    /**
     * Defaults to false, so the reader sees false unless setFull(true) has been called.
     */
    private boolean isFull = false;//判断显示哪个试卷模块
    /**
     * Unset, this stays 0, which cannot be told apart from an item whose id really is 0.
     */
    private int menuid;//年级dialog的侧边栏选中的item的id

    private String mKnowledgeId;
    /**
     * ExerciseParam stores its topicType as a String, but this one is an int, so moving the value
     * between the two beans needs a conversion.
     */
    private int topicType;
    private List<QuestionBean> questionData;
    /**
     * Declared as ArrayList rather than List, so callers must pass that concrete class; the other
     * list fields accept any List.
     */
    private ArrayList<String> questionIds;//选题试卷id数据
    /**
     * A count kept as a String, so readers must parse it and handle null or non-numeric text
     * themselves.
     */
    private String selectQuestion;//选择题的数量
    private String title;
    private int taskType;
    private int topicTypeNew;//题目类型
    private int qType;//语，数，英
    /**
     * Stored by reference: later changes to the caller's list show through
     * getQuestionAnswerRecordList, and the reverse.
     */
    private List<Integer> questionAnswerRecordList;
    private String setModuleName;//运营区域模块名称
    private List<String> questionTypeList;
    private List<String> questionTitleList;
    /**
     * The type codes are digits held as text, so a check for type 0 must compare with the string
     * "0", not the int 0.
     */
    private String recordType;//模块类型:0 巩固练习；1提优训练；2专项练习
    private String moduleTopicAndYazhouTopic;//表情和亚洲冠军杯
    private String challengeModule;//综合能力测试
    private String moduleDescribe;//模块描述
    /**
     * With the accessors isHaveAnswerRecord and setHaveAnswerRecord, bean-style tools name this
     * property haveAnswerRecord; it defaults to false.
     */
    private boolean isHaveAnswerRecord;//是否有做题记录
    private String appFrom;//专项作业的appFrom

    public String getChallengeModule() {
        return challengeModule;
    }

    public void setChallengeModule(String challengeModule) {
        this.challengeModule = challengeModule;
    }

    public String getModuleDescribe() {
        return moduleDescribe;
    }

    public void setModuleDescribe(String moduleDescribe) {
        this.moduleDescribe = moduleDescribe;
    }

    public boolean isHaveAnswerRecord() {
        return isHaveAnswerRecord;
    }

    public void setHaveAnswerRecord(boolean haveAnswerRecord) {
        isHaveAnswerRecord = haveAnswerRecord;
    }

    public List<Integer> getQuestionAnswerRecordList() {
        return questionAnswerRecordList;
    }

    public void setQuestionAnswerRecordList(List<Integer> questionAnswerRecordList) {
        this.questionAnswerRecordList = questionAnswerRecordList;
    }

    public String getSetModuleName() {
        return setModuleName;
    }

    /**
     * The field name itself begins with set, hence the doubled accessor names setSetModuleName and
     * getSetModuleName.
     */
    public void setSetModuleName(String setModuleName) {
        this.setModuleName = setModuleName;
    }

    public List<String> getQuestionTypeList() {
        return questionTypeList;
    }

    public void setQuestionTypeList(List<String> questionTypeList) {
        this.questionTypeList = questionTypeList;
    }

    public List<String> getQuestionTitleList() {
        return questionTitleList;
    }

    public void setQuestionTitleList(List<String> questionTitleList) {
        this.questionTitleList = questionTitleList;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getModuleTopicAndYazhouTopic() {
        return moduleTopicAndYazhouTopic;
    }

    public void setModuleTopicAndYazhouTopic(String moduleTopicAndYazhouTopic) {
        this.moduleTopicAndYazhouTopic = moduleTopicAndYazhouTopic;
    }

    /**
     * The lower-case q after get matches the field qType; the value is 0 when never set.
     */
    public int getqType() {
        return qType;
    }

    public void setqType(int qType) {
        this.qType = qType;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getKnowledgeName() {
        return knowledgeName;
    }

    public void setKnowledgeName(String knowledgeName) {
        this.knowledgeName = knowledgeName;
    }

    public boolean isFull() {
        return isFull;
    }

    public void setFull(boolean full) {
        isFull = full;
    }

    public int getMenuid() {
        return menuid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }

    public String getmKnowledgeId() {
        return mKnowledgeId;
    }

    public void setmKnowledgeId(String mKnowledgeId) {
        this.mKnowledgeId = mKnowledgeId;
    }

    public int getTopicType() {
        return topicType;
    }

    public int getTopicTypeNew() {
        return topicTypeNew;
    }

    public void setTopicTypeNew(int topicTypeNew) {
        this.topicTypeNew = topicTypeNew;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    /**
     * Returns the stored list itself; adding or removing ids through it changes this object's
     * state, and it is null until setQuestionIds runs.
     */
    public ArrayList<String> getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(ArrayList<String> questionIds) {
        this.questionIds = questionIds;
    }

    public String getSelectQuestion() {
        return selectQuestion;
    }

    public void setSelectQuestion(String selectQuestion) {
        this.selectQuestion = selectQuestion;
    }

    public String getmFrom() {
        return mFrom;
    }

    public void setmFrom(String mFrom) {
        this.mFrom = mFrom;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Null until setQuestionData is called, so readers should check before iterating.
     */
    public List<QuestionBean> getQuestionData() {
        return questionData;
    }

    public void setQuestionData(List<QuestionBean> questionData) {
        this.questionData = questionData;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public String getAppFrom() {
        return appFrom;
    }

    public void setAppFrom(String appFrom) {
        this.appFrom = appFrom;
    }
}
