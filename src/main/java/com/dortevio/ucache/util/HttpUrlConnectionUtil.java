/*
 * Helps follow HTTP redirects by hand. isRedirectCode accepts 301, 302, 303, 307 and 308, and
 * getRedirectConnection opens an unconnected connection to the Location target that keeps the old
 * timeouts.
 */
package com.dortevio.ucache.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 跟随 30x 跳转
 */
public class HttpUrlConnectionUtil {

	public static boolean isRedirectCode(int code) {
		return code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP
				|| code == HttpURLConnection.HTTP_SEE_OTHER || code == 307 || code == 308;
	}

	/**
	 * 按 Location 打开新的连接（未 connect），超时沿用原连接；原连接断开
	 */
	public static HttpURLConnection getRedirectConnection(HttpURLConnection connection) throws IOException {
		String location = connection.getHeaderField("Location");
		// The two-argument URL constructor resolves a relative Location against the current URL,
		// so a value like /next keeps the old host.
		URL url = new URL(connection.getURL(), location);
		int connectTimeout = connection.getConnectTimeout();
		int readTimeout = connection.getReadTimeout();
		connection.disconnect();
		HttpURLConnection redirect = (HttpURLConnection) url.openConnection();
		redirect.setConnectTimeout(connectTimeout);
		redirect.setReadTimeout(readTimeout);
		return redirect;
	}
}
