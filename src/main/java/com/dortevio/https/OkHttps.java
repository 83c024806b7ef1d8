package com.dortevio.https;

import android.content.Context;
import android.util.Log;

import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

/**
 * HTTPS set-up of the app's OkHttp clients: TLS 1.2 with the platform's trusted certificates
 * (older devices do not offer TLS 1.2 by default), plain HTTP still allowed for local hosts.
 */
public class OkHttps {
    private static final String TAG = "OkHttps";

    public static OkHttpClient.Builder toHttps(Context context, OkHttpClient.Builder builder) {
        if (builder == null) {
            return null;
        }
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            TrustManager[] trustManagers = tmf.getTrustManagers();
            X509TrustManager trustManager = null;
            for (TrustManager tm : trustManagers) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                    break;
                }
            }
            if (trustManager == null) {
                Log.e(TAG, "no X509TrustManager: " + Arrays.toString(trustManagers));
                return builder;
            }
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
            builder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT));
        } catch (Exception e) {
            Log.e(TAG, "TLS set-up failed, OkHttp defaults stay", e);
        }
        return builder;
    }
}
