/*
 * Builds a request signature: method, url, each parameter as name=value in ascending name order,
 * and the secret are joined with no separator and hashed by Digest.digestMD5.
 */
package com.dortevio.tools;

import com.renvalix.flie.Digest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 请求签名：MD5(请求方法 + 地址 + 按参数名升序的 name=value + 密钥)，中间无分隔符。
 */
public class SignUtil {

    public static String getSign(String url, String method, String secret, Map<String, Object> params) {
        StringBuilder builder = new StringBuilder(method + url);
        if (params != null) {
            List<String> names = new ArrayList<>(params.keySet());
            // Sorting makes the signature independent of the map's order; String.compareTo puts
            // uppercase names before lowercase ones.
            Collections.sort(names);
            for (String name : names) {
                // A null parameter value is appended as the text "null", as is a null secret
                // below.
                builder.append(name).append("=").append(params.get(name));
            }
        }
        builder.append(secret);
        return Digest.digestMD5(builder.toString());
    }

    /**
     * 同 getSign，参数值为字符串。
     */
    public static String getSign1(String url, String method, String secret, Map<String, String> params) {
        return com.dortevio.network.util.SignUtil.getSign(url, method, secret, params);
    }
}
