/*
 * OkHttp interceptor that adds signing and auth headers to each outgoing request and renders the
 * request and response bodies as text. Each call builds a signature from app key, secret and
 * current timestamp through getSign, which applies MD5 and then Base64. The signature, key and
 * timestamp go into a JSON "lcpt-header". A Bearer Authorization header is added when a stored
 * "ACCESSTOKEN" is present, and Content-Type is set to JSON. After the request is sent,
 * getResponseInfo buffers the response body fully, so the body is still readable by the caller.
 */
package com.dortevio.math.network;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.dortevio.math.NiceMathApplication;
import com.dortevio.math.utils.L;
import com.dortevio.math.utils.MD5Utils;
import com.dortevio.math.utils.MVUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class LogInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        // This single reading goes into both the signed text and the JSON header, so both carry
        // the same timestamp.
        long timestamp = System.currentTimeMillis();

        // 签名原文：appKey + secret + 时间戳
        String headerStr = "YOUR_APP_KEY" + "YOUR_APP_SECRET" + timestamp;

        HashMap<String, Object> map = new HashMap<>();
        map.put("appKey", "YOUR_APP_KEY");
        map.put("timestamp", timestamp);
        String sign = getSign(headerStr);

        map.put("sign", sign);

        // Built by string concatenation: sign and appKey are quoted, timestamp is a bare number in
        // milliseconds.
        String json = "{\"sign\":\"" + sign + "\",\"appKey\":\"" + "YOUR_APP_KEY" + "\",\"timestamp\":" + timestamp + "}";
        Gson mGson = new Gson();
        mGson.toJson(map);
        Log.d("lcptheader", json);

        String access_token = MVUtils.getMVUtils(NiceMathApplication.getContext()).getString("ACCESSTOKEN");

        String format = "";
        // Without a token no Authorization header is sent, and format stays "" for the header text
        // in the log string.
        if (!TextUtils.isEmpty(access_token)) {
            format = String.format("Bearer %s", access_token);
            builder.addHeader("Authorization", format);
        }

        builder.addHeader("lcpt-header", json);
        builder.addHeader("Content-Type", "application/json");

        // The modified request is sent, but request still refers to the original, so the log
        // string shows the original URL and body.
        Response response = chain.proceed(builder.build());

        String result = String.format("...\n请求链接：%s\n请求头：%s\n请求参数：%s\n请求响应%s", request.url(), format, getRequestInfo(request), getResponseInfo(response));

        int length = result.length();

        String detail = String.format("...\n请求链接：%s\n请求头：%s\n请求参数：%s\n请求响应%s", request.url(), format,
                getRequestInfo(request), getResponseInfo(response));

        return response;
    }

    /**
     * Encodes the UTF-8 bytes of the MD5Utils result in Base64 with NO_WRAP, so the value has no
     * line breaks and can sit inside a header.
     */
    public String getSign(String str) {
        String md5 = MD5Utils.encrypt(str);
        String encode = Base64.encodeToString(md5.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        L.e("getSign", encode);
        return encode;
    }

    private String getRequestInfo(Request request) {
        String reqInfo = "";
        // Gives "" for a null request or one without a body, such as a GET.
        if (request == null) {
            return reqInfo;
        }

        RequestBody requestBody = request.body();
        Headers headers = request.headers();

        if (requestBody == null) {
            return reqInfo;
        }

        if (headers != null && headers.size() > 0) {
            reqInfo = "headers : " + headers.toString();
        }

        // When the body is written, its text replaces the header text; on IOException the header
        // text is returned.
        try {
            final Buffer requestBuffer = new Buffer();
            requestBody.writeTo(requestBuffer);
            // The body is always read as UTF-8, whatever charset the content type names.
            Charset charset = Charset.forName("utf-8");
            reqInfo = requestBuffer.readString(charset);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return reqInfo;
    }

    private String getResponseInfo(Response response) {
        String responseInfo = "";
        // Only 2xx responses are read; any other response yields "".
        if (response != null && response.isSuccessful()) {
            ResponseBody responseBody = response.body();
            long contentLength = responseBody.contentLength();
            BufferedSource source = responseBody.source();
            try {
                // Loads the whole body into the source's buffer; reading a clone below leaves that
                // buffer intact for the code that later consumes the response.
                source.request(Long.MAX_VALUE); // Buffer the entire body.
            } catch (IOException e) {
                e.printStackTrace();
            }
            Buffer buffer = source.buffer();

            Charset charset = Charset.forName("utf-8");

            // A length of -1 (unknown) is still read; only a declared empty body is skipped.
            if (contentLength != 0) {
                responseInfo = buffer.clone().readString(charset);
            }
            return responseInfo;
        }
        return responseInfo;
    }
}
