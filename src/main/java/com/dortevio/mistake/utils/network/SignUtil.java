/*
 * Produces MD5 request signatures and builds query strings from name/value pairs. Both getSign
 * overloads join method, URL, name-sorted name=value pairs and the key without separators before
 * hashing. The list overload URL-encodes values while the map overload appends them as they are,
 * so the same parameters can sign differently. buildUrl uses getEncodedString to encode values for
 * a query string.
 */
package com.dortevio.mistake.utils.network;

import android.text.TextUtils;

import com.renvalix.flie.Digest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SignUtil {
	/**
	 * Values are appended by string conversion without URL encoding, so a null value becomes the
	 * text null.
	 */
	public static String getSign(String url,String requestMethod,Map<String, Object> params,String appKey){
		List<String> paramNameList = new ArrayList<>();
	    for (String paramName : params.keySet()) {
	    	paramNameList.add(paramName);
	    }
	    
	    Collections.sort(paramNameList);			// sort by ASCII
	    StringBuilder paramNameValue = new StringBuilder(requestMethod+url);
	    for (int i = 0; i < paramNameList.size(); i++) {
	        String paramName = paramNameList.get(i);
	        paramNameValue.append(paramName).append("=").append(params.get(paramName));
	    }
	    paramNameValue.append(appKey);
	    return Digest.digestMD5(paramNameValue.toString());
	}

	public static String getSign(String url,String requestMethod,List<NameValuePair> params,String appKey){
		// Sorts the caller's list in place by name; pairs with equal names keep their relative
		// order because Collections.sort is stable.
		if (params != null && params.size() > 0) {
			Collections.sort(params, new Comparator<NameValuePair>() {
				@Override
				public int compare(NameValuePair lhs, NameValuePair rhs) {
					return lhs == rhs ? 0 : lhs.getName().compareTo(rhs.getName());
				}
			});// sort by ASCII
		}

		StringBuilder paramNameValue = new StringBuilder(requestMethod+url);
		for (int i = 0; i < params.size(); i++) {
			NameValuePair param = params.get(i);
			try {
				// URLEncoder uses form encoding, so a space becomes + and + itself becomes %2B.
				paramNameValue.append(param.getName()).append("=").append(URLEncoder.encode(param.getValue(),"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		paramNameValue.append(appKey);
		return Digest.digestMD5(paramNameValue.toString());
	}
	
    /**
     * Form-encodes str as UTF-8. When twice is false and str contains an ASCII or ideographic
     * space, the encoded text is encoded again, so "a b" becomes "a+b" and then "a%2Bb". If the
     * encoding step throws, the raw string is returned.
     */
    private static String getEncodedString(String str, boolean twice){
        String value;
        try {
            value = URLEncoder.encode(str, "UTF-8");
            if ((str.contains(" ") || str.contains("　")) && !twice) {
                value = URLEncoder.encode(value, "UTF-8");
            }
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            value = str;
        }
        return value;
    }

    /**
     * 构建带参数的URL
     * @param params {@link NameValuePair}的列表
     * @param twice 为false时，含空格的value会被二次编码
     * @return 带参数的URL
     */
    public static String buildUrl(String url, List<NameValuePair> params, boolean twice) {
    	int size = (params == null ? 0 : params.size());
        if (size > 0) {
            StringBuilder sb = new StringBuilder();
            if(!TextUtils.isEmpty(url)){
            	sb.append(url);
            }
            
            sb.append('?');

            NameValuePair param = params.get(0);
            sb.append(param.getName()).append('=').append(getEncodedString(param.getValue(), twice));
            
            for (int i = 1; i < size; i++) {
                param = params.get(i);
                sb.append('&').append(param.getName()).append('=').append(getEncodedString(param.getValue(), twice));
            }
            
            return sb.toString();
        }
        return url;
    }

}
