/*
 * Wraps a question's title, question, answer and analysis texts together with a knowledge-base
 * handle, and derives a video quality code by taking a name from a vvideo tag in the analysis text
 * and looking it up with KnowledgeMediaEngine.
 */
package com.dortevio.knowledge.domain;

import android.util.Log;

import com.dortevio.knowledge.engine.KnowledgeMediaEngine;

@Deprecated
public class MathQuestAdp implements MathQuestionInfo {
	private TextSoundInfo mtitle;
	private TextSoundInfo quest;
	private TextSoundInfo answer;
	private TextSoundInfo mmanalysis;
	private static final String TAG = MathQuestAdp.class.getSimpleName();
	private int mHandle = -1;  //知识库句柄索引
	public MathQuestAdp(int handle, TextSoundInfo title, TextSoundInfo q,TextSoundInfo an,TextSoundInfo analysis){
		mHandle = handle;
		mtitle = title;
		quest = q;
		answer = an;
		mmanalysis = analysis;
		
	}

	@Override
	public TextSoundInfo getTitle() {
		return mtitle;
	}

	@Override
	public TextSoundInfo getQuestion() {
		return quest;
	}

	@Override
	public TextSoundInfo getAnswer() {
		return answer;
	}

	@Override
	public TextSoundInfo getAnalyse() {
		return mmanalysis;
	}
	
	
	/**
	 * 从试题解析的智能解说中获得视频类型（高清、标清）
	 */
	public int getVideoMarkFromContent(){
		// The analysis must be non-null. For the text <vvideo src="abc"/> the tag starts at 1,
		// start is 1 + 12 = 13, end is 16, and the extracted name is abc.
		final String tag = "vvideo";
		final String tagall = "vvideo src=\"";
		final String tagend = "\"/>";
		
		String strText = mmanalysis.getText();
		// 如果不存在，则返回
		if(!strText.contains(tag)){
			return 0;
		}
		int pos = strText.indexOf(tag);
		int start = pos + tagall.length();
		// end is searched from the tag start, so a closing sequence earlier in the text is
		// ignored; the start >= end check covers both a missing closing sequence (-1) and an empty
		// name.
		int end = strText.indexOf(tagend, pos);
		if(start >= end){
			return 0;
		}
		
		
		String strExamName = strText.substring(start, end);
		Log.v(TAG, "strExamName : " + strExamName);
		
		// A negative handle means there is no knowledge base to query, so no media lookup is made.
		if(mHandle < 0){
			return 0;
		}
		
		KnowledgeMediaEngine.Knowledge_Media km = KnowledgeMediaEngine.getKnowledgeMediaInfo(mHandle, strExamName);
		
		if(km == null){
			return 0;
		}
		
		boolean videoflag = false;
		boolean videoflag_hg = false;
		boolean videoflag_hd = false;
		
		int count = km.nMediaCount;
		// Only entries with mediaMark 1 count; sourceMark 1 and 2 set separate flags, and any
		// other sourceMark clears both flags gathered so far, so the result depends on entry
		// order.
		for(int i = 0; i < count; i ++){
			if(km.ptKnowledgeMediaInfoList[i].mediaMark == 1){
				videoflag = true;
				
				if(km.ptKnowledgeMediaInfoList[i].sourceMark == 1){
					videoflag_hd = true;
				}
				else if(km.ptKnowledgeMediaInfoList[i].sourceMark == 2){
					videoflag_hg = true;
				}
				else{
					videoflag_hd = false;
					videoflag_hg = false;
				}
				
			}
		}
		
		if(!videoflag){
			return 0;
		}
		
		if(videoflag_hd && videoflag_hg){
			return 3; // 都有
		}
		
		if(videoflag_hd){
			return 1; // 高清
		}
		if(videoflag_hg){
			return 2; // 标清
		}
		
		return 0;
	}

}
