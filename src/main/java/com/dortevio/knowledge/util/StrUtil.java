/*
 * Converts between byte arrays and GBK strings, and offers small array helpers for copying,
 * emptiness checks and membership tests.
 */
package com.dortevio.knowledge.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

/**
 * 这里不建议使用这个工具类
 * 只在一些方法中使用
 *
 */
@Deprecated
public class StrUtil {
    public static final String TAG = "StrUtil";
    public static final String CHARSET_GBK = "GBK";

    public static int byteToUnsignedInt(byte by) {
        // Masks off sign extension, so the byte 0xFF (-1) becomes 255.
        return by & 0xff;
    }

	/**
	 * @param tbegin
	 *            包括
	 * @param tEnd
	 *            不包括
	 */
	public static byte[] subByte(byte[] by, int tbegin, int tEnd) {
		// The range is half-open: subByte(b, 2, 5) copies b[2], b[3] and b[4] into a new 3-byte
		// array.
		byte[] res = new byte[tEnd - tbegin];
		for (int i = 0; i < res.length; i++) {
			res[i] = by[tbegin + i];
		}
		return res;
	}

	/**
	 * @param tbegin
	 *            包括
	 * @param tEnd
	 *            不包括
	 */
	public static String subByString(byte[] by, int tbegin, int tEnd) {
		// Equal bounds return "" directly instead of decoding an empty array.
		if (tEnd - tbegin == 0)
			return "";
		byte[] tByte = subByte(by, tbegin, tEnd);
		return byteToStr(tByte);
	}

	/**
	 * @param begin
	 *            包括
	 * @param toAdd
	 *            追加的byte[]
	 */
	public static byte[] appendBytes(byte[] destByte, int begin, byte[] toAdd) {
		// Writes into destByte in place and returns that same array, so destByte must have room
		// for begin + toAdd.length bytes.
		int i = begin;
		for (int index = 0; index < toAdd.length; index++) {
			destByte[i + index] = toAdd[index];
		}
		return destByte;
	}

	public static byte[] AppendBytes(byte[] destByte, int detBegin, int len, byte[] toAdd) {
		// Unlike appendBytes, this copies only the first len bytes of toAdd.
		System.arraycopy(toAdd, 0, destByte, detBegin, len);
		return destByte;
	}

    public static byte[] getTrueLenByte(byte[] srcBuf,int len){
        int length =srcBuf.length;
        byte[] res = new byte[len];
        System.arraycopy(srcBuf, 0, res, 0, len);
        return res;
    }
	/**
	 * A null array gives null here, while byteToStr2 gives "" for the same input.
	 */
	public static String byteToStr(byte[] bArray) {
		if (bArray == null)
			return null;
		try {
			return new String(bArray, CHARSET_GBK);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

    public static String byteToStr2(byte[] bArray) {
        if (bArray == null)
            return "";
        try {
            return new String(bArray, CHARSET_GBK);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

	/**
	 * Decodes only the first trueLen bytes, which suits buffers that are larger than their
	 * content.
	 */
	public static String byteToStr(byte[] bArray, int trueLen) {
		try {
			return new String(bArray,0, trueLen, CHARSET_GBK);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] strToByte(String str) {
		try {
			return str.getBytes(CHARSET_GBK);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

    public static boolean isEmpty(String pageName){
        return TextUtils.isEmpty(pageName);
    }

    public static <T> boolean isEmptyArr(T[] array) {
        if (array == null || array.length == 0)
            return true;
        else
            return false;
    }

    /**
     * Compares with o.equals, so null elements never match and a null o gives false.
     */
    public static <T> boolean isContain(T[] array,T o) {
        if (array == null || array.length == 0 || o == null)
            return false;
        for (int i = 0; i < array.length; i++) {
            if (o.equals(array[i]))
                return true;
        }
        return false;
    }

}
