/*
 * Response carrying the ask switch as an int alongside the common code and msg.
 */
package com.dortevio.mistakenote.entity;

/**
 * 问答（错题搜索）开关：value 为 1 时打开。
 */
public class ResultAskSwitch extends ResultBase {

    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
