package com.dortevio.compositionstart.jni;

/**
 * Type codes run consecutively from 0x40 to 0x46.
 */
public abstract class PageContentInfo {
	/**
	 * 视频
	 */
	public static final byte TYPE_VIDEO = 0x40;// 64-视频
	/**
	 * 听说
	 */
	public static final byte TYPE_TS = 0x41;// 65-听说
	/**
	 * 听说(父子)
	 */
	public static final byte TYPE_TSP = 0x42;// 66-听说(父子)
	/**
	 * 听说(学霸)
	 */
	public static final byte TYPE_TSC = 0x43;// 67-听说(学霸)
	/**
	 * 游戏
	 */
	public static final byte TYPE_GAME = 0x44;// 68-游戏
	/**
	 * 阅读
	 */
	public static final byte TYPE_READ = 0x45;// 69-阅读
	/**
	 * 技巧
	 */
	public static final byte TYPE_TIPS = 0x46;// 70-技巧

	/**
	 * Each subclass returns one fixed TYPE_ constant, widened from byte to int.
	 */
	public abstract int getType();

}
