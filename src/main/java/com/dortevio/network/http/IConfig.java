/*
 * Lists what an HTTP client needs: hostname verifier, SSL socket factory and trust manager, plus a
 * base URL, common parameters and headers.
 */
package com.dortevio.network.http;

import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 检测证书过程，可增加认证工具类
 */

public interface IConfig {

    HostnameVerifier hostNameVerifier();

    SSLSocketFactory sslSocketFactory();

    X509TrustManager x509TrustManager();

    String addBaseUrl();

    HashMap<String, String> addCommonParam();

    HashMap<String, String> addHeader();
}
