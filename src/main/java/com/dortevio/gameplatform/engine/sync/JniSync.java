package com.dortevio.gameplatform.engine.sync;

/**
 * Reads the catalog tree of a sync (dds) book through libJniGamePlatformSync. freeMemory releases
 * the native object; afterwards getCatalogStructNode returns null.
 */
public class JniSync {
	static {
		// UnsatisfiedLinkError is an Error, not an Exception, so this catch does not handle it.
		try {
			System.loadLibrary("JniGamePlatformSync");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private long nativeObj; // c++对象内存地址

	public JniSync(String path, int offset) {
		if (path != null) {
			nativeObj = native_create(path, offset);
		}
	}

	/**
	 * 目录结构，按位置排列；无效时null
	 */
	public CatalogStructNode[] getCatalogStructNode() {
		if (nativeObj == 0) {
			return null;
		}
		return native_getCatalogStructNode(nativeObj);
	}

	public void freeMemory() {
		if (nativeObj != 0) {
			native_finalizer(nativeObj);
			nativeObj = 0;
		}
	}

	private static native long native_create(String path, int offset);

	private static native CatalogStructNode[] native_getCatalogStructNode(long nativeObj);

	private static native void native_finalizer(long nativeObj);
}
