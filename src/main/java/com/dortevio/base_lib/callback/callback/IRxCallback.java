package com.dortevio.base_lib.callback.callback;

import io.reactivex.Observer;

/**
 * 描述：
 * RxJava 的回调接口
 * <p>
 */
public interface IRxCallback<T> extends Observer<T> {
}
