/*
 * Adapts an RxJava Observer to IRequestResultCallBack, tagging each result or error with the
 * request type given at construction. It keeps the current Disposable and disposes of it when a
 * new subscription arrives, on error and on completion. Errors are turned into short user-facing
 * messages before they are passed on.
 */
package com.dortevio.network.http;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import retrofit2.HttpException;

public class BaseSubscriber implements Observer<Object> {

    private String mRequestType;

    private IRequestResultCallBack mRequestResultCallBack;

    private String errorMsg;

    private Disposable disposable;

    public BaseSubscriber(String requestType, IRequestResultCallBack mRequestResultCallBack) {
        this.mRequestResultCallBack = mRequestResultCallBack;
        this.mRequestType = requestType;
    }


    @Override
    public void onSubscribe(Disposable disposable) {
        if (this.disposable != null && !this.disposable.isDisposed()) {
            this.disposable.dispose();
        }
        this.disposable = disposable;
    }

    @Override
    public void onNext(Object o) {
        if (o != null) {
            // Items are cast to String to match the Observable<String> methods of IApiService;
            // null items are dropped.
            mRequestResultCallBack.onRequestSuc(mRequestType, (String) o);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }

        Log.e("http_fail", "onError requestType = " + mRequestType);
        Log.e("http_fail", "onError throwable = " + e);
        // Branch order decides the message: timeouts give 连接超时, connection failures and any
        // HttpException give 网络异常, UnknownHostException gives its class name, and ApiException and
        // all other errors keep their own message.
        if (e instanceof TimeoutException || e instanceof SocketTimeoutException) {

            errorMsg = "连接超时";


        } else if (e instanceof ConnectException || e instanceof HttpException) {
            errorMsg = "网络异常";
        } else if (e instanceof ApiException) {
            errorMsg = e.getMessage();
        } else if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            int code = (httpException).response().code();
        } else if (e instanceof UnknownHostException) {
            errorMsg = "UnknownHostException";
        } else {
            errorMsg = e.getMessage();
        }

        // Each error reports once through onRequestErr, even when errorMsg is null because the
        // throwable has no message.
        mRequestResultCallBack.onRequestErr(mRequestType, errorMsg);
    }


    @Override
    public void onComplete() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
