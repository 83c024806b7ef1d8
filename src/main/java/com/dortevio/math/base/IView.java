/*
 * Callbacks a view implements so view models can report results, errors and messages.
 */
package com.dortevio.math.base;

public interface IView {
    void onSuccess(Object info);

    void onError(String message);

    void toast(String message);

    void close();
}
