/*
 * Maps the automatic-selection reply: a success flag and a list of Integer values, null when the
 * reply has none.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.util.List;

/**
 * 名称: 自动选择知识点返回实体类
 */
public class AutomaticBean {

    private boolean success;
    private List<Integer> data;

    public boolean isSuccess() {
        return success;
    }

    public List<Integer> getData() {
        return data;
    }
}
