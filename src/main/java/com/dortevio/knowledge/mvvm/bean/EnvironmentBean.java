/*
 * Mutable holder for five endpoint strings and five boolean switches, with no logic: each getter
 * returns exactly what its setter last stored, and the strings stay null until set.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * @description:替换环境使用的bean
 */
public class EnvironmentBean {

    private String shortEnvironment;//印象笔记视频域名

    private String knowledgeEnvironment;//印象笔记域名

    private String demoEnvironment;//拯救大作战域名

    private String getTopicEnvironment;//薄弱知识点出题

    private String examPagerEnvironment;//试卷域名

    /**
     * The four encryption switches default to true, so a bean whose setters are never called
     * reports encryption as on for every endpoint.
     */
    private boolean shortVideoEncryption = true;

    private boolean knowledgeEncryption = true;

    private boolean getTopicEncryption = true;

    private boolean isExamEncryption = true;

    /**
     * This switch alone defaults to false and reports false until setShowTopicInfo(true) is
     * called.
     */
    private boolean isShowTopicInfo;

    public String getExamPagerEnvironment() {
        return examPagerEnvironment;
    }

    public void setExamPagerEnvironment(String examPagerEnvironment) {
        this.examPagerEnvironment = examPagerEnvironment;
    }

    public boolean isExamEncryption() {
        return isExamEncryption;
    }

    /**
     * The is-prefixed field pairs with an isExamEncryption getter and a setExamEncryption setter,
     * so bean-style tools see the property as examEncryption.
     */
    public void setExamEncryption(boolean examEncryption) {
        isExamEncryption = examEncryption;
    }

    public boolean isKnowledgeEncryption() {
        return knowledgeEncryption;
    }

    public void setKnowledgeEncryption(boolean knowledgeEncryption) {
        this.knowledgeEncryption = knowledgeEncryption;
    }

    public boolean isShortVideoEncryption() {
        return shortVideoEncryption;
    }

    public void setShortVideoEncryption(boolean shortVideoEncryption) {
        this.shortVideoEncryption = shortVideoEncryption;
    }

    public boolean isGetTopicEncryption() {
        return getTopicEncryption;
    }

    public void setGetTopicEncryption(boolean getTopicEncryption) {
        this.getTopicEncryption = getTopicEncryption;
    }

    public String getDemoEnvironment() {
        return demoEnvironment;
    }

    public void setDemoEnvironment(String demoEnvironment) {
        this.demoEnvironment = demoEnvironment;
    }

    public String getShortEnvironment() {
        return shortEnvironment;
    }

    public void setShortEnvironment(String shortEnvironment) {
        this.shortEnvironment = shortEnvironment;
    }

    public String getKnowledgeEnvironment() {
        return knowledgeEnvironment;
    }

    public void setKnowledgeEnvironment(String knowledgeEnvironment) {
        this.knowledgeEnvironment = knowledgeEnvironment;
    }

    /**
     * The property name itself begins with get, which is why its accessors read
     * getGetTopicEnvironment and setGetTopicEnvironment.
     */
    public String getGetTopicEnvironment() {
        return getTopicEnvironment;
    }

    public void setGetTopicEnvironment(String getTopicEnvironment) {
        this.getTopicEnvironment = getTopicEnvironment;
    }

    public boolean isShowTopicInfo() {
        return isShowTopicInfo;
    }

    /**
     * Same pairing as the exam switch: the field isShowTopicInfo is exposed as the bean property
     * showTopicInfo.
     */
    public void setShowTopicInfo(boolean showTopicInfo) {
        isShowTopicInfo = showTopicInfo;
    }
}
