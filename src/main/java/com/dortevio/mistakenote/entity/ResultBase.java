/*
 * Common code and msg of every result type in this package; it is Serializable, so subclass
 * results can go to object streams as long as their own fields are serializable too.
 */
package com.dortevio.mistakenote.entity;

import java.io.Serializable;

/**
 * 错题本接口返回的公共部分：code（200、302 为成功，见 ApiConstant）和 msg。各接口的数据在子类的 value 中。
 */
public class ResultBase implements Serializable {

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
