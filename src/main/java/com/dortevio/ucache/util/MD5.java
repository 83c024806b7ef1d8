/*
 * Gives a file's MD5 as lowercase hex and throws IOException when the read fails.
 */
package com.dortevio.ucache.util;

import java.io.File;
import java.io.IOException;

/**
 * 文件 MD5（小写十六进制）
 */
public class MD5 {

	public static String getFileMD5String(File file) throws IOException {
		return MD5Util.digestToString(file, "MD5");
	}
}
