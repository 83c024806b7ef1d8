/*
 * Reports a data fetch as either a typed result or a failure message.
 */
package com.dortevio.knowledge.base;

/**
 * 数据获取结果处理
 */
public interface ResultCallBack<T> {

    void successCallBack(T data);

    void failedCallBack(String msg);
}
