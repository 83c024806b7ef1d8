/*
 * Holds one content info record: a type code, a count, and an array of ContentIndexInfo entries.
 * Lookups are bounded by count rather than by the array length.
 */
package com.dortevio.gameplatform.engine.sync;

import java.util.Arrays;

/**
 * 内容信息
 *
 */
public class ContentInfo {
    /**
     * Source kinds are stored as character codes widened to int; for example,
     * CONTENT_FROM_PIC_AND_TEXT is 'P', which is 80.
     */
    public static final int CONTENT_FROM_RMVB = '@';//视频素材rmvb
    public static final int CONTENT_FROM_SWF = 'A';//交互课件
    public static final int CONTENT_FROM_NP = 'B';//交互课件
    public static final int CONTENT_FROM_PIC_AND_TEXT = 'P';//图文素材
    public static final int CONTENT_FROM_PIC_AND_TEXT_PROGRAM = 'Q';//图文素材节目文件（*.GNP）
    public static final int CONTENT_FROM_CHINESE_TEXT_EXPLAIN = 'R';//语文数学教材讲解
    public static final int CONTENT_FROM_MATH_EG_EXPLAIN = 'S';//数学例题讲解
    public static final int CONTENT_FROM_CHINESE_RECITE_TEXT = 'T';//语文课文背诵

    public static final int CONTENT_FROM_CLICKSTUDY = 'C';//点读
    public static final int CONTENT_FROM_KNOWLODGE_POINT = 'E';//知识点
    public static final int CONTENT_FROM_EXERCISE = '`';//练习
    public static final int CONTENT_FROM_NETWORK_LINK = 'F';//网络链接
    public static final int CONTENT_FROM_LEARNING_HANZI = 'D';//汉字图文学习
    public static final int CONTENT_FROM_GAME = 'a';//游戏
    public static final int CONTENT_FROM_PAPER = 'b';//试卷
    
    //英语点读相关
    public static final int CONTENT_FROM_ENGLISH_LISTEN_TEXT = 'p';//英语听力
    public static final int CONTENT_FROM_ENGLISH_READ_TEXT = 'q';//朗读文章
    public static final int CONTENT_FROM_ENGLISH_RECITE_TEXT = 's';//背诵文章
    public static final int CONTENT_FROM_ENGLISH_PLAY_TEXT = 'r';//表演文章
    public static final int CONTENT_FROM_ENGLISH_CLICK_STUDY = 'u';//点读素材
    public static final int CONTENT_FROM_MAGIC_WORD = 't';//魔术字
    

	private char type; 	//<unsigned char> 内容信息类型
	/**
	 * This count, not the array length, sets the valid index range for getContentIndexInfo.
	 */
	private int count; 	//<unsigned int>  ContentInfo.type字段表结构字段ContentType合法条目数
	private ContentIndexInfo[] pContentIndexInfo; //ContentInfo.count字段表结构字段SDtSdhEntry数组起始索引

	public char getType() {
		return type;
	}

	public int getCount() {
		return count;
	}
	
	/**
	 * Valid indexes run from 0 to count-1. With count 3, indexes 3 and -1 both return null.
	 */
	public ContentIndexInfo getContentIndexInfo(int index) {
		if(index >= 0 && index < getCount()) {
			return pContentIndexInfo[index];
		}
		return null;
	}
	
	@Override
	public String toString() {
		// Shows at most the first 10 entries, bounded by the array length rather than count; 25
		// entries print as 10.
		return "ContentInfo [type=" + type + ", count=" + count + ", pContentIndexInfo=" + (pContentIndexInfo != null? Arrays.asList(pContentIndexInfo).subList(0, Math.min(pContentIndexInfo.length, 10)) : null) + "]";
	}
}
