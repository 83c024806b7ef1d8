/*
 * Declares the bridge to the native JniLiteracy library, which is loaded when the class
 * initialises. native_create opens a file at a path and offset and returns a long handle. Every
 * other method takes that handle and returns a record object, raw bytes or a search result, and
 * finalizer releases the handle. The path and offset fields only keep the constructor's arguments,
 * while the handle is held by the subclass Literacy.
 */
package com.dortevio.literacy.engine;

public class JniLiteracy {

	private String path;
	private int offset;

	public JniLiteracy(String path) {
		this(path, 0);
	}
	
	public JniLiteracy(String path, int offset) {
		super();
		this.path = path;
		this.offset = offset;
	}

	static {
		try {
			System.loadLibrary("JniLiteracy");
		} catch (Exception e) {
		}
	}

	/**
	 * Releases the native object behind the handle; Literacy.recyle calls it at most once per
	 * handle.
	 */
	public static native void finalizer(long nativeObj);

	public static native long native_create(String path, int offset);

	/**
	 * Literacy reads the header at address 0 and treats a null result as an invalid file.
	 */
	public static native Head native_getHeadByAddr(long nativeObj, int addr);

	public static native ChildLibs native_getChildLibsByAddr(long nativeObj,
			int addr);

	/**************************/
	/* 阶段对照 */
	/**************************/
	public static native StageInfo native_getStageInfoByAddr(long nativeObj,
			int addr);
	

	/**************************/
	/* 主题信息 */
	/**************************/
	public static native ThemeInfo native_getThemeInfoByAddr(
			long nativeObj, int addr);

	/**************************/
	/* 生字解说 */
	/**************************/
	public static native LibIndex native_getNewWordSortByAddr(
			long nativeObj, int addr);

	public static native NewWordMain native_getNewWordMainByAddr(
			long nativeObj, int addr);

	public static native LibIndex native_getNewWordMainIndexByAddr(
			long nativeObj, int addr);

	/**************************/
	/* 词组 */
	/**************************/
	public static native LibIndex native_getPhraseIndexByAddr(
			long nativeObj, int addr);

	public static native PhraseContent native_getPhraseContentByAddr(
			long nativeObj, int addr);

	public static native LibIndex native_getPhraseInfoByAddr(long nativeObj,
			int addr);

	/**************************/
	/* 例句 */
	/**************************/
	public static native LibIndex native_getExampleInfoByAddr(
			long nativeObj, int addr);

	public static native ExampleContent native_getExampleContentByAddr(
			long nativeObj, int addr);

	/**************************/
	/* logo */
	/**************************/
	public static native LogoIndex native_getLogoIndexByAddr(long nativeObj,
			int addr);

	public static native LogoContent native_getLogoContentByAddr(
			long nativeObj, int addr);

	/**************************/
	/* others */
	/**************************/
	public static native LibOther native_getLibOtherByAddr(long nativeObj,
			int addr, boolean fetchData);

	public static native byte[] native_getStageNameByAddr(long nativeObj,
			int addr);
	
	public static native byte[] native_getThemeNameByAddr(long nativeObj,
			int addr);
	
	public static native byte[] native_getThemeAnimIdByAddr(long nativeObj,
			int addr);

	/**
	 * Reads len bytes at an absolute address; Literacy calls it with a logo entry's offset and
	 * size.
	 */
	public static native byte[] native_getData(long nativeObj, int addr,
			int len);

	/**
	 * Takes the sort and main section starts and the bytes to match. Literacy passes GBK bytes,
	 * joining word and pinyin with a tab when withPinyin is true.
	 */
	public static native int native_search(long nativeObj, int addr_sort,
			int addr_main, byte[] match, boolean withPinyin);

}
