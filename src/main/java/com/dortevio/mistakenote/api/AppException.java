/*
 * Checked exception that carries an error code with its message; getErrorMessage returns the same
 * text that was passed to super.
 */
package com.dortevio.mistakenote.api;

/**
 * 错题本接口的失败：网络错误时 code 为 HTTP 状态（无响应时 -1），服务器返回失败时 code 为返回的 code。
 */
public class AppException extends Exception {

    private final int code;
    private final String errorMessage;

    public AppException(int code, String errorMessage) {
        super(errorMessage);
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
