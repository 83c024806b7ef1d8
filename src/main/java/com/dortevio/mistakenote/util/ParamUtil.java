/*
 * Builds key-sorted string maps of request parameters, either from alternating key and value
 * arguments or from a JSON array of "name=value" strings.
 */
package com.dortevio.mistakenote.util;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 参数转换
 */
public class ParamUtil {
    /**
     * Arguments are read in pairs, with the index moving by two each round, and a null value
     * becomes "". So getTreeMap("b", 1, "a", null) returns {a="", b="1"}, ordered by key because
     * it is a TreeMap.
     */
    public static Map<String, String> getTreeMap(Object... args) {
        Map<String, String> cparam = new TreeMap<String, String>();
        for (int i = 0; i < args.length; i++, i++) {
            if (args[i + 1] != null) {
                cparam.put(args[i].toString(), args[i + 1].toString());
            } else {
                cparam.put(args[i].toString(), "");
            }
        }
        return cparam;
    }

    /**
     * Adds to the given map in place and returns that same map, or a new TreeMap when null is
     * passed; a key already present gets the new value.
     */
    public static Map<String, String> addToTreeMap(Map<String, String> map, Object... args) {
        if (map == null) {
            map = new TreeMap<String, String>();
        }
        for (int i = 0; i < args.length; i++, i++) {
            if (args[i + 1] != null) {
                map.put(args[i].toString(), args[i + 1].toString());
            } else {
                map.put(args[i].toString(), "");
            }
        }
        return map;
    }

    public static TreeMap<String, String> getParamTreeMapFromCParameter(String c_paramters) {
        TreeMap<String, String> cparam = new TreeMap<String, String>();
        try {
            // If the string is not a JSON array at all, this constructor throws and an empty map
            // is returned.
            JSONArray book_params = new JSONArray(c_paramters);
            int i = 0;
            while (i < book_params.length()) {
                String param = (String) book_params.opt(i);
                // Splits at the first "=", so "k=a=b" gives name "k" and value "a=b".
                int equal_index = param.indexOf("=");
                String param_name = param.substring(0, equal_index);
                String param_value = param.substring(equal_index + 1, param.length());
                cparam.put(param_name, param_value);
                ++i;
            }
        } catch (JSONException mJSONException) {
            // 解析失败时返回已解析的部分
        }
        return cparam;
    }
}
