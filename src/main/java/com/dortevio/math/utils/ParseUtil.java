/*
 * Pulls the msg field out of an error string that contains an embedded JSON object.
 */
package com.dortevio.math.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.dortevio.math.base.BaseRes;

public class ParseUtil {

    public static String getMsg(String errorResult) {
           String msg = null;
        if (errorResult.contains("result") && errorResult.contains("{") && errorResult.contains("}")) {
            // Takes everything from the first { to the last } inclusive, so 'err
            // {"result":1,"msg":"x"} end' parses to msg x. Text without "result" or without braces
            // gives null.
            String respose = errorResult.substring(errorResult.indexOf("{"), errorResult.lastIndexOf("}") + 1);
            Log.i("Xutil===", "Response:" + respose);
            Gson gson = new Gson();
            BaseRes baseRes = gson.fromJson(respose, BaseRes.class);
            if (baseRes.getMsg()!=null){
                msg = baseRes.getMsg();
            }
        }
        return msg;
    }
}
