/*
 * Loads the JniLearningPinyin native library once, when the class initializes, and declares the
 * native readers for a pinyin library file. native_create returns a handle, and each other method
 * takes that handle first, followed by an address in the file. native_finalizer releases the
 * handle. Each reader returns a typed record or a byte array for the structure at that address.
 * The path field is only stored.
 */
package com.dortevio.learning.pinyin;

public class JniLearningPinyin {
	
	/**
	 * 文件路径
	 */
	private String path;
	
	/**
	 * 加载动态库
	 */
	static {
		// A load failure is printed, not rethrown, so the class still initializes and the first
		// native call fails with UnsatisfiedLinkError.
		try {
			System.loadLibrary("JniLearningPinyin");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化Jni对象
	 * 
	 * @param path
	 *            文件路径
	 */
	public JniLearningPinyin(String path) {
		this.path = path;
	}
	
	protected static native long native_create(String path);

	protected static native void native_finalizer(long nativeObj);
	
	protected static native FileHead native_getFileHead(long nativeObj);
		
	protected static native LibVersion native_getLibVersionByAddr(long nativeObj, int vAddr);
	
	protected static native byte[] native_getVersionNameByAddr(long nativeObj, int vAddr);
	
	protected static native AreaCatalogue native_getAreaCatalogueByAddr(long nativeObj, int vAddr);

	/**
	 * sizeofoffset is the byte width of each offset in the index. LearningPinyin passes 4 unless a
	 * caller gives another size.
	 */
	protected static native LibIndex native_getLibIndexByAddr(long nativeObj, int vAddr, int sizeofoffset);
		
	protected static native LibPinyinMain native_getLibPinyinMainByAddr(long nativeObj, int vAddr);

	protected static native LibContentItem native_getLibContentItemByAddr(long nativeObj, int vAddr);

	protected static native LibContent native_getLibContentByAddr(long nativeObj, int contentAddr);

	protected static native LibExercise native_getLibExerciseByAddr(long nativeObj, int contentAddr);

	protected static native byte[] native_getTextContentByAddr(long nativeObj, int vAddr);
	
	protected static native LibFrame native_getLibFrameByAddr(long nativeObj, int vAddr);
	
	protected static native LibOther native_getLibOtherByAddr(long nativeObj, int vAddr, boolean isGetFrame);
	
	protected static native GameCatalogue native_getGameCatalogueByAddr(long nativeObj, int gameCatalogueAddr);

	protected static native GameContent native_getGameContentByAddr(long nativeObj, int gameContentAddr);

	protected static native LibTips native_getLibTipsByAddr(long nativeObj, int vAddr);

	protected static native PairMatch native_getPairMatchByAddr(long nativeObj, int vAddr);
	
	protected static native PinyinGameContent native_getPinyinGameContentByAddr(long nativeObj, int vAddr);
}
