/*
 * Converts between JSON text and Java objects, mostly with Gson; fastjson is used for the string
 * map, and a shared Gson parser is used for validation. Several helpers absorb failures and return
 * empty or partial results rather than throwing. getJson reads a whole asset file into one string.
 */
package com.dortevio.math.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Json util
 */
public class JsonUtils {
    /**
     * Reused by isValidJson; jsonToArray creates its own parser instead.
     */
    private static final JsonParser JSON_PARSER = new JsonParser();



    public static Map<String,String> parseDataToMap(String all){
        // Null or empty input, and any parse failure, give a new empty HashMap rather than null.
        if (!TextUtils.isEmpty(all)) {
            //解析json
            try {
                return JSON.parseObject(all,Map.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new HashMap<>();
    }


    public static boolean isValidJson(String jsonStr) {
        if (jsonStr == null || jsonStr.trim().isEmpty()) {
            return false;
        }

        jsonStr = jsonStr.trim();

        // 检查是否是JSON对象或数组
        if ((jsonStr.startsWith("{") && jsonStr.endsWith("}")) ||
                (jsonStr.startsWith("[") && jsonStr.endsWith("]"))) {
            try {
                JSON_PARSER.parse(jsonStr);
                return true;
            } catch (JsonParseException e) {
                return false;
            }
        }

        return false;
    }


    public static String beanToJson(Object userInfo) {
        Gson gson = new Gson();
        return gson.toJson(userInfo);
    }

    public static String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    // Lines are joined without separators, so the result contains no newlines; on
                    // an IOException, whatever was read so far, possibly nothing, is returned.
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * JSON相关异常
     */
    public class JsonException extends Exception {
        private String msg = "JSON conversion exception";

        public JsonException(String msg) {
            this.msg = msg;
        }

        public String getMsg() {
            return msg;
        }
    }


    /**
     * 将一个实体对象转换为字符串类型的json格式
     *
     * @param obj 对象
     * @return 字符串类型的JSON
     */
    public static <T> String objectToJson(T obj) throws JsonException {
        String arrayJson = new Gson().toJson(obj);
        return arrayJson;

    }


    /**
     * 将一个实体对象形成的数组转换为字符串类型的json格式
     *
     * @param list 对象列表
     * @return 字符串类型的JSON
     */
    public static <T> String arrayToJson(List<T> list) throws JsonException {
        String arrayJson = new Gson().toJson(list);
        return arrayJson;
    }

    /**
     * 将一个JSON转换为指定类型的JavaBean对象
     *
     * @param result 要转换的json数据
     * @return 一个指定类型的JavaBean对象
     */
    public static <T> T jsonToObject(String result, Class<T> clz) throws
            JsonException {

        Gson gson = new Gson();
        return gson.fromJson(result, clz);
    }

    /**
     * 将一个JSON转换为指定类型的JavaBean对象形成的数组
     *
     * @param result 要转换的json数据
     * @return 一个指定类型的JavaBean对象
     */
    public static <T> List<T> jsonToArray(String result, Class<T> clz) throws
            JsonException {
        List<T> list = new ArrayList<T>();
        try {
            JsonParser parser = new JsonParser();
            // The top-level value must be an array. A non-array input, or any element that fails
            // to convert, ends the loop, and the elements converted so far are returned.
            JsonArray array = parser.parse(result).getAsJsonArray();
            for (JsonElement elem : array) {
                Gson gson = new Gson();
                list.add(gson.fromJson(elem, clz));
            }
        } catch (Exception e) {
            e.toString();
        }
        return list;
    }


}
