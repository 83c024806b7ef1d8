package cn.quavero.gtx.data;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Base of the SDK's JSON beans.
 */
public class BaseData implements Serializable {

    /**
     * Reads a bean of the given class from JSON; null if the text is not such JSON.
     */
    public static Object jsonStrToObject(String json, Class<?> clazz) {
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
