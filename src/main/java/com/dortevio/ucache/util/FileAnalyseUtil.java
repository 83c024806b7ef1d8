/*
 * Reads a whole asset as UTF-8 text and passes it to a success or fail callback, reads a byte
 * range from a file at an offset, and takes the extension from a path. Streams and files are
 * closed in finally blocks.
 */
package com.dortevio.ucache.util;

import android.content.Context;

import com.dortevio.ucache.callback.ICommonCallBack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * 读 assets 文本、文件片段和后缀
 */
public class FileAnalyseUtil {

	public static void analyzeAssetsFile(Context context, String fileName, ICommonCallBack<String, String> callBack) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			callBack.onSuccess(out.toString("UTF-8"));
		} catch (IOException e) {
			callBack.onFail(e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 从 start 处读 length 字节，文件不够长时返回读到的部分，失败返回 null */
	public static byte[] getBytes(String fileName, long start, int length) {
		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(fileName, "r");
			// A start at or past the end gives null rather than an empty array.
			if (start >= file.length()) {
				return null;
			}
			// Clamped so readFully cannot hit end of file: a 100-byte file with start 90 and
			// length 20 reads 10 bytes.
			int len = (int) Math.min(length, file.length() - start);
			byte[] bytes = new byte[len];
			file.seek(start);
			file.readFully(bytes);
			return bytes;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 带点的后缀，如 ".abc"；无后缀返回 "**" */
	public static String getFileSuffix(String filePath) {
		if (filePath == null) {
			return "**";
		}
		// Only the last path segment is searched, so "/a.b/file" gives "**".
		String name = filePath.substring(filePath.lastIndexOf('/') + 1);
		int index = name.lastIndexOf('.');
		if (index < 0) {
			return "**";
		}
		return name.substring(index);
	}
}
