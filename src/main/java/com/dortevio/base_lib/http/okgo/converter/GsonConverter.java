/*
 * Turns an OkGo HTTP response into an object of the configured type. It reads the whole body as
 * text, logs it and parses it with Gson, and returns null when the body is missing or empty.
 */
package com.dortevio.base_lib.http.okgo.converter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzy.okgo.convert.Converter;
import com.dortevio.base_lib.util.ULog;

import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * okgo请求返回的数据使用Gson进行解析
 */

public class GsonConverter<T> implements Converter<T> {

    private Type type;

    public GsonConverter(Type type) {
        this.type = type;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        Gson gson = new Gson();
        if (response.body() != null) {
            // string() consumes the body, so it can be read only once here.
            String result = response.body().string();
            ULog.e("request", "body " + result);
            if (TextUtils.isEmpty(result)) {
                return null;
            } else {
                T value = gson.fromJson(result, type);
                return value;
            }
        }
        return null;
    }
}
