package com.dortevio.learning.miaohong;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * 描红汉字库: looks a hanzi up in the stroke library and reads its strokes, entry and explanation
 * through the native engine libJniMiaoHongHanzi. init must succeed before the other calls; unInit
 * frees the native object.
 */
public class JniMiaoHongHanzi {

	static {
		// UnsatisfiedLinkError is an Error, not an Exception, so this catch does not handle it.
		try {
			System.loadLibrary("JniMiaoHongHanzi");
		} catch (Exception e) {

		}
	}

	private long nativeObj = 0;
	private boolean isValid = false;

	/**
	 * Opens the library file; false when it is missing or the engine refuses it.
	 */
	public boolean init(String path) {
		unInit();
		if (path == null || !new File(path).exists()) {
			return false;
		}
		nativeObj = native_create(path, 0);
		isValid = nativeObj != 0;
		return isValid;
	}

	public void unInit() {
		if (nativeObj != 0) {
			native_finalizer(nativeObj);
		}
		nativeObj = 0;
		isValid = false;
	}

	/**
	 * Index of the character in the library, -1 when absent.
	 */
	public int search(String hanzi) {
		if (!isValid || hanzi == null) {
			return -1;
		}
		try {
			return native_search(nativeObj, hanzi.getBytes("GBK"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return -1;
	}

	public MHLetter getMHLetter(int index) {
		if (!isValid || index < 0) {
			return null;
		}
		return native_getMHLetter(nativeObj, index);
	}

	public LibHanzi getLibHanzi(int index) {
		if (!isValid || index < 0) {
			return null;
		}
		return native_getLibHanzi(nativeObj, index);
	}

	public LibChildIndexJJD getLibChildIndexJJDByAddr(int addrSsk, int addr) {
		if (!isValid) {
			return null;
		}
		return native_getLibChildIndexJJDByAddr(nativeObj, addrSsk, addr);
	}

	public LibExplain getLibExplainByAddr(int addrSsk, int addr) {
		if (!isValid) {
			return null;
		}
		return native_getLibExplainByAddr(nativeObj, addrSsk, addr);
	}

	private static native long native_create(String path, int offset);

	private static native void native_finalizer(long nativeObj);

	private static native int native_search(long nativeObj, byte[] hanzi);

	private static native MHLetter native_getMHLetter(long nativeObj, int index);

	private static native LibHanzi native_getLibHanzi(long nativeObj, int index);

	private static native LibChildIndexJJD native_getLibChildIndexJJDByAddr(long nativeObj, int addrSsk, int addr);

	private static native LibExplain native_getLibExplainByAddr(long nativeObj, int addrSsk, int addr);
}
