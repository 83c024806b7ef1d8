/*
 * An immutable name/value pair whose flag decides whether getValueEncoded URL-encodes the value as
 * UTF-8.
 */
package com.selvotec.core;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 一个请求参数。encoded 为 true 时值在发送（和签名）时按 UTF-8 做 URL 编码，false 时原样发送。
 */
public class Param {
    private final String name;
    private final String value;
    private final boolean encoded;

    public Param(String name, String value, boolean encoded) {
        this.name = name;
        this.value = value;
        this.encoded = encoded;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isEncoded() {
        return encoded;
    }

    public String getValueEncoded() {
        if (value == null) {
            // A null value is sent as an empty string rather than the text "null".
            return "";
        }
        if (!encoded) {
            return value;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this fallback to the raw value is not reached in
            // practice.
            return value;
        }
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
