/*
 * Single-method callback that hands one value of type T to a listener.
 */
package com.dortevio.knowledge.base;

public interface IBaseEventCallback<T> {
    void onEvent(T data);
}
