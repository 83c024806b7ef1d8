/*
 * Provides static helpers for reading binary library data: decoding byte runs as GB18030 text,
 * assembling little-endian integers of one to four bytes, and making independent copies of byte
 * and int arrays. The other classes use these for text fields and copy constructors.
 */
package com.dortevio.learning.pinyin;

import java.io.UnsupportedEncodingException;

/**
 * 该类提供辅助方法
 * 
 *
 */
public class PinyinUtil {
	/**
	 * 获取下字符串
	 * 
	 * @param data
	 * @return
	 */
	public static String getText(byte[] data) {
		String tmp = null;
		if (data != null) {
			// The default is the whole array, used when no zero byte is found.
			int len = data.length;
			// 以'\0'作为字符串结尾
			for (int i = 0; i < data.length; i++) {
				// Stops at the first zero byte, so {0x61, 0x62, 0, 0x63} decodes as "ab" and the
				// trailing byte is ignored.
				if (data[i] == '\0') {
					len = i;
					break;
				}
			}
			try {
				// If the charset is not supported, the stack trace is printed and null is
				// returned.
				tmp = new String(data, 0, len, "GB18030");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return tmp;
	}

	/**
	 * 获取字符串
	 * 
	 * @param data
	 * @param offset
	 * @param byteCount
	 * @return
	 */
	public static String getText(byte[] data, int offset, int byteCount) {
		String tmp = null;
		if (data != null) {
			try {
				// The range is passed to the String constructor unchecked, so an offset or count
				// outside the array throws IndexOutOfBoundsException.
				tmp = new String(data, offset, byteCount, "GB18030");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return tmp;
	}

	/**
	 * 将字节转换成int(低字节在前，高字节在后)
	 * 
	 * @param buffer
	 * @param count
	 * @return
	 */
	public static int changeBuffer2Int(byte[] buffer, int count) {
		return changeBuffer2Int(buffer, 0, count);
	}

	/**
	 * 将字节转换成int(低字节在前，高字节在后)
	 * 
	 * @param buffer
	 * @param index
	 * @param count
	 * @return
	 */
	public static int changeBuffer2Int(byte[] buffer, int index, int count) {
		// Byte i goes to bits 8*i, with the lowest byte first: for count 2 and bytes {0x34, 0x12}
		// the result is 0x1234. Each mask removes the sign extension of the byte, so 0xFF gives
		// 0xFF and not -1. Counts above 4 read only four bytes, and a count of 0 or less gives 0.
		int value = 0;
		if (count > 0) {
			value |= ((buffer[index + 0] << 0) & 0x000000ff);
		}
		if (count > 1) {
			value |= ((buffer[index + 1] << 8) & 0x0000ff00);
		}
		if (count > 2) {
			value |= ((buffer[index + 2] << 16) & 0x00ff0000);
		}
		if (count > 3) {
			value |= ((buffer[index + 3] << 24) & 0xff000000);
		}
		return value;
	}

	/**
	 * 复制byte[]
	 * 
	 * @param buffer
	 * @return
	 */
	public static byte[] copyBuffer(byte[] buffer) {
		// null and zero-length input both give null, not an empty array.
		byte[] dst = null;
		int size = (buffer != null) ? buffer.length : 0;
		if (size > 0) {
			dst = new byte[size];
			System.arraycopy(buffer, 0, dst, 0, size);
		}
		return dst;
	}

	/**
	 * 复制int[]
	 * 
	 * @param buffer
	 * @return
	 */
	public static int[] copyBuffer(int[] buffer) {
		int[] dst = null;
		int size = (buffer != null) ? buffer.length : 0;
		if (size > 0) {
			dst = new int[size];
			System.arraycopy(buffer, 0, dst, 0, size);
		}
		return dst;
	}
}
