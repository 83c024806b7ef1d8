/*
 * Search-result entries for local practice questions, loaded lazily. The constructor keeps only
 * the subject and an index. The first getQuestion or getContent call loads the question through
 * PracLibHelp from the pack chosen by subject and stage, then caches it in mqq. getQustID and
 * getKnowPosTarget read mqq as it is, so they need one of the loading calls first.
 */
package com.dortevio.knowledge.domain.search.prac;

import android.graphics.Bitmap;
import android.util.Log;

import com.dortevio.knowledge.domain.search.SearchInfo;
import com.dortevio.knowledge.util.KnowUtil;
import com.dortevio.knowledge.util.PackKnowHelp;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.middleschoolsync.index.PaperContent.MultiQuestion;
import com.dortevio.middleschoolsync.index.PaperContent.Question;
import com.dortevio.middleschoolsync.index.PaperContent.SingleQuestion;

import java.util.HashMap;

public class SearchPracLocal2 implements SearchInfo {

	private static final int INVALID_KNO = -1;
	private static final int INVALID_INDEX = -1;
	
	
	private PaperContent.Question mqq;
	private String sub;
	private boolean flag_gong;
	private HashMap<String, Bitmap> mathImgs;
	private int mindex = INVALID_INDEX;

	/**
	 * 搜索的时候, mqq 的构造,应该只是提供一个索引, 具体的题目在getQustion 再次得到. 以减少资源开销.
	 * @param subt
	 * @param index
	 */
	public SearchPracLocal2(String subt, int index) {
		sub = subt;
		mindex = index;
		mqq = null;
	}

	
	
	public Question getQuestion(String stage) {
		// Loads at most once: with a valid index, the first call's stage picks the pack, and later
		// calls return the cached question even for another stage.
		if(mqq == null && mindex != INVALID_INDEX){
			String pathTmp = KnowUtil.PATH_PRACTICE_TMP_FOR_SEARCH;
			PackKnowHelp pack = PackKnowHelp.getInstance(sub, stage);
			mqq = PracLibHelp.getQustByIndexInSearch(pathTmp, pack, mindex);
			Log.d("know_debug", " getq====" + mqq);
		}
		return mqq;
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public int getKno() {
		return INVALID_KNO;
	}

	@Override
	public String getContent(String stage) {
		if(mqq == null && mindex != INVALID_INDEX){
			String pathTmp = KnowUtil.PATH_PRACTICE_TMP_FOR_SEARCH;
			PackKnowHelp pack = PackKnowHelp.getInstance(sub, stage);
			mqq = PracLibHelp.getQustByIndexInSearch(pathTmp, pack, mindex);
			Log.d("know_debug", " getq====" + mqq);
		}
		
		String tc ;
		// Connect, sort and picture-fill types show a type label, because their question text is
		// not displayed. Other types show the question text itself.
		if (mqq instanceof SingleQuestion) {
			int tttype = ((SingleQuestion) mqq).type;
			if (QuestionUtil.isXianQType(tttype)) {
				tc = QuestionUtil.getXianQTypeSTR(tttype);
			} else {
				tc = ((SingleQuestion) mqq).question;
			}
		} else {
			int tqtype = ((MultiQuestion) mqq).type;
			if (QuestionUtil.isXianQType(tqtype)) {
				tc = QuestionUtil.getXianQTypeSTR(tqtype);
			} else {
				tc = ((MultiQuestion) mqq).question;
			}
		}
		// With flag_debug set, the numeric id is prefixed, so id 105 gives "[105]" followed by the
		// text.
		if (flag_debug) {
			return "[" + getQustID() + "]" + tc;
		} else {
			return tc;
		}
	}
	
	public int getQustID(){
		String tc ;
		if (mqq instanceof SingleQuestion) {
			tc = ((SingleQuestion) mqq).ID;
		} else {
			tc = ((MultiQuestion) mqq).ID;
		} 
		
		// The string ID must be numeric, or Integer.parseInt throws NumberFormatException.
		int qno = Integer.parseInt(tc);
		
		return qno;
	}
	
	
	@Override
	public PracticeItemStart getKnowPosTarget() {
		// The target receives the cached mqq, which is still null if nothing has loaded it yet.
		PracticeItemStart k = new PracticeItemStart();
		k.mqq = mqq;
		k.sub = sub;
		return k;
	}

	@Override
	public String getSubject() {
		return sub;
	}

	private boolean flag_debug;
	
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
