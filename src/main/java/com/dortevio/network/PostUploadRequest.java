/*
 * A Volley request that sends either a raw string body or a form built from ParamterEntity pairs,
 * and parses the reply as a JSONObject. A non-null body takes priority in both getBody and
 * getBodyContentType, and only bodyType "json" changes the content type. Without a body, Volley's
 * own form encoding of getParams applies.
 */
package com.dortevio.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 返回 json 对象的 Volley 请求：请求体为 body（bodyType 为 "json" 时按 application/json 发送），
 * 没有 body 时发送 params 表单。
 */
public class PostUploadRequest extends Request<JSONObject> {

    private static final String CHARSET = "utf-8";

    private final ParamterEntity[] mParams;
    private final String mBody;
    private final String mBodyType;
    private final Response.Listener<JSONObject> mListener;

    public PostUploadRequest(int method, String url, ParamterEntity[] params, String body, String bodyType,
                             Response.ErrorListener errorListener, Response.Listener<JSONObject> listener) {
        super(method, url, errorListener);
        mParams = params;
        mBody = body;
        mBodyType = bodyType;
        mListener = listener;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Null entries, names or values are skipped, and a repeated name keeps the last value.
        Map<String, String> map = new HashMap<>();
        if (mParams != null) {
            for (ParamterEntity p : mParams) {
                if (p != null && p.getName() != null && p.getValue() != null) {
                    map.put(p.getName(), p.getValue());
                }
            }
        }
        return map;
    }

    @Override
    public String getBodyContentType() {
        // A body with any other bodyType, including null, is still sent raw but keeps Volley's
        // default form content type.
        if (mBody != null && "json".equalsIgnoreCase(mBodyType)) {
            return "application/json; charset=" + CHARSET;
        }
        return super.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (mBody == null) {
            // With no body, Volley builds the request body from the getParams map.
            return super.getBody();
        }
        try {
            return mBody.getBytes(CHARSET);
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset, but utf-8 is always supported in Java,
            // so this branch is not expected to run.
            return mBody.getBytes();
        }
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response's Content-Type header, or is utf-8 when the
            // header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, CHARSET));
            // Cache headers are parsed so Volley can cache the entry. A reply that is valid JSON
            // but not an object, such as an array, throws JSONException and becomes a ParseError.
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // With a null listener, a successful result is dropped without notice.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
