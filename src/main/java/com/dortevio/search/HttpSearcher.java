/*
 * Fetches a link with a GET and gives back its whole body as UTF-8 text, or null on any failure;
 * the connect and the read each wait at most ten seconds.
 */
package com.dortevio.search;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET of a search link.
 */
public class HttpSearcher {
	private static final int TIMEOUT = 10 * 1000;

	/**
	 * The reply body (UTF-8), or null when the request fails or the server answers other than 200.
	 */
	public static String readContentFromGet(String strUrl) {
		if (strUrl == null) {
			return null;
		}
		HttpURLConnection connection = null;
		try {
			// strUrl goes to URL unchanged and nothing here percent-encodes it; a malformed link
			// lands in the catch below and yields null.
			URL getUrl = new URL(strUrl);
			connection = (HttpURLConnection) getUrl.openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.connect();
			// Any status other than 200, 204 and 404 alike, yields null without the body being
			// read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = connection.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[8 * 1024];
			int bytesRead;
			while ((bytesRead = is.read(buffer, 0, buffer.length)) != -1) {
				bos.write(buffer, 0, bytesRead);
			}
			is.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
