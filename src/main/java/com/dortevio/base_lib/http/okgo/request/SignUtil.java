/*
 * Builds request signatures and query strings. Both getSign overloads sort the parameters by name,
 * then join the request method, the URL, each name=value pair with no separators, and the app key,
 * and hash that text with Digest.digestMD5. buildUrl adds the parameters to a URL in list order
 * and encodes each value through getEncodedString.
 */
package com.dortevio.base_lib.http.okgo.request;

import android.text.TextUtils;

import com.renvalix.flie.Digest;
import com.dortevio.base_lib.http.okgo.apache.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SignUtil {

    public static String getSign(String url, String requestMethod, Map<String,Object> params, String appKey){
        // 参数列表按照key升序排列
        List<String> paramsNameList = new ArrayList<>();
        for (String key : params.keySet()) {
            paramsNameList.add(key);
        }
        // The sort uses String order, which is case sensitive. For method GET, url /a, params
        // {b=2, a=1} and key k, the text that gets hashed is GET/aa=1b=2k.
        Collections.sort(paramsNameList);

        StringBuilder builder = new StringBuilder(requestMethod + url);
        for (int i = 0; i < paramsNameList.size(); i++) {
            String paramName = paramsNameList.get(i);
            // Values are not URL-encoded here, and a null value is added as the text null.
            builder.append(paramName + "=" + params.get(paramName));
        }
        builder.append(appKey);
        String sign = Digest.digestMD5(builder.toString());

        return sign;
    }

    public static String getSign(String url, String requestMethod, List<NameValuePair> params, String appKey){
        // 参数列表按照key升序排列
        if (params!=null && params.size()>0){
            // Sorts the caller's list in place, so its order has changed after the call.
            Collections.sort(params, new Comparator<NameValuePair>() {
                @Override
                public int compare(NameValuePair lhs, NameValuePair rhs) {
                    return lhs == rhs ? 0 : lhs.getName().compareTo(rhs.getName());
                }
            });
        }
        StringBuilder builder = new StringBuilder(requestMethod + url);
        if (params!=null && params.size()>0){
            for (int i = 0; i < params.size(); i++) {
                NameValuePair param = params.get(i);
                try {
                    // A pair with a null or empty value is left out of the signed text; any other
                    // value is UTF-8 URL-encoded before it is added.
                    if (!TextUtils.isEmpty(param.getValue()))
                        builder.append(param.getName() + "=" + URLEncoder.encode(param.getValue(),"UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        builder.append(appKey);
        String sign = Digest.digestMD5(builder.toString());
        return sign;
    }

    private static String getEncodedString(String v, boolean encodeOnce){
        String text = v;
        try {
            // URLEncoder turns a space into a plus sign. If encodeOnce is false, a second pass
            // encodes that plus and any percent signs, so "a b" becomes "a+b" and then "a%2Bb".
            v = URLEncoder.encode(v, "UTF-8");
            // 原文含有半角或全角空格时，需要二次编码
            if (text.contains(" ") || text.contains("　")) {
                if (!encodeOnce) {
                    v = URLEncoder.encode(v, "UTF-8");
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return v;
    }

    public static String buildUrl( String url, List<NameValuePair> params, boolean encodeOnce) {
        String newUrl = url;
        int size = params == null ? 0 : params.size();
        if (size > 0) {
            StringBuilder sb = new StringBuilder();
            // Names are added without encoding; if url is empty, the result starts with the
            // question mark.
            if (!TextUtils.isEmpty(url)) {
                sb.append(url);
            }
            sb.append('?');
            NameValuePair pair = params.get(0);
            sb.append(pair.getName()).append('=').append(getEncodedString(pair.getValue(), encodeOnce));
            for (int i = 1; i < size; i++) {
                pair = params.get(i);
                sb.append('&').append(pair.getName()).append('=')
                        .append(getEncodedString(pair.getValue(), encodeOnce));
            }
            newUrl = sb.toString();
        } else {
            newUrl = url;
        }

        return newUrl;
    }
}
