/*
 * Stand-in for OkGo 3.x (com.lzy.okgo, served only by the old JCenter): a small request builder over OkHttp 3
 * with the calls this project makes. Responses are not cached (CacheMode is kept but not applied).
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.convert.StringConvert;

public abstract class StringCallback extends AbsCallback<String> {
    private final StringConvert convert = new StringConvert();

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        return convert.convertResponse(response);
    }
}
