/*
 * Generic response wrapper whose payload, of type T, sits under data, unlike Response1, which
 * keeps it under value; code and msg sit beside it.
 */
package com.dortevio.mistakenote.entity;

/**
 * 以 data 为数据的通用响应（JsonUtil.json2response 按类型转换 data）。
 */
public class Response<T> {
    private int code;
    private String msg;
    private T data;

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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
