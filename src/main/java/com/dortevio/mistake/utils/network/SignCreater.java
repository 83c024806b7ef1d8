/*
 * Adds the common request fields to a parameter map and signs them. Both addCommonDataByAllUrl
 * variants put machine number, random nonce and client key, using fixed values when the
 * formal-params constant is off. They then flatten the map into a NameValuePair list, pass it to
 * SignUtil.getSign with the URL, method and app key, and store the result under sign. sign is a
 * separate MD5 signer over a string map, and the log helpers write to both the Android log and
 * PrintLog.
 */
package com.dortevio.mistake.utils.network;

import android.util.Log;

import com.renvalix.flie.Digest;
import com.renvalix.log.DebugLog;
import com.dortevio.baselib.TestConstantUtil;
import com.dortevio.constants.Constants;
import com.dortevio.gameplatform.PrintLog;
import com.dortevio.util.MachineCompatUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 工具类
 */

public class SignCreater {
    static final String tag = SignCreater.class.getSimpleName();
    private static boolean DEBUG_MODE = true;   //调试开关
    private static String VERSION_NAME;
    private static int VERSION_CODE;
    /**
     * Mutates and returns the caller's map, which must therefore be mutable, and it overwrites any
     * existing keys of the same names. The common fields go in before signing, so the signature
     * covers them; sign is added afterwards, so it is not part of its own input.
     */
    public static Map<String,String> addCommonDataByAllUrl(String urlMethod, String allUrl, Map<String,String> fields) {
        if(Constants.IS_FORMAL_OF_NET_PARAMS){
            fields.put("machineno", TestConstantUtil.PRODUCT_ID);

            fields.put("rand", UUID.randomUUID().toString());
        }else {
            fields.put("open", "1");
            fields.put("rand", "ce8478ce-032d-4c3d-9e7f-687309fdeb8f");
            fields.put("machineno", "0260940511951585412");
        }

        fields.put("client_key", "YOUR_CLIENT_KEY");


        String APPKEY = "YOUR_APP_KEY";
        // The list overload of SignUtil.getSign sorts the pairs by name and URL-encodes each value
        // before hashing.
        String sign = SignUtil.getSign(allUrl,urlMethod, getListFormMap(fields), APPKEY);

        fields.put("sign", sign);
        return fields;
    }

    /**
     * Same steps as addCommonDataByAllUrl for a map of Object values, except that the formal
     * machine number comes from MachineCompatUtils.getMachineId.
     */
    public static Map<String,Object> addCommonDataByAllUrl2(String urlMethod, String allUrl, Map<String,Object> fields) {
        if(Constants.IS_FORMAL_OF_NET_PARAMS){
            fields.put("machineno", MachineCompatUtils.getMachineId());

            fields.put("rand", UUID.randomUUID().toString());
        }else {
            fields.put("open", "1");
            fields.put("rand", "ce8478ce-032d-4c3d-9e7f-687309fdeb8f");
            fields.put("machineno", "0260940511951585412");
        }

        fields.put("client_key", "YOUR_CLIENT_KEY");


        String APPKEY = "YOUR_APP_KEY";
        String sign = SignUtil.getSign(allUrl,urlMethod, getListFormMap2(fields), APPKEY);

        fields.put("sign", sign);
        return fields;
    }

    /**
     * Writes each entry to DebugLog at verbose level.
     */
    private static void printlnMap(Map<String,String> fields){
        Set<String> set = fields.keySet();
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = fields.get(key);
            DebugLog.v("----> "+key + "  = " + value);
        }
    }
    /**
     * Copies the entries in the map's iteration order; the order does not affect the signature,
     * because getSign sorts by name.
     */
    public static List<NameValuePair> getListFormMap(Map<String,String> map){
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        Set<String> set = map.keySet();
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            list.add(new BasicNameValuePair(key ,map.get(key)));
        }
        return list;
    }

    public static List<NameValuePair> getListFormMap2(Map<String,Object> map){
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        Set<String> set = map.keySet();
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            list.add(new BasicNameValuePair(key ,map.get(key)));
        }
        return list;
    }

    /**
     * 签名生成算法
     * @param HTTPMethod 请求方法，GET/POST等
     * @param url    请求URL
     * @param paramValues 请求参数列表
     * @param appSecret 分配给开发者的appSecret
     */
    public static String sign(String HTTPMethod, String url, Map<String, String> paramValues, String appSecret) {
        // Builds HTTPMethod + url, then name=value for each parameter sorted by name with no
        // separator between pairs, appends appSecret and returns the MD5 digest. For GET, url /a
        // and params {b: "x y", a: "1"}, the hashed text is GET/aa=1b=x+y followed by the secret.
        // The jsoncallback parameter is skipped, and every other value must be non-null because
        // toString is called on it.
        List<String> paramNameList = new ArrayList<>();

        for (String paramName : paramValues.keySet()) {
            if("jsoncallback".equals(paramName)){
                continue;
            }
            paramNameList.add(paramName);
        }

        Collections.sort(paramNameList);			// sort by ASCII

        StringBuilder paramNameValue = new StringBuilder(HTTPMethod + url);
        for (int i = 0; i < paramNameList.size(); i++) {
            String paramName = paramNameList.get(i);
            try {
                paramNameValue.append(paramName).append("=").append(URLEncoder.encode(paramValues.get(paramName)
                        .toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        paramNameValue.append(appSecret);

        if(DEBUG_MODE ){
            log(Digest.digestMD5(paramNameValue.toString()));
        }
        return Digest.digestMD5(paramNameValue.toString());
    }


    /**
     * Always writes to the Android log at info level whatever the level, and passes level on to
     * PrintLog.
     */
    protected static void log(int level, String message) {
        Log.i( tag, message);
        PrintLog.printLog(tag, message, level);
    }

    protected static void log(String message) {
        log(1, message);
    }
}
