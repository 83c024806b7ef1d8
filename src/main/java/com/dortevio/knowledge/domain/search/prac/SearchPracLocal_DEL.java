/*
 * Search-result entries built around a question that is already loaded and passed to the
 * constructor, with no lazy lookup. getContent always shows the question text with its numeric id
 * prefixed, for example "[105]text". getKnowPosTarget hands the same question and subject to a
 * PracticeItemStart.
 */
package com.dortevio.knowledge.domain.search.prac;

import android.graphics.Bitmap;

import com.dortevio.knowledge.domain.search.SearchInfo;
import com.dortevio.middleschoolsync.index.PaperContent.MultiQuestion;
import com.dortevio.middleschoolsync.index.PaperContent.Question;
import com.dortevio.middleschoolsync.index.PaperContent.SingleQuestion;

import java.util.HashMap;

public class SearchPracLocal_DEL implements SearchInfo {

	private Question mqq ;
	private String sub;
	private boolean flag_gong;
	private HashMap<String, Bitmap> mathImgs;

	public SearchPracLocal_DEL(String subt, Question qq) {
		sub = subt;
		mqq = qq;
	}

	public Question getQuestion() {
		return mqq;
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public int getKno() {
		return -1;
	}

	@Override
	public String getContent(String stage) {
		String tc ;
		if (mqq instanceof SingleQuestion) {
			tc = ((SingleQuestion) mqq).question;
		} else {
			tc = ((MultiQuestion) mqq).question;
		}
		// Unlike SearchPracLocal2, connect and sort types are not swapped for labels, and the id
		// prefix is always added.
		return "[" + getQustID() + "]" + tc;
	}
	
	public int getQustID(){
		String tc ;
		if (mqq instanceof SingleQuestion) {
			tc = ((SingleQuestion) mqq).ID;
		} else {
			tc = ((MultiQuestion) mqq).ID;
		} 
		
		// A non-numeric ID makes Integer.parseInt throw NumberFormatException.
		int qno = Integer.parseInt(tc);
		
		return qno;
	}
	
	
	@Override
	public PracticeItemStart getKnowPosTarget() {
		PracticeItemStart k = new PracticeItemStart();
		k.mqq = mqq;
		k.sub = sub;
		return k;
	}

	@Override
	public String getSubject() {
		return sub;
	}

	@Override
	public int getSrcFrom() {
		return 37;
	}
	
	public void setGong(boolean tff){
		this.flag_gong = tff;
	}
	
	public HashMap<String, Bitmap> getMathImgs() {
		return mathImgs;
	}
	
	public void setMathImgs(HashMap<String, Bitmap> mathImgs) {
		this.mathImgs = mathImgs;
	}

}
