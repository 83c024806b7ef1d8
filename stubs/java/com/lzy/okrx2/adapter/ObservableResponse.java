/*
 * Stand-in for OkRx2 (com.lzy.okrx2, served only by the old JCenter): turns an OkGo request into an RxJava 2
 * Observable that runs the call when subscribed and emits one Response.
 */
package com.lzy.okrx2.adapter;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import io.reactivex.Observable;

public class ObservableResponse<T> implements Request.CallAdapter<T, Observable<Response<T>>> {
    @Override
    public Observable<Response<T>> adapt(Request<T, ?> request) {
        return request.toObservable();
    }
}
