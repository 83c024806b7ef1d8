/*
 * Holds a server reply's status and message, and keeps its payload as an unparsed Gson JsonElement
 * so callers can decode value into whatever type they need.
 */
package com.dortevio.network;

import com.google.gson.JsonElement;
import com.selvotec.IBean;

/**
 * 通用响应：状态、消息和原样保留的有效载荷 value。
 */
public class MyResponse implements IBean {

    private String status;

    private String msg;

    private JsonElement value;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public JsonElement getValue() {
        return value;
    }
}
