/*
 * Carries only a success flag, false by default.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * 名称: 英语语法列表返回实体类
 */
public class EnglishGrammarGrammarBean {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
