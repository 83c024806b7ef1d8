/*
 * Keeps only success and an untyped data field, so callers check its runtime type, such as String,
 * before casting.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * 名称: 通用返回实体类（只关心是否成功，部分接口 data 为字符串）
 */
public class BaseBean {

    private boolean success;
    private Object data;

    public boolean isSuccess() {
        return success;
    }

    public Object getData() {
        return data;
    }
}
