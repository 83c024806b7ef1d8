/*
 * Generic callback that reports either a success value or a failure value.
 */
package com.dortevio.base_lib.callback.callback;

/**
 * 描述：
 * 通用的回调函数
 * <p>
 */
public interface ICommonCallBack<R, E> {
    void onSuccess(R r);

    void onFail(E e);
}
