/*
 * Read-only holder of an upload reply's code, message and typed data; the class itself defines no
 * setters.
 */
package com.dortevio.sync_task.bean;

/**
 * 上传接口的返回：{code, message, data}
 */
public class BaseResponse<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
