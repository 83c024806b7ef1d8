/*
 * Supplies the trust certificates, the client certificate and its password, and a per-call
 * hostname verifier for HTTPS setup.
 */
package com.selvotec.https;

import com.selvotec.BaseCall;

import java.io.InputStream;

import javax.net.ssl.HostnameVerifier;

public interface IHttpsData {
    InputStream[] getTrustCertStream();

    HostnameVerifier getHostNameVerifier(BaseCall task);

    InputStream getClientCertStream();

    String getClientCertPsw();
}
