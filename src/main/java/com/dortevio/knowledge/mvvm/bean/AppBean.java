/*
 * Plain holder of an app name and a content string for a knowledge-point jump; both are null until
 * set, and nothing checks them.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * 名称: 知识点跳转的应用
 */
public class AppBean {

    private String appName;
    private String content;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
