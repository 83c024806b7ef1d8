/*
 * Shares one Gson instance; fromJson prints and swallows only JsonSyntaxException and returns
 * null, so callers test for null.
 */
package com.dortevio.clipvideocore.utils.network;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Gson 读写
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object obj, Class<?> cls) {
        return GSON.toJson(obj, cls);
    }

    /** 格式不对时返回 null */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
