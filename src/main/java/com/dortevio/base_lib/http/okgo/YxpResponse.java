/*
 * Generic server reply with a status code, a message and a payload of type T; toString prints all
 * three fields.
 */
package com.dortevio.base_lib.http.okgo;

import java.io.Serializable;

/**
 * 后台返回的JSON数据基础类
 */

public class YxpResponse<T> implements Serializable {
    private static final long serialVersionUID = 5213230387175987834L;

    public int status;
    public String msg;
    public T value;

    @Override
    public String toString() {
        return "YxpResponse{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", value=" + value +
                '}';
    }
}
