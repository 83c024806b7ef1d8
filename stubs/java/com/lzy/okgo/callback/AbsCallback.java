/*
 * Stand-in for OkGo 3.x (com.lzy.okgo, served only by the old JCenter): a small request builder over OkHttp 3
 * with the calls this project makes. Responses are not cached (CacheMode is kept but not applied).
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsCallback<T> implements Callback<T> {
    @Override
    public void onStart(Request<T, ? extends Request> request) {
    }

    @Override
    public void onError(Response<T> response) {
        if (response.getException() != null) {
            response.getException().printStackTrace();
        }
    }

    @Override
    public void onFinish() {
    }
}
