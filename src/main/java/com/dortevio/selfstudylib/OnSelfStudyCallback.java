/*
 * Single-method callback through which the asynchronous queries deliver their result.
 */
package com.dortevio.selfstudylib;

public interface OnSelfStudyCallback<T> {

    void onSelfGetData(T data);
}
