/*
 * Holds only a success flag, false until filled; there is no setter.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * 名称: 提交知识点模块题目返回实体类
 */
public class KnowledgeModuleQuestionBean {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
