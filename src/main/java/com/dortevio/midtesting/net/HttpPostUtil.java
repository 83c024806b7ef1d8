/*
 * Opens an HttpURLConnection, writes the body, checks the status, then reads the whole reply into
 * memory and decodes it. A failure and an empty reply body both return the empty string, so
 * callers cannot tell them apart. The cause of a failure goes only to the warning log.
 */
package com.dortevio.midtesting.net;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP POST of a JSON body (UTF-8). Returns the reply body, or "" when the request fails or the
 * status is not 2xx.
 */
public class HttpPostUtil {
    private static final String TAG = "HttpPostUtil";
    /**
     * Milliseconds, applied separately to connecting and to each blocking read, so a slow but
     * steady reply can take longer than this in total.
     */
    private static final int TIMEOUT = 15000;

    public static String getPostData(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            // A null body is sent as zero bytes rather than failing.
            out.write((body != null ? body : "").getBytes("UTF-8"));
            out.flush();
            out.close();
            // Reading the status completes the request; an IOException here, for example on
            // timeout or no connection, goes to the catch.
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                Log.w(TAG, "getPostData " + url + " code : " + code);
                return "";
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies in 4096-byte chunks until end of stream, so the whole body is held in memory.
            while ((n = in.read(buffer)) != -1) {
                bos.write(buffer, 0, n);
            }
            in.close();
            return bos.toString("UTF-8");
        } catch (Exception e) {
            Log.w(TAG, "getPostData " + url + " failed : " + e);
            return "";
        } finally {
            // Runs on every path, including the early non-2xx return and the catch.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
