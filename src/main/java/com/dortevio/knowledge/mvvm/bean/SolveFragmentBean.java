/*
 * Response wrapper that pairs a success flag with a list of QuestionBean modules; both are
 * read-only.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.util.List;

/**
 * 名称: 解题方法模块返回实体类
 */
public class SolveFragmentBean {

    private boolean success;
    private List<QuestionBean> data;

    public boolean isSuccess() {
        return success;
    }

    public List<QuestionBean> getData() {
        return data;
    }
}
