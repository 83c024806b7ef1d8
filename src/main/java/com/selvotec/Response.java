/*
 * Carries one request's outcome: status code, response text, parsed bean, raw body and exception.
 * It is a plain mutable holder filled through its setters.
 */
package com.selvotec;

import android.text.TextUtils;

import okhttp3.ResponseBody;

/**
 * 请求结果：状态码、响应字符串（@CallResp/@CallRespString）、解析后的实体（@CallResp）、
 * 响应体（@CallRespStream，由使用者关闭）和异常。
 */
public class Response {
    private int statusCode;
    private String respStr;
    private IBean bean;
    private ResponseBody responseBody;
    private Exception exception;

    public Response() {
    }

    public boolean isSuccess() {
        // Success needs both no exception and a 2xx code. For example, a 200 with an exception set
        // is still a failure, and a 304 is not a success.
        return exception == null && statusCode >= 200 && statusCode < 300;
    }

    public boolean isEmpty() {
        // True for a null or zero-length response string, whatever the status code is.
        return TextUtils.isEmpty(respStr);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getRespStr() {
        return respStr;
    }

    public void setRespStr(String respStr) {
        this.respStr = respStr;
    }

    public IBean getBean() {
        return bean;
    }

    public void setBean(IBean bean) {
        this.bean = bean;
    }

    public ResponseBody getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(ResponseBody responseBody) {
        this.responseBody = responseBody;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    @Override
    public String toString() {
        // Leaves out the bean and the body, so printing a Response never touches the ResponseBody
        // stream.
        return "Response{statusCode=" + statusCode + ", respStr=" + respStr + ", exception=" + exception + "}";
    }
}
