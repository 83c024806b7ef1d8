/*
 * Value object for one assessment result: a knowledge point's mastery rate before and after, the
 * user id and the mode it was taken in, filled from a provider row by KnowledgeChangeMasterOper.
 */
package com.dortevio.midtesting.knowledge;

import com.dortevio.gameplatform.PrintLog;

/**
 * Descriptor：评测后内容掌握度实体类
 */
public class KnowledgeChangeMaster {
    private String knowledgeName; // 知识点名称
    private String knowledgeId; // 知识点ID
    /**
     * Held as an int here, although the query binds the user id as the string from UserInfo.
     */
    private int uId; // 帐号ID
    private int lastMasterRate; // 上一次掌握度
    private int masterRate; // 本次掌握度
    /**
     * Read from the mode column as an int, while the lookup receives the mode as a string
     * argument.
     */
    private int demoMode; // 体验模式or测试模式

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

    public int getuId() {
        return uId;
    }

    public void setuId(int uId) {
        this.uId = uId;
    }

    public int getLastMasterRate() {
        return lastMasterRate;
    }

    public void setLastMasterRate(int lastMasterRate) {
        this.lastMasterRate = lastMasterRate;
    }

    public int getMasterRate() {
        return masterRate;
    }

    public void setMasterRate(int masterRate) {
        this.masterRate = masterRate;
    }

    public int getDemoMode() {
        return demoMode;
    }

    public void setDemoMode(int demoMode) {
        this.demoMode = demoMode;
    }

    @Override
    public String toString() {
        return "KnowledgeChangeMaster [knowledgeName=" + knowledgeName + ", knowledgeId=" + knowledgeId + ", uId="
                + uId + ", lastMasterRate=" + lastMasterRate + ", masterRate=" + masterRate + ", demoMode=" + demoMode
                + "]";
    }

    protected void log(int level, String msg) {
        String tag = "KnowledgeChangeMaster";
        PrintLog.printLog(tag, msg, level);
    }

    /**
     * Logs at level 1 under the KnowledgeChangeMaster tag.
     */
    protected void log(String msg) {
        log(1, msg);
    }
}
