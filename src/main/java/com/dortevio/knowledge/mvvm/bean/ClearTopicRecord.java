/*
 * Carries only a success flag, which reads false unless filled from outside the class.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * 名称: 清除题目记录返回实体类
 */
public class ClearTopicRecord {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
