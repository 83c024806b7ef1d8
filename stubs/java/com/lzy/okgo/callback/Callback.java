/*
 * Stand-in for OkGo 3.x (com.lzy.okgo, served only by the old JCenter): a small request builder over OkHttp 3
 * with the calls this project makes. Responses are not cached (CacheMode is kept but not applied).
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/** Called on the main thread: onStart, then onSuccess or onError, then onFinish. */
public interface Callback<T> extends Converter<T> {
    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();
}
