/*
 * Declares the JNI entry points for reading a content file. native_create opens a native handle
 * for a path and start offset. Each reader native then takes that handle and a file address and
 * returns a record object such as Head or GradeInfo, an int address, or raw bytes. finalizer
 * releases the handle when reading is done, so create comes first and finalizer last. All natives
 * are static, so callers carry the handle themselves; an instance only records the path and offset
 * it was built with.
 */
package com.dortevio.compositionstart.jni;

/**
 * 同步读写
 */
public class JniSyncWriting {
	static {
		// Runs once when the class is initialized, so the library is loaded before any native here
		// is first called. An Exception thrown while loading is swallowed and initialization
		// completes anyway.
		try {
			// Takes the library base name; the JVM maps it to the platform file name, for example
			// libJniCompositionStart.so on Linux and Android.
			System.loadLibrary("JniCompositionStart");
		} catch (Exception e) {
			// 加载失败时忽略
		}
	}
	/** 文件路径 */
	private String path;
	/** 偏移地址 */
	private int offset;

	/**
	 * Package-private, so only this package can create instances; delegates with offset 0.
	 */
	JniSyncWriting(String path) {
		this(path, 0);
	}

	/**
	 * Only stores the values and opens no native handle, so callers pass path and offset to
	 * native_create themselves.
	 */
	JniSyncWriting(String path, int offset) {
		this.path = path;
		this.offset = offset;
	}

	/**
	 * path and offset never change after construction, since neither has a setter.
	 */
	public String getPath() {
		return path;
	}

	public int getOffset() {
		return offset;
	}

	/**
	 * 创建本地句柄
	 */
	static native long native_create(String path, int offset);

	/**
	 * 释放本地句柄
	 */
	static native void finalizer(long handle);

	/**
	 * 文件头
	 */
	static native Head native_getHeadByAddr(long handle, int addr);

	/**
	 * @return 子库列表
	 */
	static native ChildLibs native_getChildLibsByAddr(long handle, int addr);

	/**
	 * 主一级菜单信息
	 */
	static native Main1stMenuInfo native_getMain1stMenuInfo(
			long handle, int addr);

	/**
	 * 主一级菜单名称
	 */
	static native Main1stMenuName native_getMain1stMenuName(
			long handle, int addr);

	/**
	 * 主二级菜单信息
	 */
	static native Main2ndMenuInfo native_getMain2ndMenuInfo(
			long handle, int addr);

	/**
	 * 主题一级菜单信息
	 */
	static native Theme1stMenuInfo native_getTheme1stMenuInfo(
			long handle, int addr);

	/**
	 * 主题内容信息
	 */
	static native ThemeContentInfo native_getThemeContentInfo(
			long handle, int addr);

	/**
	 * 页面索引信息
	 */
	static native PageIndexInfo native_getPageIndexInfo(long handle,
			int addr);

	/**
	 * 主题二级菜单信息
	 */
	static native Theme2ndMenuInfo native_getTheme2ndMenuInfo(
			long handle, int addr);

	/**
	 * 主题搜索信息
	 */
	static native ThemeSearchInfo native_getThemeSearchInfo(
			long handle, int addr);

	/**
	 * 练习题索引信息
	 */
	static native PracticeIndexInfo native_getPracticeIndexInfo(
			long handle, int addr);

	/**
	 * 游戏子库信息(素材子库信息)
	 */
	static native GameChildLibs native_getGameChildLibs(long handle, int addr);

	/**
	 * 游戏索引信息
	 */
	static native GameIndexInfo native_getGameIndexInfo(long handle, int addr);

	/**
	 * 游戏题型地址
	 */
	static native int native_getGameTypeAddr(long handle, int addr, int index);

	/**
	 * 游戏题型信息
	 */
	static native GameTypeInfos native_getGameTypeInfos(long handle, int addr);

	/**
	 * 单个游戏题型信息
	 */
	static native GameTypeInfo native_getGameTypeInfo(long handle, int addr);

	/**
	 * 游戏小题信息
	 */
	static native GameExerciseInfo native_getGameExerciseInfo(long handle,
			int addr);

	/**
	 * 游戏小题地址
	 */
	static native int native_getGameExerciseAddr(long handle, int addr,
			int index);

	/**
	 * Logo内容信息
	 */
	static native LogoContent native_getLogoContentByAddr(long handle, int addr);

	/**
	 * Logo 信息
	 */
	static native LogoIndex native_getLogoIndexByAddr(long handle,
			int addr);

	/**
	 * 音视频内容信息
	 */
	static native MediaContentInfo native_getMediaContentInfo(long handle,
			int addr);

	/**
	 * 音视频索引信息
	 */
	static native MediaIndexInfo native_getMediaIndexInfo(long handle, int addr);

	/**
	 * 音视频索引名称
	 */
	static native MediaIndexName native_getMediaIndexName(long handle, int addr);

	/**
	 * 音视频内容地址
	 */
	static native int native_getMediaContentAddrByName(long handle, int addr,
			byte[] nameBuff);

	/**
	 * 获取类型：视频
	 */
	static native PageContent_V native_getPageContentInfo_V(long handle,
			int addr);

	/**
	 * 获取类型：听说
	 */
	static native PageContent_TS native_getPageContentInfo_TS(long handle,
			int addr);

	/**
	 * 获取类型：听说-学霸模式
	 */
	static native PageContent_TSC native_getPageContentInfo_TSC(long handle,
			int addr);

	/**
	 * 获取类型：听说-父子互动模式
	 */
	static native PageContent_TSP native_getPageContentInfo_TSP(long handle,
			int addr);

	/**
	 * 获取类型：阅读素材信息
	 */
	static native PageContent_R native_getPageContentInfo_R(long handle,
			int addr);

	/**
	 * 获取类型：游戏素材信息
	 */
	static native PageContent_G native_getPageContentInfo_G(long handle,
			int addr);

	/**
	 * 获取类型：技巧
	 */
	static native PageContent_Tips native_getPageContentInfo_Tips(long handle,
			int addr);

	/**
	 * 文本内容索引地址
	 */
	static native TextContentIndexInfo native_getTextContentIndex(long handle,
			int addr);

	/**
	 * 文本内容
	 */
	static native TextContentInfo native_getTextContentInfo(long handle,
			int addr, int bank1, int bank2, int bank3, int bank4, int bank5,
			int bank6, int bank7);

	/**
	 * 文本原尺寸：左上角X坐标、左上角Y坐标、图片宽度、图片高度
	 */
	static native int[] native_getTextOriginSize(long handle, int addr);

	/**
	 * 题库索引
	 * 
	 * @return 题库索引文件信息
	 */
	protected static native LibIndex native_getLibIndexByAddr(long handle,
			int addr, int libIndex);

	/**
	 * 试卷索引
	 * 
	 * @return 试卷索引文件信息
	 */
	public static native PaperIndex native_getPaperIndexByAddr(long handle,
			int addr);

	/**
	 * 大题描述
	 * 
	 * @return 大题描述
	 */
	public static native byte[] native_getBigQuestionDescriptionByAddr(
			long handle, int addr);

	/**
	 * 子库列表
	 * 
	 * @return 子库列表
	 */
	public static native QuestionChildLibs native_getQuestionChildLibsByAddr(
			long handle, int addr);

	/**
	 * 获取题组数据
	 * 
	 * @return 题组数据
	 */
	static native byte[] native_getData(long handle, int addr, int size);

	/**
	 * 大题索引
	 * 
	 * @return 大题索引
	 */
	public static native BigQuestionIndex native_getBigQuestionIndexByAddr(
			long handle, int addr);

	/**
	 * 小题索引
	 * 
	 * @return 小题索引
	 */
	public static native SmallQuestionIndex native_getSmallQuestionIndexByAddr(
			long handle, int addr);

	/**
	 * 小题集合信息
	 * 
	 * @return 小题集合信息
	 */
	public static native QuestionSetInfo native_getQuestionSetInfoByAddr(
			long handle, int addr);

	/**
	 * 获取题目信息
	 * 
	 * @return 题目信息
	 */
	public static native Question native_getQuestion(long handle, int addr,
			int first, int second, int third, int fourth);

	/**
	 * 教学资源的名称
	 * 
	 * @return 教学资源的名称
	 */
	static native byte[] native_getName(long handle, int addr);

	/**
	 * 课外拓展的名称
	 * 
	 * @return 课外拓展的名称
	 */
	static native byte[] native_getName4Byte(long handle, int addr);

	/**
	 * 年级信息
	 * 
	 * @return 年级信息
	 */
	static native GradeInfo native_getGradeInfo(long handle, int addr);
}
