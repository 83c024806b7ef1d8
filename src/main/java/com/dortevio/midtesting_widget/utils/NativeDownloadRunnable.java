package com.dortevio.midtesting_widget.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file with a plain GET and saves it to savePath, in its folder made as needed; the listener hears
 * onSuccess with the url (its callers look the download up by it) or onFailure with the reason.
 */
public class NativeDownloadRunnable implements Runnable {
	private static final int TIMEOUT = 15000;

	private final String url;
	private final String savePath;
	private final DownloadListener listener;

	public NativeDownloadRunnable(String url, String savePath, DownloadListener listener) {
		this.url = url;
		this.savePath = savePath;
		this.listener = listener;
	}

	@Override
	public void run() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				if (listener != null) {
					listener.onFailure("http code " + code);
				}
				return;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			new java.io.File(savePath).getParentFile().mkdirs();
			DownloadUtils.saveByteArrayToFile(out.toByteArray(), savePath);
			if (listener != null) {
				listener.onSuccess(url);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onFailure(String.valueOf(e.getMessage()));
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
