/*
 * Hashes a file with the MessageDigest algorithm chosen in getInstance and returns it as lowercase
 * hex. getFileMD5ToString turns a non-file path or a read error into an empty string, while
 * digestToString, which MD5 also uses, throws IOException instead.
 */
package com.dortevio.ucache.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件摘要，算法由 getInstance 指定（如 "MD5"）
 */
public class MD5Util {
	private final String algorithm;

	private MD5Util(String algorithm) {
		this.algorithm = algorithm;
	}

	public static MD5Util getInstance(String algorithm) {
		return new MD5Util(algorithm);
	}

	/** 文件不存在或读取失败时返回 "" */
	public String getFileMD5ToString(String filePath) {
		try {
			File file = new File(filePath);
			if (!file.isFile()) {
				return "";
			}
			return digestToString(file, algorithm);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	static String digestToString(File file, String algorithm) throws IOException {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			// An unknown algorithm name surfaces as IOException, so getFileMD5ToString also
			// returns an empty string for it.
			throw new IOException(e);
		}
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				digest.update(buf, 0, n);
			}
		} finally {
			in.close();
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : digest.digest()) {
			// Each byte gives two hex digits, high nibble first. Masking with 0xf drops the sign
			// extension, so byte -91 (0xA5) gives a and then 5.
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
