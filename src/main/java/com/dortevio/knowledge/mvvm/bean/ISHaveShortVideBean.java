/*
 * Carries a success flag and an int data value that marks whether a short video exists; data
 * defaults to 0.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * 名称: 是否有短视频返回实体类
 */
public class ISHaveShortVideBean {

    private boolean success;
    //1 有短视频
    private int data;

    public boolean isSuccess() {
        return success;
    }

    public int getData() {
        return data;
    }
}
