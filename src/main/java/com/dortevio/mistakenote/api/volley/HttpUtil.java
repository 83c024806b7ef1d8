/*
 * Singleton that sends GET or POST string requests through one shared Volley request queue and
 * logs each outcome. init must run first; until then the queue is null, so doRequest returns
 * without sending. doRequest wraps the caller's HttpCallBack in an inner one that forwards
 * onSuccess or onFailure and then hands the URL, parameters and body or error text to logResult.
 * Every request carries TAG, which lets cancelAllRequest cancel them as a group.
 */
package com.dortevio.mistakenote.api.volley;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class HttpUtil {

    public final static int GET = 0;
    public final static int POST = 1;

    private final String TAG = "dortevio.HttpUtil";

    /**
     * Public switch read by logResult; setting it to false stops the logging logResult does.
     */
    public boolean PRINT_DEBUG_LOG = true;

    private RequestQueue mRequestQueue;

    /**
     * Overwritten by each doRequest call, so it refers only to the most recently built request.
     */
    private StringRequest mStringRequest;

    /**
     * The JVM initialises this holder on first access, so the instance is created lazily and once,
     * on the first getInstance call.
     */
    private static class HolderClass {
        private final static HttpUtil instance = new HttpUtil();
    }

    private HttpUtil () {
        // Do Nothing, create HttpUtil instance as single pattern.
    }

    public static HttpUtil getInstance() {
        return HolderClass.instance;
    }

    /**
     * Builds the queue from the application context; later calls keep the first queue and just
     * return this for chaining.
     */
    public HttpUtil init(Context context) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return this;
    }

    public void doRequest(int method,final String url, final Map<String,String> param, final HttpCallBack callBack) {
        Log.v(TAG, "mRequestQueue = " + (mRequestQueue == null ? " is null" : " is not null"));
        if (mRequestQueue == null) return;

        final HttpCallBack wrapper = new HttpCallBack() {

            @Override
            public void onSuccess(String result) {
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
                // Success is always logged with code 200, whatever status the server actually
                // returned.
                logResult(url, param, true, 200, result);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                if (callBack != null) {
                    callBack.onFailure(errorNo, strMsg);
                }
                // errorNo is -1 when HttpCallBack found no network response, otherwise the HTTP
                // status.
                logResult(url, param, false, errorNo, strMsg);
            }
        };

        switch (method) {
        case GET:
            mStringRequest = new StringRequest(Request.Method.GET,
                    url, wrapper, wrapper) {};
            break;
        case POST:
            mStringRequest = new StringRequest(Request.Method.POST,
                    url, wrapper, wrapper) {

                @Override
                protected Map<String, String> getParams() {
                    Log.v(TAG, "url = " +  url + "; param = " + param);
                    return param;
                }
            };
            break;
        }

        mStringRequest.setTag(TAG);
        mRequestQueue.add(mStringRequest);
    }

    public void cancelAllRequest() {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
    }

    /**
     * Tags the request like doRequest does, but needs init to have run, since the queue is used
     * without a null check.
     */
    public void addToRequestQueue(Request<?> request) {
        request.setTag(TAG);
        mRequestQueue.add(request);
    }

    /**
     * Splits text into pieces of at most 3000 characters, one log line each, since logcat cuts off
     * very long entries; a 7000-character string logs 0 to 3000, 3000 to 6000 and 6000 to 7000. An
     * empty string after trim logs nothing.
     */
    public void longLog(String str) {
        str = str.trim();
        final int iMaxLen = 3000;
        int iStartIndex = 0;
        int iEndIndex = 0;
        int iStrLen = str.length();
        while (iStartIndex < iStrLen) {
            if (str.length() <= (iStartIndex + iMaxLen)) {
                iEndIndex = str.length();
            } else {
                iEndIndex = iStartIndex + iMaxLen;
            }
            String sPart = str.substring(iStartIndex, iEndIndex);
            Log.d(TAG, sPart);
            iStartIndex = iEndIndex;
        }

    }

    public void logResult(String url, Map<String, String> param, boolean isSuccess, int errorNo, String strMsg) {
        if (PRINT_DEBUG_LOG) {
            Log.d(TAG, "==================== UrlAddress ====================");
            longLog(url);
            if (param != null && !param.isEmpty()) {
                Log.d(TAG, "====================== Params ======================");
                Iterator<Entry<String, String>> makeLoop = param.entrySet()
                        .iterator();
                while (makeLoop.hasNext()) {
                    Map.Entry<String, String> mapEntry = makeLoop.next();
                    longLog(mapEntry.getKey() + ": " + mapEntry.getValue());
                }
            }
            Log.d(TAG, "===================== Response =====================");
            if (isSuccess) {
                longLog(strMsg);
            } else {
                // On failure the code goes on its own first line, so errorNo 404 gives "ERROR:
                // 404" followed by the message.
                strMsg = "ERROR: " + errorNo + "\n" + strMsg;
                longLog(strMsg);
            }
        }
    }

}
