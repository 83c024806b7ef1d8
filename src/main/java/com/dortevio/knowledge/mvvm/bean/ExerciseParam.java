/*
 * Serializable parameter set for starting an exercise: identifiers of the book, module and
 * knowledge point, the source tag, chosen question ids, type codes and answer-record data. Every
 * member is a plain getter or setter with no checks, so null and empty values pass straight
 * through, and lists are shared with the caller rather than copied.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExerciseParam implements Serializable {
    private String bookId;//教材id
    private String moduleId;//教材单元id
    private String mKnowledgeId;//知识点id
    private String knowledgeName;//教材\单元名称
    private String mFrom;//补学 专项 错题
    private ArrayList<String> questionIds;//选题试卷id数据
    /**
     * Held as a String here, while ExerciseFragmentParam keeps its topicType as an int.
     */
    private String topicType;//题目测试类型
    private int qType;//语，数，英
    /**
     * Unset, this stays 0, a value the class does not separate from a real subject id.
     */
    private int subjectId;
    /**
     * The explicit 0 matches Java's default for int; it is read and written through getTopicResult
     * and setTopicResult, whose names drop the Test part.
     */
    private int topicTestResult = 0;
    private List<String> questionTypeList;
    private List<String> questionTitleList;
    private String title;
    /**
     * Only 0 and 1 are described; the setter accepts any int, and an unset value reads as 0, the
     * same as the new-question form.
     */
    private int topicTypeNew;//0 为新题形式 1：旧题形式
    private List<Integer> questionAnswerRecordList;
    /**
     * Type codes arrive as text, so compare against "0", "1" or "2" as strings.
     */
    private String recordType;//模块类型:0 巩固练习；1提优训练；2专项练习
    private String moduleName;//试卷名称:个性化练习
    private String moduleDescribe;//模块描述
    private String moduleTopicAndYazhouTopic;//表情和亚洲冠军杯
    private String challengeModule;//综合能力测试
    /**
     * Exposed as property haveAnswerRecord through isHaveAnswerRecord and setHaveAnswerRecord;
     * defaults to false.
     */
    private boolean isHaveAnswerRecord;//是否有做题记录


    public String getChallengeModule() {
        return challengeModule;
    }

    public void setChallengeModule(String challengeModule) {
        this.challengeModule = challengeModule;
    }

    public String getModuleTopicAndYazhouTopic() {
        return moduleTopicAndYazhouTopic;
    }

    public void setModuleTopicAndYazhouTopic(String moduleTopicAndYazhouTopic) {
        this.moduleTopicAndYazhouTopic = moduleTopicAndYazhouTopic;
    }

    public boolean isHaveAnswerRecord() {
        return isHaveAnswerRecord;
    }

    public void setHaveAnswerRecord(boolean haveAnswerRecord) {
        isHaveAnswerRecord = haveAnswerRecord;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public List<Integer> getQuestionAnswerRecordList() {
        return questionAnswerRecordList;
    }

    public void setQuestionAnswerRecordList(List<Integer> questionAnswerRecordList) {
        this.questionAnswerRecordList = questionAnswerRecordList;
    }

    public String getModuleDescribe() {
        return moduleDescribe;
    }

    public void setModuleDescribe(String moduleDescribe) {
        this.moduleDescribe = moduleDescribe;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    /**
     * The lower-case q after get mirrors the field name qType.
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

    public int getTopicTypeNew() {
        return topicTypeNew;
    }

    public void setTopicTypeNew(int topicTypeNew) {
        this.topicTypeNew = topicTypeNew;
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

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    /**
     * Reads topicTestResult despite the shorter accessor name; returns 0 until setTopicResult is
     * called.
     */
    public int getTopicResult() {
        return topicTestResult;
    }

    public void setTopicResult(int topicResult) {
        this.topicTestResult = topicResult;
    }

    public String getmFrom() {
        return mFrom;
    }

    public void setmFrom(String mFrom) {
        this.mFrom = mFrom;
    }

    public String getmKnowledgeId() {
        return mKnowledgeId;
    }

    public void setmKnowledgeId(String mKnowledgeId) {
        this.mKnowledgeId = mKnowledgeId;
    }

    /**
     * Returns the stored ArrayList itself, so edits through it change this object, and it is null
     * until setQuestionIds runs.
     */
    public ArrayList<String> getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(ArrayList<String> questionIds) {
        this.questionIds = questionIds;
    }

    public String getKnowledgeName() {
        return knowledgeName;
    }

    public void setKnowledgeName(String knowledgeName) {
        this.knowledgeName = knowledgeName;
    }

    /**
     * Returns the raw text as stored; no parsing or default is applied, so an unset value comes
     * back null.
     */
    public String getTopicType() {
        return topicType;
    }

    public void setTopicType(String topicType) {
        this.topicType = topicType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
