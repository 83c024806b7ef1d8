package com.dortevio.math.network.bage;

/**
 * Reply envelope of the teacher back end: {"code":200,"msg":"..","data":..}. Code 401 means the
 * login has expired (see BaseObserver).
 */
public class ResponseData<T> {
    private int code;
    private String msg;
    private T data;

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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
