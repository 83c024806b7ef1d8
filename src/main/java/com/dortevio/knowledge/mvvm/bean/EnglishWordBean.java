/*
 * Holds one English word's study state: its current and old master codes, its current and old test
 * results, a change flag for each, and the EngDataFromSyncLearning it came from. Most fields are
 * public, so callers can write them directly as well as through the setters, which only store
 * values.
 */
package com.dortevio.knowledge.mvvm.bean;

import com.dortevio.magichanzicollege.EngDataFromSyncLearning;

/**
 * @Title: EnglishWordBean
 * @Package com.dortevio.knowledge.mvvm.bean
 * @Description: 英语生字bean
 */
public class EnglishWordBean {
    public String word;
    /**
     * The default "3" differs from oldmaster's default "0", so a new bean's master and oldmaster
     * differ until one is set.
     */
    public String master = "3";  //U E 认识 不认识 模糊
    public String oldmaster = "0";
    /**
     * Public int that defaults to 0, the same as oldTestResult, so a new bean shows no test-result
     * difference.
     */
    public int testResult;
    public int oldTestResult;
    /**
     * Private, unlike testResult, so it can only be changed through setTestResultChange.
     */
    private boolean testResultChange;
    public String userid;    //用户id
    private EngDataFromSyncLearning dataElementSync;


    private boolean isSelect;
    /**
     * Separate from testResultChange, and nothing here sets either flag from the stored values.
     */
    private boolean isChange;  //自己是否被修改过了


    public int getTestResult() {
        return testResult;
    }

    public int getOldTestResult() {
        return oldTestResult;
    }

    public void setOldTestResult(int oldTestResult) {
        this.oldTestResult = oldTestResult;
    }

    public boolean isTestResultChange() {
        return testResultChange;
    }

    public void setTestResultChange(boolean testResultChange) {
        this.testResultChange = testResultChange;
    }

    public void setTestResult(int testResult) {
        this.testResult = testResult;
    }

    public EngDataFromSyncLearning getDataElementSync() {
        return dataElementSync;
    }

    public void setDataElementSync(EngDataFromSyncLearning dataElementSync) {
        this.dataElementSync = dataElementSync;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getMaster() {
        return master;
    }

    public void setMaster(String master) {
        this.master = master;
    }

    public String getOldmaster() {
        return oldmaster;
    }

    public void setOldmaster(String oldmaster) {
        this.oldmaster = oldmaster;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isChange() {
        return isChange;
    }

    public void setChange(boolean change) {
        isChange = change;
    }
}
