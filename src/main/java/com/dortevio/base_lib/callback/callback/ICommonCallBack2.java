/*
 * Adds a success callback that carries an extra string with the result.
 */
package com.dortevio.base_lib.callback.callback;

/**
 * 描述：
 * 通用的回调函数
 * <p>
 */
public interface ICommonCallBack2<R, E> extends ICommonCallBack<R, E> {

    void onSuccess(R responseBody, String s);
}
