/*
 * Plain holder for a server reply's status code, message, data string and field string, with
 * getters, setters and a toString that prints all four values.
 */
package com.dortevio.midtesting.net;

public class Response {

    /**
     * Holds 0 until set, since no constructor assigns it.
     */
    protected int msgCode;
    protected String message;
    protected String data;
    protected String field;

    public int getMsgCode() {
        return msgCode;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    public String getField() {
        return field;
    }

    public void setMsgCode(int msgCode) {
        this.msgCode = msgCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setField(String field) {
        this.field = field;
    }

	@Override
	public String toString() {
		return "Response [msgCode=" + msgCode + ", message=" + message
				+ ", data=" + data + ", field=" + field + "]";
	}

}
