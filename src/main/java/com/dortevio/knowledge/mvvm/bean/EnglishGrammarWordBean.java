/*
 * Carries only a success flag, read-only and false by default.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * 名称: 英语语法单词列表返回实体类
 */
public class EnglishGrammarWordBean {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
