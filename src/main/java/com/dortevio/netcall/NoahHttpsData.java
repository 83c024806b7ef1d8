/*
 * Supplies the networking library with HTTPS material: a server certificate to trust, a client
 * keystore with its password, and a host name verifier limited to configured names. Certificates
 * come from the app's https asset folder when the server certificate asset exists, and otherwise
 * from fixed files on the device. That existence check runs once, and its result is cached in a
 * static field shared by all instances.
 */
package com.dortevio.netcall;

import android.content.Context;
import android.net.Uri;

import com.selvotec.BaseCall;
import com.selvotec.NetCall;
import com.selvotec.https.IHttpsData;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class NoahHttpsData implements IHttpsData {

	private static final String ASSETS_PRE = "https";
	private static final String ASSETS_SERVER_CRT = ASSETS_PRE
			+ "/yxpserver.crt";
	private static final String ASSETS_CLIENT_BKS = ASSETS_PRE
			+ "/yxpclient.bks";
	private static final String FILE_SERVER_CRT = "/noahdata/" + ASSETS_PRE
			+ "/yxpserver.crt";
	private static final String FILE_CLIENT_BKS = "/noahdata/" + ASSETS_PRE
			+ "/yxpclient.bks";
	/**
	 * Null until isAssetsExist first runs; after that it holds true or false for the rest of the
	 * process.
	 */
	private static Boolean ASSETS_EXIST;

	private static String P = "CLIENT_CERT_PASSWORD";
	private String[] hostNames;

	public NoahHttpsData(String[] names) {
		hostNames = names;
	}

	@Override
	public HostnameVerifier getHostNameVerifier(BaseCall call) {
		return new MyHostnameVerifier(call, this.hostNames);
	}

	@Override
	public InputStream[] getTrustCertStream() {
		// A missing certificate yields an empty array rather than a null element.
		InputStream is = getCertificatesInputStream();
		if (is != null) {
			return new InputStream[] { is };
		} else {
			return new InputStream[0];
		}
	}

	@Override
	public InputStream getClientCertStream() {
		return getClientInputStream();
	}

	@Override
	public String getClientCertPsw() {
		return P;
	}

	/**
	 * 获取证书流
	 */
	private InputStream getCertificatesInputStream() {
		// 证书内容
		try {
			Context context = NetCall.getContext();

			InputStream ins = null;
			if (isAssetsExist()) {
				ins = context.getResources().getAssets()
						.open(ASSETS_SERVER_CRT);
			} else {
				ins = new FileInputStream(FILE_SERVER_CRT);
			}
			if (ins != null) {
				return ins;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取双向认证的bks证书
	 */
	private InputStream getClientInputStream() {
		try {
			Context context = NetCall.getContext();

			InputStream ins = null;
			// Both streams follow the server certificate check, so the client keystore is read
			// from assets only if the server certificate asset is listed.
			if (isAssetsExist()) {
				ins = context.getResources().getAssets()
						.open(ASSETS_CLIENT_BKS);
			} else {
				ins = new FileInputStream(FILE_CLIENT_BKS);
			}
			if (ins != null) {
				return ins;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	private boolean isAssetsExist() {
		if (ASSETS_EXIST == null) {
			Context context = NetCall.getContext();

			try {
				String[] list = context.getResources().getAssets().list(ASSETS_PRE);
				for (String s : list) {
					// Matches when a listed name is a substring of the server certificate path,
					// e.g. the entry yxpserver.crt.
					if (ASSETS_SERVER_CRT.contains(s)) {
						ASSETS_EXIST = true;
						break;
					}
				}

				if (ASSETS_EXIST == null) {
					ASSETS_EXIST = false;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ASSETS_EXIST;
	}

	/**
	 * Accepts a host only after the platform's default check passes, then limits it to the
	 * configured names.
	 */
	private static class MyHostnameVerifier implements HostnameVerifier {
		private String baseUrl;
		private String[] hostNames;

		public MyHostnameVerifier(BaseCall call, String[] names) {
			if (call != null) {
				baseUrl = call.getSendData().getBaseUrl();
			}
			this.hostNames = names;
		}

		@Override
		public boolean verify(String hostname, SSLSession session) {
			if (hostname == null) {
				return false;
			}
			if (baseUrl == null) {
				return false;
			}
			if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)) {
				return false;
			}
			if (hostNames == null) {
				return false;
			}
			// When the handshake host is the call's own base URL host, a configured name has to
			// both prefix the base URL and share that host; otherwise any configured name with the
			// same host is enough.
			if (hostname.equalsIgnoreCase(hostOf(baseUrl))) { // 在接口中
				for (String n : hostNames) {
					if (n != null && baseUrl.startsWith(n)
							&& hostname.equalsIgnoreCase(hostOf(n))) {
						return true;
					}
				}

				return false;
			}

			for (String n : hostNames) {
				if (n != null && hostname.equalsIgnoreCase(hostOf(n))) {
					return true;
				}
			}

			return false;
		}

		private static String hostOf(String url) {
			if (url == null) {
				return null;
			}
			// Bare host strings get an https scheme so that Uri can parse a host out of them.
			String full = url.contains("://") ? url : "https://" + url;
			return Uri.parse(full).getHost();
		}
	}
}
