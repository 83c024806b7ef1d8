/*
 * Value object for one stored mastery record of a knowledge point. It holds the name and id, how
 * many times the point was tested, the mastery rate, subject, user id, education stage and the
 * time it was added, filled column by column by DemoKnowledgeMasterOper.
 */
package com.dortevio.midtesting.knowledge;

import com.dortevio.gameplatform.PrintLog;

/**
 * Descriptor：内容掌握度实体类
 */
public class KnowledgeMaster {
    /**
     * Three mastery level codes, 1 for excellent down to 3 for nothing; masterRate is a plain int
     * and nothing in this class checks it against them.
     */
    public static final int sMasterExcellent = 1; // 掌握度等级
    public static final int sMasterGeneral = 2;
    public static final int sMasterNothing = 3;
    private String knowledgeName; // 知识点名称
    private String knowledgeId; // 知识点ID
    private int testFrequency; // 测试次数
    private int masterRate; // 掌握度
    private int subject; // 科目
    private int uId; // 帐号ID
    private String eduStage; // 学段
    /**
     * Kept as the provider's string, not parsed into a date.
     */
    private String addTime; // 添加时间

    public String getKnowledgeName() {
        return knowledgeName;
    }

    public void setKnowledgeName(String knowledgeName) {
        this.knowledgeName = knowledgeName;
    }

    public String getKnowledgeId() {
        return knowledgeId;
    }

    public void setKnowledgeId(String knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public int getTestFrequency() {
        return testFrequency;
    }

    public void setTestFrequency(int testFrequency) {
        this.testFrequency = testFrequency;
    }

    public int getMasterRate() {
        return masterRate;
    }

    public void setMasterRate(int masterRate) {
        this.masterRate = masterRate;
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public int getuId() {
        return uId;
    }

    public void setuId(int uId) {
        this.uId = uId;
    }

    public String getEduStage() {
        return eduStage;
    }

    public void setEduStage(String eduStage) {
        this.eduStage = eduStage;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    @Override
    public String toString() {
        // Lists every field for logging; unset strings print as null and unset ints as 0.
        return "KnowledgeMaster [knowledgeName=" + knowledgeName + ", knowledgeId=" + knowledgeId + ", testFrequency="
                + testFrequency + ", masterRate=" + masterRate + ", subject=" + subject + ", uId=" + uId + ", eduStage="
                + eduStage + ", addTime=" + addTime + "]";
    }

    protected void log(int level, String msg) {
        String tag = "KnowledgeMaster";
        PrintLog.printLog(tag, msg, level);
    }

    protected void log(String msg) {
        log(1, msg);
    }
}
