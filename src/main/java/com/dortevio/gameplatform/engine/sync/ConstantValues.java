/*
 * Shared numeric codes: package kinds 1 to 7, with -1 for unknown, and char codes for sentence and
 * word types. ContentIndexInfo.getPackageType maps type strings onto kinds 1 to 6 or
 * PACKAGE_UNKNOW, and never returns PACKAGE_DDS.
 */
package com.dortevio.gameplatform.engine.sync;

/**
 * The type constants are chars, so compare them against char or unsigned-byte fields;
 * TYPE_HANZI_STRUCTURE is the letter 'P', which is the same value as
 * ContentInfo.CONTENT_FROM_PIC_AND_TEXT.
 */
public class ConstantValues {
	/**
	 * 语文同步包，用与与网络交互 
	 */
	public static final int PACKAGE_SYNC = 1;
	
	/**
	 * 语文补丁包，用与与网络交互
	 */
	public static final int PACKAGE_SYNC_PATCH = 2;

    /**
     * 题库包
     */
    public static final int PACKAGE_QUESTION = 3;
    
    /**
     * 题库补丁包
     */
    public static final int PACKAGE_QUESTION_PATCH = 4;
    
    /**
     * 知识点包
     */
    public static final int PACKAGE_KNOWLEDGE_POINT = 5;
    
    /**
     * 知识点更新包
     */
    public static final int PACKAGE_KNOWLEDGE_POINT_PATCH = 6;

    /**
     * 判断是否为dds同步包
     */
    public static final int PACKAGE_DDS = 7;
    
    /**
     * 未知类型
     */
    public static final int PACKAGE_UNKNOW = -1;
	
	/**
	 * 乐句类型: 口语交际
	 */
	public static final char TYPE_SPOKEN_LANGUAGE = 0x20;
	/**
	 * 乐句类型: 听音检测
	 */
	public static final char TYPE_LISTEN_SOUND_SELECT_PINYIN = 0x10;
	/**
	 * 乐句类型：连词成句
	 */
	public static final char TYPE_LINK_WORDS_TO_SENTENCE = 0x60;
	/**
	 * 字词类型：汉字结构
	 */
    public static final char TYPE_HANZI_STRUCTURE = 'P';
}
