package com.dortevio.uBuddyNew.server_eval.entity;

/**
 * Reply of the evaluation server: msgCode 1 for success, a message, and the result data.
 */
public class SerEvalResp<T extends BaseSerEvalResult> {

    private int msgCode;
    private String message;
    private T data;

    public int getMsgCode() {
        return msgCode;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "SerEvalResp{msgCode=" + msgCode + ", message='" + message + "', data=" + data + "}";
    }
}
