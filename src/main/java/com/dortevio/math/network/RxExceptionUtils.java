/*
 * Maps a request's Throwable to a Chinese message by testing its type in a fixed order: unknown
 * host, timeout, refused connection, HTTP status, parse errors, then the exception's own message.
 * For HTTP errors the status-range text is replaced by the server's msg when ParseUtil finds one
 * in the error body.
 */
package com.dortevio.math.network;

import android.content.Context;

import com.dortevio.math.utils.ParseUtil;
import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import retrofit2.HttpException;

/**
 * Turns a request failure into the message shown to the user.
 */
public class RxExceptionUtils {

    public static String exceptionHandler(Context context, Throwable e) {
        // Kept when e is null, or matches no branch and has no message.
        String errorMsg = "未知错误";
        if (e instanceof UnknownHostException) {
            errorMsg = "网络不可用";
        } else if (e instanceof SocketTimeoutException) {
            errorMsg = "请求网络超时";
        } else if (e instanceof ConnectException) {
            errorMsg = "连接服务器失败";
        } else if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            errorMsg = convertStatusCode(httpException);
            // An IOException while reading the body leaves the status-range text in place.
            try {
                if (httpException.response() != null && httpException.response().errorBody() != null) {
                    // string() consumes the error body, so it can be read only once.
                    String msg = ParseUtil.getMsg(httpException.response().errorBody().string());
                    if (msg != null) {
                        errorMsg = msg;
                    }
                }
            } catch (IOException ignored) {
            }
        } else if (e instanceof JsonParseException || e instanceof ParseException || e instanceof JSONException) {
            errorMsg = "数据解析错误";
        } else if (e != null && e.getMessage() != null) {
            errorMsg = e.getMessage();
        }
        return errorMsg;
    }

    private static String convertStatusCode(HttpException httpException) {
        // Example: 404 gives the client-error text and 503 the server-error text; codes below 300
        // fall through to the HTTP reason phrase.
        int code = httpException.code();
        if (code >= 500 && code < 600) {
            return "服务器处理请求出错";
        } else if (code >= 400 && code < 500) {
            return "服务器无法处理请求";
        } else if (code >= 300 && code < 400) {
            return "请求被重定向到其他页面";
        }
        return httpException.message();
    }
}
