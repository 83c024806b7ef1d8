/*
 * Common face of a search hit: a title and knowledge number for the list, content text for a
 * stage, a target that fills the Intent opening the knowledge page, the subject, and a source-type
 * code such as ctype_knowmain.
 */
package com.dortevio.knowledge.domain.search;

/**
 * 搜索出 一item 
 * 
 * @deprecated
 * 
 */
@Deprecated
public interface SearchInfo {
	static final int itemtype_pack=0x10;
	static final int itemtype_online=0x11;
	static final int ctype_video=0x21;
	static final int ctype_knowmain=0x20;
	static final int ctype_Practice_Qustion_Local=0x25;//练习题-本地
	static final int ctype_Practice_Qustion_Net=0x26;//练习题-网络
	static final int INVALID_KNO=-1*100;
	static enum ViewType{
		know_and_media,prac_local,prac_net;
	}
	
	//-------------------视图显示用的---------------------
	String getTitle();// 标题
	//----------显示内容用的-----------------------------
	
	int getKno(); //得到知识号，标识用
	
	String getContent(String stage);//内容
	
	//-----知识页面通用-------------------------
	
	// 包括 科目，pos Know object
	KnowStartFace getKnowPosTarget();

	String getSubject();

	int con = 0x11;

	int getSrcFrom();

}
