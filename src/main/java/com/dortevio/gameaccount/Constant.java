/*
 * Integer codes for study types, mostly in pairs of a character variant and a word variant per
 * learning module. It also defines a "none" value and two string keys used to tell entries apart.
 */
package com.dortevio.gameaccount;

public class Constant {
	public static final int STUDY_TYPE_MAGICHANZI = 0; // 点读汉字
	public static final int STUDY_TYPE_MAGICWORD = 1; // 点读词汇
	public static final int STUDY_TYPE_MAGICPRESCHOOL = 2; // 点读学前知识

	public static final int STUDY_TYPE_SYNCHANZI = 3; // 同步汉字
	public static final int STUDY_TYPE_SYNCWORD = 4; // 同步词语

	public static final int STUDY_TYPE_CAPTUREHANZI = 5; // 天天识字
	public static final int STUDY_TYPE_CAPTUREWORD = 6; // 天天识字 词语

	public static final int STUDY_TYPE_FUNHOUSEHANZI = 7; // 益智汉字
	public static final int STUDY_TYPE_FUNHOUSEWORD = 8; // 益智词语

	public static final int STUDY_TYPE_GAMEHANZI = 9; // 游戏汉字
	public static final int STUDY_TYPE_GAMEWORD = 10; // 游戏词语

	/**
	 * -1 lies outside the 0 to 10 range used above, so it cannot collide with any real study type.
	 */
	public static final int STUDY_TYPE_NULL = -1; // 无
	// 一个String常量区分点读汉字—汉字启蒙与点读汉字—词汇
	public static final String KEY_STUDY_WORD = "strKeyword";
	//  培优入口类型
	public static final String KEY_ENTRANCE_TYPE = "entrance";
}
