/*
 * Keeps one Gson instance, created when the class loads; getInstance and fromJson both use that
 * same instance.
 */
package com.dortevio.knowledge.network;

import com.google.gson.Gson;

/**
 * 共用的 Gson 实例
 */
public class GsonUtils {
    private static final Gson sGson = new Gson();

    public static Gson getInstance() {
        return sGson;
    }

    /**
     * 解析失败时抛出 JsonSyntaxException
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        return sGson.fromJson(json, classOfT);
    }
}
