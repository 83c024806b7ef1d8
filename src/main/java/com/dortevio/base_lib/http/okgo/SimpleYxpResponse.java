/*
 * Holds a status code and a message from a server reply; toSimpleYxpResponse returns a new
 * instance with both fields copied.
 */
package com.dortevio.base_lib.http.okgo;

import java.io.Serializable;

/**
 * 后台返回的JSON数据基础类
 */

public class SimpleYxpResponse implements Serializable {

    public int status;
    public String msg;

    public SimpleYxpResponse toSimpleYxpResponse() {
        SimpleYxpResponse simpleYxpResponse = new SimpleYxpResponse();
        simpleYxpResponse.status = status;
        simpleYxpResponse.msg = msg;
        return simpleYxpResponse;
    }
}
