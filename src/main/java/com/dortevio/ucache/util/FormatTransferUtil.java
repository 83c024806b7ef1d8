/*
 * Converts raw header fields: big-endian bytes to int, terminated byte runs to trimmed strings, a
 * byte to binary text, binary text to decimal, and date text to epoch milliseconds.
 */
package com.dortevio.ucache.util;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 文件头字段的格式转换
 */
public class FormatTransferUtil {

	/** 高字节在前 */
	public static int byteArrayToInt(byte[] bytes) {
		int value = 0;
		if (bytes == null) {
			return 0;
		}
		for (byte b : bytes) {
			// Example: {0x01, 0x02} gives 258; with more than four bytes only the last four remain
			// after shifting.
			value = (value << 8) | (b & 0xff);
		}
		return value;
	}

	/**
	 * 按 charsetName 解码，遇到 0 或 interSymbols 中的字节即止
	 */
	public static String bytesToString(byte[] bytes, String charsetName, byte... interSymbols) {
		if (bytes == null) {
			return null;
		}
		int end = bytes.length;
		loop:
		for (int i = 0; i < bytes.length; i++) {
			// This break also leaves the outer loop; with ';' as a symbol, "AB;C" decodes as "AB".
			if (bytes[i] == 0) {
				end = i;
				break;
			}
			for (byte symbol : interSymbols) {
				if (bytes[i] == symbol) {
					end = i;
					break loop;
				}
			}
		}
		try {
			return new String(bytes, 0, end, charsetName).trim();
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name falls back to the platform default charset.
			return new String(bytes, 0, end).trim();
		}
	}

	/** 8 位二进制串 */
	public static String getBinaryStrFromByte(byte b) {
		// Masking stops sign extension: (byte) -1 gives "11111111", and 5 is padded to "00000101".
		String s = Integer.toBinaryString(b & 0xff);
		while (s.length() < 8) {
			s = "0" + s;
		}
		return s;
	}

	public static String getDecStrFromBinStr(String binStr) {
		if (binStr == null || binStr.length() == 0) {
			return null;
		}
		// Characters other than 0 and 1 make BigInteger throw NumberFormatException.
		return new BigInteger(binStr, 2).toString();
	}

	/** 解析失败返回 0 */
	public static long getTimeFromdate(String dateStr, String pattern) {
		if (dateStr == null) {
			return 0;
		}
		try {
			// A new formatter each call uses the default locale and time zone.
			return new SimpleDateFormat(pattern).parse(dateStr).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
