/*
 * Carries only a success flag, which stays false unless filled from outside.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * 名称: 英语语法掌握状态返回实体类
 */
public class EnglishGrammarStateBean {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
