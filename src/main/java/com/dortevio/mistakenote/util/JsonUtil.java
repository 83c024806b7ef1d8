/*
 * Wraps fastjson for turning objects into JSON and JSON back into beans, lists and two response
 * envelopes: Response, which holds its payload in data, and Response1, which holds it in value.
 * The envelope methods parse the outer object first, then convert the still-untyped payload into
 * the requested class.
 */
package com.dortevio.mistakenote.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.dortevio.mistakenote.entity.Response;
import com.dortevio.mistakenote.entity.Response1;

import java.util.ArrayList;
import java.util.List;

public class JsonUtil {
    /**
     * The holder idiom creates the instance when getInstance first touches HolderClass, and JVM
     * class initialization ensures that creation happens once.
     */
    private static class HolderClass {
        private static final JsonUtil instance = new JsonUtil();
    }

    public static JsonUtil getInstance() {
        return HolderClass.instance;
    }

    private JsonUtil() {

    }


    /**
     * 序列化  对象到Json
     */
    public String bean2json(Object object) {
        String json = JSON.toJSONString(object);
        return json;
    }

    /**
     * 反序列化到response
     */
    public <T> Response json2response(String jsonResult, Class<T> clazz) {
        Response response = null;
        try {
            // The payload can still come back as a fastjson JSONObject or JSONArray. The checks
            // below convert an object into one T and an array into a List<T>, and leave other
            // payloads, such as strings or numbers, unchanged.
            response = JSON.parseObject(jsonResult, new TypeReference<Response<T>>() {
            });
            if (response.getData() instanceof JSONObject) {
                //obj
                T data = JSON.parseObject(response.getData().toString(), clazz);
                response.setData(data);
            } else if (response.getData() instanceof JSONArray) {
                //list
                List<T> data = JSON.parseArray(response.getData().toString(), clazz);
                response.setData(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 反序列化到response1
     */
    public <T> Response1 json2response1(String jsonResult, Class<T> clazz) {
        Response1 response = null;
        try {
            // Same two-step conversion as json2response, applied to the value field.
            response = JSON.parseObject(jsonResult, new TypeReference<Response1<T>>() {
            });
            if (response.getValue() instanceof JSONObject) {
                //obj
                T data = JSON.parseObject(response.getValue().toString(), clazz);
                response.setValue(data);
            } else if (response.getValue() instanceof JSONArray) {
                //list
                List<T> data = JSON.parseArray(response.getValue().toString(), clazz);
                response.setValue(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 反序列化  Json到对象
     */
    public <T> T json2bean(String json, Class<T> clazz) {
        T object = JSON.parseObject(json, clazz);
        return object;
    }

    public <T> ArrayList<T> json2list(String json, Class<T> clazz) {
        ArrayList<T> list = (ArrayList<T>) JSON.parseArray(json, clazz);
        return list;
    }

    /**
     * Unlike json2response, this leaves the payload in fastjson's untyped form; input that
     * Utils.isNullOrNil rejects gives null.
     */
    public static Response parseObject(String result) {
        if (Utils.isNullOrNil(result)) {
            return null;
        }
        Response response = JSON.parseObject(result, Response.class);
        return response;
    }

    public static Response1 parseObject1(String result) {
        if (Utils.isNullOrNil(result)) {
            return null;
        }
        Response1 response1 = JSON.parseObject(result, Response1.class);
        return response1;
    }

}
