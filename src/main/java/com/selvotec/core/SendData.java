/*
 * Holds one request's method, base and relative URL, and its query, form and header parameter
 * lists, and turns them into an OkHttp Request. Null lists become empty ones, so the getters never
 * return null. The lists are handed out live, so callers can add to them before toRequest builds
 * the request.
 */
package com.selvotec.core;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * 一次请求将要发送的内容：方法、地址和参数。onInterceptCall 可在发送前修改参数表。
 */
public class SendData {
    private final String method;
    private final String baseUrl;
    private final String suffixUrl;
    private final Params urlParams;
    private final Params formParams;
    private final Params headerParams;

    public SendData(String method, String baseUrl, String suffixUrl, Params urlParams, Params formParams, Params headerParams) {
        this.method = method;
        this.baseUrl = baseUrl;
        this.suffixUrl = suffixUrl;
        this.urlParams = urlParams == null ? new Params() : urlParams;
        this.formParams = formParams == null ? new Params() : formParams;
        this.headerParams = headerParams == null ? new Params() : headerParams;
    }

    /**
     * "GET" 或 "POST"
     */
    public String getMethod() {
        return method;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getSuffixUrl() {
        return suffixUrl;
    }

    /**
     * 基础地址加相对地址，不含参数。
     */
    public String getUrlWithoutParam() {
        String base = baseUrl == null ? "" : baseUrl;
        String suffix = suffixUrl == null ? "" : suffixUrl;
        if (base.endsWith("/") && suffix.startsWith("/")) {
            return base + suffix.substring(1);
        }
        if (!base.isEmpty() && !suffix.isEmpty() && !base.endsWith("/") && !suffix.startsWith("/")) {
            return base + "/" + suffix;
        }
        return base + suffix;
    }

    public Params getUrlParams() {
        return urlParams;
    }

    public Params getFormParams() {
        return formParams;
    }

    public Params getHeaderParams() {
        return headerParams;
    }

    /**
     * 按当前内容生成 OkHttp 请求：地址带 URL 参数，加上请求头；POST 时请求体为表单参数。
     * BaseCall 发送时用它的地址和请求头，STRING / FILE 类型的请求体由 BaseCall 另行生成。
     *
     * @throws IllegalArgumentException 地址无法解析
     */
    public Request toRequest() {
        String url = getUrlWithoutParam();
        // HttpUrl.parse returns null for text that is not an http or https URL, such as a base
        // with no scheme.
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("bad url: " + url);
        }
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        for (Param p : urlParams) {
            if (p.getValue() == null) {
                continue;
            }
            // For encoded params OkHttp percent-encodes the value. The others are added as already
            // encoded, so "a%20b" stays as it is.
            if (p.isEncoded()) {
                urlBuilder.addQueryParameter(p.getName(), p.getValue());
            } else {
                urlBuilder.addEncodedQueryParameter(p.getName(), p.getValue());
            }
        }
        Request.Builder rb = new Request.Builder().url(urlBuilder.build());
        for (Param p : headerParams) {
            if (p.getValue() != null) {
                // header replaces any earlier value with the same name, so when a name repeats,
                // the last value is kept.
                rb.header(p.getName(), headerSafe(p.getValue()));
            }
        }
        // Any method other than exactly "POST" gets no body, and its form list is ignored.
        if ("POST".equals(method)) {
            FormBody.Builder fb = new FormBody.Builder();
            for (Param p : formParams) {
                if (p.getValue() == null) {
                    continue;
                }
                // the form encodes every value, so that '+', '&' and '%' arrive as sent
                fb.add(p.getName(), p.getValue());
            }
            rb.post(fb.build());
        }
        return rb.build();
    }

    /** 请求头的值不能含控制字符和非 ASCII 字符：这些字符按 URL 编码写入。 */
    private static String headerSafe(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Tab and printable ASCII pass through unchanged. For example, "é" becomes "%C3%A9"
            // and a newline becomes "%0A".
            if ((c <= '\u001f' && c != '\t') || c >= '\u007f') {
                sb.append(android.net.Uri.encode(String.valueOf(c)));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
