/*
 * Generic response wrapper whose payload, of type T, sits under value; it otherwise matches
 * Response, which keeps the payload under data, with code and msg beside it.
 */
package com.dortevio.mistakenote.entity;

/**
 * 以 value 为数据的通用响应（JsonUtil.json2response1 按类型转换 value）。
 */
public class Response1<T> {
    private int code;
    private String msg;
    private T value;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
