/*
 * Contract for a knowledge page, with its page mark constants and a media type enum; PageAllInfo
 * compares marks against 0x50, 0x51 and 0x60 to choose what it loads.
 */
package com.dortevio.knowledge.domain;

import java.util.List;

public interface PageInfo {

    public static final   int FLAG_MATH_EXPLAIN = 0x53;
    public static final   int FLAG_PRCTICE =  0x60;   //PracticePageInfo
    public static final   int FLAG_TEXT_SOUND =  0x50;   //文本声音
    public static final   int FLAG_TEXT_SOUND_PIC =   0x51;   //文本声音图片
    public static final   int FLAG_YZT = 0x100;

	public String  getName();
	
	public int  getPageFlag();
	
	public int  getLayout();
	
	public int  getHid();
	
	public List<MathQuestionInfo>  getTMathQustionInfo();
	
	public List<TextSoundInfo>  getTextSoundContent();

     public PracNoInfo  getPracticePage();

	String getSubject();

	/**
	 * 页面的包含媒体类型
	 */
	public static enum MediaType {
        /** 无视频或者flash */
		NOTYPE,
	    /** 包含flash图片 */
	    FLASH,
	    /** 包含视频*/
	    VIDEO
	}

}
