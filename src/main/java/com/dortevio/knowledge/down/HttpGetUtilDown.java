/*
 * Performs one HTTP GET and returns the whole body decoded as UTF-8. On a non-2xx status or any
 * exception it returns an empty string, so callers cannot tell a failure from an empty body. The
 * stream and connection are closed in finally on every path.
 */
package com.dortevio.knowledge.down;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的 HTTP GET：返回响应体（UTF-8）；连接失败或状态码不是 2xx 时返回空串。
 */
public class HttpGetUtilDown {
    private static final String TAG = "HttpGetUtil";
    /**
     * Milliseconds, applied to both connect and read, so each phase may wait up to 15 s.
     */
    private static final int TIMEOUT = 15000;

    public static String sendGet(String url) {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestProperty("Accept-Charset", "UTF-8");
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                Log.w(TAG, "sendGet " + url + " code : " + code);
                return "";
            }
            in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies in 4096-byte chunks until read returns -1, and decodes only once at the end,
            // so a UTF-8 character split across two chunks stays intact.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.w(TAG, "sendGet " + url + " failed : " + e);
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
