/*
 * Carries only a success flag; with no setter it stays false unless assigned from outside.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * 名称: 提交试卷题目返回实体类
 */
public class ComitPagerBean {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
