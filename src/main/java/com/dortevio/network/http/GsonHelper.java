/*
 * Wraps one shared Gson instance for parsing and writing JSON. The parsing methods catch malformed
 * JSON, print the stack trace and return null, so callers must treat null as failure.
 */
package com.dortevio.network.http;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Gson 的解析与生成。解析失败时返回 null。
 */
public class GsonHelper {

    /**
     * Gson instances are thread-safe, so this single instance serves every caller.
     */
    private static final Gson sGson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return sGson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Object fromJson(String json, Type type) {
        try {
            return sGson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param clazz 元素的数组类型，如 Bean[].class
     * @return ArrayList；json 为空或解析失败时返回 null
     */
    public static <T> List<T> fromJsonToList(String json, Class<T[]> clazz) {
        T[] array = fromJson(json, clazz);
        if (array == null) {
            return null;
        }
        // The array is copied into an ArrayList because Arrays.asList has a fixed size, so callers
        // can add or remove elements.
        return new ArrayList<>(Arrays.asList(array));
    }

    public static String toJson(Object object) {
        return sGson.toJson(object);
    }
}
