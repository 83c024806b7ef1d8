/*
 * A runtime exception that carries the server's numeric error code along with its message.
 */
package com.dortevio.network.http;

/**
 * 服务器返回的业务错误。
 */
public class ApiException extends RuntimeException {

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
