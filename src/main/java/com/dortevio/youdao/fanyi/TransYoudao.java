/*
 * Sends a piece of text to an HTTP translation endpoint and returns the translated string through
 * a listener. The constructors read package name and version, a device id and a system property
 * into fields, and those fields are sent as query parameters on every request. start moves work
 * off the caller's thread, and toTransResult builds the URL and enqueues an OkHttp call. The
 * response callback pulls the "value" field out of the JSON body. setResultListener must be called
 * before start, because resultListener starts as null and every path calls it.
 */
package com.dortevio.youdao.fanyi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.dortevio.baselib.TestConstantUtil;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TransYoudao {
    private String host = "https://resource.translate-service.example/ures/parseService/translation/getTranslation";//线上地址

    private String packageName = "";
    private String packageVersion = "";
    private String machineNo = "";
    private String sysVersion = "";
    private onResultListener resultListener = null;

    public TransYoudao(Context mContext) {
        init(mContext);
    }

    public TransYoudao(Context mContext, String address) {
        if (!TextUtils.isEmpty(address)) {
            host = address + "/parseService/translation/getTranslation";
        }
        init(mContext);
    }

    private void init(Context mContext) {
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            packageName = packageInfo.packageName;
            packageVersion = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        machineNo = TestConstantUtil.getDevicesId();
        sysVersion = getProgramVersionNumber();
    }

    public void start(final String query, final String from, final String to) {
        Log.v("trans_youdao", "youdao trans start: " + "from=" + from + "; to=" + to + "; content=" + query);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null or empty query skips the network and hands the query itself (null or "")
                // back to the listener on this new thread.
                if (TextUtils.isEmpty(query)) {
                    resultListener.transResult(query);
                } else {
                    toTransResult(query, from, to);
                }
            }
        }).start();
    }

    private void toTransResult(String query, String from, String to) {
        // The query is URL-encoded twice with the platform default charset. For example, "你"
        // becomes "%E4%BD%A0" after the first pass and "%25E4%25BD%25A0" after the second. The
        // from and to values are inserted without encoding.
        String text = URLEncoder.encode(query);
        text = URLEncoder.encode(text);
        String url = host + "?sentence=" + text + "&from=" + from + "&to=" + to
                + "&pid=" + machineNo + "&program_version=" + sysVersion + "&package_anme=" + packageName + "&app_version=" + packageVersion;

        // A new client is built for each request, and enqueue returns at once. Both callbacks run
        // on an OkHttp worker thread, not the thread that called start.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is reported to the listener as null.
                resultListener.transResult(null);
                Log.v("trans_youdao", "onFailure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A cancelled call is also reported as null, and its body is not read.
                if (call.isCanceled()) {
                    resultListener.transResult(null);
                } else {
                    String result = response.body().string();
                    JSONObject jsonObject = null;
                    String transRes = null;
                    try {
                        // If the body is not JSON, or it has no "value" key, the exception is only
                        // printed and transRes stays null. The listener therefore gets null for a
                        // malformed response as well as for a failure.
                        jsonObject = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject != null) {
                        try {
                            transRes = jsonObject.getString("value");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    resultListener.transResult(transRes);
                }
            }
        });
    }

    public void setResultListener(onResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Reads the "ro.product.version" property through reflection on
     * android.os.SystemProperties.get. Any exception leaves the result as "".
     */
    private String getProgramVersionNumber() {
        String value = "";
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method mGet = SystemProperties.getMethod("get", String.class);
            // get is static, so the class object passed as the receiver is ignored by invoke.
            value = (String) mGet.invoke(SystemProperties, "ro.product.version");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public interface onResultListener {
        void transResult(String transRes);
    }
}
