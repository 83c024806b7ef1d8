package com.selvotec.core;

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
}
