/*
 * Helpers for files. nativeDownloadFile reports the start and hands the transfer to a new thread.
 * saveByteArrayToFile writes a byte array to a path and replaces any file already there.
 */
package com.dortevio.midtesting_widget.utils;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DownloadUtils {

	private final static String TAG = "dortevio.Utils";

	public static void downloadFile(String url, String savePath, final DownloadListener listener) {
	}

	/** 本地io流下载服务器文件方式 */
	public static void nativeDownloadFile(String url, String savePath,
			final DownloadListener listener) {
		// With an empty url or save path nothing happens and the listener receives no callback at
		// all.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
			return;
		}
		if (listener != null) {
			listener.onStart(url);
		}
		// Returns at once while a new thread runs the transfer with the same url, path and
		// listener.
		new Thread(new NativeDownloadRunnable(url, savePath, listener))
				.start();
	}

	public static void saveByteArrayToFile(byte[] data, String savePath) {
		File file = new File(savePath);
		FileOutputStream fo = null;
		BufferedOutputStream bo = null;
		try {
			fo = new FileOutputStream(file);
			bo = new BufferedOutputStream(fo);
			bo.write(data);
			bo.flush();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (fo != null) {
				try {
					fo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bo != null) {
				try {
					bo.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
