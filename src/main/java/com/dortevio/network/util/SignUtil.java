/*
 * Signs a request by hashing one string of method, URL, name-sorted parameters and secret; a null
 * params map adds nothing.
 */
package com.dortevio.network.util;

import com.renvalix.flie.Digest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 请求签名：MD5(请求方法 + 地址 + 按参数名升序的 name=value + 密钥)，中间无分隔符。
 */
public class SignUtil {

    public static String getSign(String url, String method, String secret, Map<String, String> params) {
        StringBuilder builder = new StringBuilder(method + url);
        if (params != null) {
            List<String> names = new ArrayList<>(params.keySet());
            // Sorting makes the result independent of map iteration order: {b=2, a=1} with GET, /x
            // and secret s hashes "GET/xa=1b=2s".
            Collections.sort(names);
            for (String name : names) {
                builder.append(name).append("=").append(params.get(name));
            }
        }
        builder.append(secret);
        return Digest.digestMD5(builder.toString());
    }
}
