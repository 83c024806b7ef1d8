/*
 * Converts a URL query string into a map of its parameters and back, with no percent-decoding or
 * encoding.
 */
package com.dortevio.player.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Title:url解析工具类
 */
public class UrlParser{

    /**
     * 解析get请求后面的所有参数
     *
     * @param query
     * @return
     */
    public static Map<String, String> parseQueryMap(String query){
        Map<String, String> map = new HashMap<>();
        if(query == null){
            return map;
        }
        //先按照 & 进行分割
        String[] itemStrArr = query.split("&");
        // Empty pieces left by doubled or leading & are skipped, and a later duplicate key
        // replaces an earlier one. Only the text between the first = and any second = is kept, so
        // a=b=c gives b, and both a and a= give an empty value.
        for(String itemStr : itemStrArr){
            if("".equals(itemStr)){
                continue;
            }
            //再按照 = 进行分割
            String[] itemPair = itemStr.split("=");
            map.put(itemPair[0], itemPair.length > 1 ? itemPair[1] : "");
        }
        return map;
    }

    /**
     * 把map解析成url后面的参数格式
     *
     * @param map
     * @return
     */
    public static String parseQueryMap(Map<String, String> map){
        if(map == null){
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        boolean isFirstItem = true;
        // Pairs follow the map's own iteration order, so a HashMap gives no fixed order.
        for(String key : map.keySet()){
            if(!isFirstItem){
                stringBuilder.append("&");
            }
            stringBuilder.append(key);
            stringBuilder.append("=");
            stringBuilder.append(map.get(key));

            isFirstItem = false;
        }

        return stringBuilder.toString();
    }
}
