/*
 * Adapts one network practice question to the SearchInfo interface so it can be handled as a
 * search result. The content shown is the question text, or a type label for types that
 * QuestionUtil marks as special. The launch target is a PracticeNet_ItemStart carrying the same
 * question and subject. getTitle returns null, and getKno and getSrcFrom return fixed values.
 */
package com.dortevio.knowledge.domain.search.prac.net;

import com.dortevio.knowledge.domain.search.SearchInfo;
import com.dortevio.knowledge.domain.search.prac.QuestionUtil;
import com.dortevio.middleschoolsync.index.PaperContent;

public class SearchPracNet implements SearchInfo {



	private PaperContent.Question mq;
	private String mmsub;
	
	public SearchPracNet(PaperContent.Question q,String tsub){
		mq = q;
		mmsub = tsub;
	}
	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public int getKno() {
		return -100;
	}

	@Override
	public String getSubject() {
		return mmsub;
	}

	@Override
	public String getContent(String stage) {
		return getQustOnly();
	}

	@Override
	public PracticeNet_ItemStart getKnowPosTarget() {
		PracticeNet_ItemStart pq = new PracticeNet_ItemStart();
		pq.mqq = mq;
		pq.sub = mmsub;
		return pq;
	}

	@Override
	public int getSrcFrom() {
		return 38;
	}

	private String testQustStr(){
		String s ="";
		// Anything that is not a SingleQuestion is cast to MultiQuestion.
		if(mq instanceof PaperContent.SingleQuestion){
			return s+((PaperContent.SingleQuestion)mq).question+"=="+"answer=="+((PaperContent.SingleQuestion)mq).answer;
		}else{
			return s+((PaperContent.MultiQuestion)mq).question+"=child.lenth=="+((PaperContent.MultiQuestion)mq).questions.length;
		}
	}
	private String getQustOnly(){
		String tc = "";
		if(mq instanceof PaperContent.SingleQuestion){
			int tttype = ((PaperContent.SingleQuestion) mq).type;
			// special question types show a type label instead of the question text
			if(QuestionUtil.isXianQType(tttype)){
				tc= QuestionUtil.getXianQTypeSTR(tttype);
			}else
			{
				tc = ((PaperContent.SingleQuestion)mq).question;
			}
		}else{
			// Any question that is not a SingleQuestion is treated as a MultiQuestion. Another
			// Question subtype makes this cast throw ClassCastException, and a null mq throws
			// NullPointerException when type is read.
			int tttype = ((PaperContent.MultiQuestion) mq).type;
			if(QuestionUtil.isXianQType(tttype)){
				tc = QuestionUtil.getXianQTypeSTR(tttype);
			}else
			{
				tc = ((PaperContent.MultiQuestion)mq).question;
			}
		}
		return tc;
	}

}
