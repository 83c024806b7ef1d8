/*
 * Declares the static native entry points into the JniSyncCompositionIndex library and keeps the
 * path and start offset given to the constructor. native_create returns a handle, and every other
 * native method takes that handle as its first argument. SyncCompositionIndex tracks whether the
 * handle is still alive and adds its stored bases to callers' relative addresses before calling
 * these methods.
 */
package com.dortevio.synccompositionindex.engine;

public class JniSyncCompositionIndex {
	// 注意：当程序执行 finalizer 后，long nativeObj does not exist!!!
	
	private String path;
	private int offset;

	public JniSyncCompositionIndex(String path) {
		this(path, 0);
	}
	
	public JniSyncCompositionIndex(String path, int offset) {
		this.path = path;
		this.offset = offset;
	}

	static {
		try {
			System.loadLibrary("JniSyncCompositionIndex");
		} catch (Exception e) {
		}
	}

	/**
	 * The returned handle is the nativeObj argument of every other native method here.
	 */
	public static native long native_create(String path, int offset);

	public static native void finalizer(long nativeObj);

	public static native Head native_getHeadByAddr(long nativeObj, int addr);
	
	public static native ChildLibs native_getChildLibsByAddr(long nativeObj, int addr);
	
	// -------------------------------------------------------------------------
	public static native LogoIndex native_getLogoIndexByAddr(long nativeObj, int addr);
	
	public static native LogoContent native_getLogoContentByAddr(long nativeObj, int addr);
	
	/**
	 * Reads size bytes starting at addr; getCoverData uses it to pull the first logo's bytes.
	 */
	public static native byte[] native_getData(long nativeObj, int addr, int size);
	//--------------------------------------------------------------------------
	
	//--------------------teaching files-------------------------------------------
	public static native LibOther  native_getLibOtherByAddr(long nativeObj, int addr, boolean isFetchData);
	public static native BookIdIndex  native_getBookIdIndexByAddr(long nativeObj, int addr);
	public static native byte[]  native_getBookIdByAddr(long nativeObj, int addr);
	public static native CompositionIndex native_getCompositionIndexByAddr(long nativeObj, int addr);
	public static native byte[] native_getLinkThemeByAddr(long nativeObj, int addr);
	/**
	 * Returns the book ID's position in the query table at bookIdQueryAddr; searchBookId passes
	 * this on, and callers treat -1 as not found and use other values as a BookIdIndex position.
	 */
	public static native int native_searchBookId(long nativeObj, int bookIdQueryAddr, byte[] bookId);
	//--------------------------------------------------------------------------
	
	public static native VideoIndex native_getVideoIndexByAddr(long nativeObj, int addr);
	public static native LibIndex native_getTagIndexByAddr(long nativeObj, int addr);
	public static native TagInfo native_getTagInfoByAddr(long nativeObj, int addr);
	public static native LibIndex native_getMediaIndexByAddr(long nativeObj, int addr);
	public static native MediaContent native_getMediaContentByAddr(long nativeObj, int addr);
	/**
	 * Takes the tag as GBK bytes together with the tag index and tag info addresses; search
	 * documents a null result as no match.
	 */
	public static native TagInfo native_search(long nativeObj, int tagIndexAddr, int tagInfoAddr, byte[] tag);

}
