/*
 * Mutable holder of a response code and message; before any setter runs, getCode returns 0 and
 * getMsg returns null.
 */
package com.dortevio.math.base;

/**
 * Error body of the back end: {"code":..,"msg":".."}.
 */
public class BaseRes {
    private int code;
    private String msg;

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
}
