/*
 * Builds one exam question page with three panes (question, analysis, answer), each filled with
 * text and sound read from the knowledge engine. The constructor only inflates the layout; content
 * is loaded by createUI or setExampleTabNo, which both go through updateExam. updateExam gets the
 * question through getQuestionData and runs each text through Utils.replaceMathmlTxt and
 * delContentByTag. It hides the analysis pane when that text is empty or only a video tag and
 * hasVideo finds no matching media entry. The media check and the question lookup each resolve an
 * engine handle from mPageInfo.mPublicVariateArray[0] and load a package on demand when no handle
 * exists yet.
 */
package com.dortevio.knowledge.yzt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortevio.knowledge.MathMLTextPageForExam;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.domain.PageAllInfo;
import com.dortevio.knowledge.domain.PageInfo;
import com.dortevio.knowledge.domain.page.exam.QView_Flash;
import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.knowledge.engine.KnowledgeMediaEngine;
import com.dortevio.textpage.text.Html;
import com.dortevio.textpage.text.method.WordMovementMethod;

@Deprecated
public class YztExamView extends RelativeLayout {
	
	private static final String TAG = YztExamView.class.getSimpleName();
	protected WordMovementMethod mKnowStudyMovementMethod = null;
	private int mMathExamNo = 0;
	protected PageAllInfo mPageInfo = null; 
	/**
	 * Offset handed to KnowledgeEngine.getYztNormalQuestionData to select this view's question; it
	 * is fixed by the constructor.
	 */
	private int mQuesAddr = -1;
	private ImageView mAnalyseIv = null;
	private FrameLayout mQuesionContent = null;
	private FrameLayout mAnalyseContent = null;
	private FrameLayout mAnswerContent = null;
	private boolean mIsCreate = false;
	private View mrootV;
	private Context mContext = null;
	/**
	 * Prefixed to every text before it is passed to setText.
	 */
	private static final String NOTDELTAG = "<font></font>";
	private Html.ImageGetter mImageHandler = null;
	private Html.TagHandler mTagHandler = null;
	private static final String OLDORDER_START_TAG = "<oldorder>";
	private static final String OLDORDER_END_TAG = "</oldorder>";
	
	/**
	 * pinfo must be a PageAllInfo, or the cast throws ClassCastException. Nothing is loaded here,
	 * so the panes stay empty until createUI or setExampleTabNo runs.
	 */
	public YztExamView(Context context, PageInfo pinfo, int index, int addr) {
		super(context);
		mPageInfo = (PageAllInfo)pinfo;
		mContext = context;
		mMathExamNo = index;
		mQuesAddr = addr;
		inti();
	}
	
	private void inti() {
		mrootV = LayoutInflater.from(mContext).inflate(R.layout.examview, this);
		mAnalyseIv = (ImageView)mrootV.findViewById(R.id.analyseiv);
		mQuesionContent = (FrameLayout)mrootV.findViewById(R.id.ques_content);
		mAnalyseContent = (FrameLayout)mrootV.findViewById(R.id.anal_content);
		mAnswerContent = (FrameLayout)mrootV.findViewById(R.id.con_answer);
	}
	
	public void setTagImgHandler(Html.TagHandler tag, Html.ImageGetter img) {
		mTagHandler = tag;
		mImageHandler = img;
	}
	
	public void setMovementMethod(WordMovementMethod wmm){
		mKnowStudyMovementMethod = wmm;
	}
	
	public void setExampleTabNo(int index, int exnum){
		mMathExamNo = index;		
		updateExam(index);
	}
	
	/**
	 * Each pane holds at most one child at a time, so a lookup by R.id.content finds that pane's
	 * text page, if any, and stops its voice.
	 */
	public void closeVoice() {
		if(null != mQuesionContent) {
			MathMLTextPageForExam mathqv = (MathMLTextPageForExam)mQuesionContent.findViewById(R.id.content);
			if(null != mathqv)
				mathqv.closeVoice();
		}
		
		if(null != mAnalyseContent) {
			MathMLTextPageForExam mathav = (MathMLTextPageForExam)mAnalyseContent.findViewById(R.id.content);
			if(null != mathav)
				mathav.closeVoice();
		}
		
		if(null != mAnswerContent) {
			MathMLTextPageForExam mathansv = (MathMLTextPageForExam)mAnswerContent.findViewById(R.id.content);
			if(null != mathansv)
				mathansv.closeVoice();
		}
	}
	
	public View createUI() {
		updateExam(mMathExamNo);
		mIsCreate = true;
		return null;
	}
	
	private int mHandle = -1;
	
	/**
	 * Looks up the handle keyed by mPublicVariateArray[0]. If none exists, it loads the package at
	 * mPublicVariateArray[1] and looks again. A failed load yields null, which updateExam treats
	 * as "show nothing".
	 */
	private KnowledgeEngine.NormalQuestion getQuestionData() {
		if((mHandle = KnowledgeEngine.getHandleIndex(mPageInfo.mPublicVariateArray[0])) < 0) {
			int val = KnowledgeEngine.initPackage(mPageInfo.mPublicVariateArray[1]);
			if(val < 0) {
				return null;
			} else {
				mHandle = KnowledgeEngine.getHandleIndex(mPageInfo.mPublicVariateArray[0]);
			}
		}
		return KnowledgeEngine.getYztNormalQuestionData(mHandle, mQuesAddr);
	}
	
	private void updateExam(int qnum) {
		// Clearing first means repeated calls replace the panes rather than stacking new views on
		// top of old ones.
		mQuesionContent.removeAllViews();
		mAnalyseContent.removeAllViews();
		mAnswerContent.removeAllViews();
		QView_Flash qv_ques = new QView_Flash(mContext);
		mQuesionContent.addView(qv_ques);
		
		QView_Flash qv_anal = new QView_Flash(mContext);
		mAnalyseContent.addView(qv_anal);
		
		QView_Flash qv_answer = new QView_Flash(mContext);
		mAnswerContent.addView(qv_answer);
		
		String questText = null;
		String answerText = null;
		String str_analysis = null;
		final KnowledgeEngine.NormalQuestion nq = getQuestionData();
		// With no question data the three panes keep their fresh, empty QView_Flash children.
		if(null == nq) {
			return;
		}
		questText = nq.stem;
		answerText = nq.answer;
		str_analysis = nq.parse;
		
		// MathML replacement runs before the oldorder blocks are cut out, so the tag search sees
		// the replaced text.
		questText = Utils.replaceMathmlTxt(questText);
		answerText = Utils.replaceMathmlTxt(answerText);
		str_analysis = Utils.replaceMathmlTxt(str_analysis);
		
		questText = delContentByTag(questText, OLDORDER_START_TAG, OLDORDER_END_TAG);
		answerText = delContentByTag(answerText, OLDORDER_START_TAG, OLDORDER_END_TAG);
		str_analysis = delContentByTag(str_analysis, OLDORDER_START_TAG, OLDORDER_END_TAG);
		
		boolean isOnleyVideoTagOrEmpty = Utils.isOnlyVideoTagOrEmpty(str_analysis);
		Log.v("lijian", "yzt isOnleyVideoTagOrEmpty : " + isOnleyVideoTagOrEmpty);
		
		// Resetting to VISIBLE undoes a GONE left by an earlier question. The panes are hidden
		// again only when the analysis is empty or video-only and no matching video exists.
		mAnalyseIv.setVisibility(VISIBLE);
		mAnalyseContent.setVisibility(VISIBLE);
		if(isOnleyVideoTagOrEmpty){
			String strVideoName = Utils.getVideoName(str_analysis);
			final boolean hasv = hasVideo(strVideoName);
			
			if(!hasv) {
				mAnalyseIv.setVisibility(GONE);
				mAnalyseContent.setVisibility(GONE);
			} 
		} 
		
		// These lookups rely on each QView_Flash added above containing a MathMLTextPageForExam
		// with id R.id.content.
		final MathMLTextPageForExam ques = (MathMLTextPageForExam)mQuesionContent.findViewById(R.id.content);
		final MathMLTextPageForExam anal = (MathMLTextPageForExam)mAnalyseContent.findViewById(R.id.content);
		final MathMLTextPageForExam answer = (MathMLTextPageForExam)mAnswerContent.findViewById(R.id.content);
		ques.setMovementMethod(mKnowStudyMovementMethod);
		anal.setMovementMethod(mKnowStudyMovementMethod);
		answer.setMovementMethod(mKnowStudyMovementMethod);
		
		// Empty texts are never set. Sounds below are still assigned for all three panes whatever
		// the text.
		if(!TextUtils.isEmpty(questText))
			ques.setText(NOTDELTAG + questText, mImageHandler, mTagHandler);
		
		if(!TextUtils.isEmpty(str_analysis))
			anal.setText(NOTDELTAG + str_analysis, mImageHandler, mTagHandler);
		
		if(!TextUtils.isEmpty(answerText))
			answer.setText(NOTDELTAG + answerText, mImageHandler, mTagHandler);
		
		ques.setSound(nq.stemSound);
		anal.setSound(nq.parseSound);
		answer.setSound(nq.answerSound);
	}
	
	/**
	 * Repeatedly cuts from the first start tag through the next end tag, end tag included.
	 * String.replace also drops any identical copies. For example, "a<oldorder>x</oldorder>b"
	 * becomes "ab". Null or empty text is returned unchanged.
	 */
	private String delContentByTag(String text, String tagstart, String tagend) {
		int nStartPos = 0;
		int nEndPos = 0;
		String strReplaceText = null;
		while(null != text && !text.isEmpty()) {
			nStartPos = text.indexOf(tagstart);
			// The end tag is searched only from the start tag onward, so an end tag appearing
			// earlier in the text is ignored.
			nEndPos = nStartPos == -1 ? -1 : text.indexOf(tagend, nStartPos);
			if(nStartPos == -1 || nEndPos == -1) 
				break;
			strReplaceText = text.substring(nStartPos, nEndPos + tagend.length());
			// Removing every copy means that "<oldorder>x</oldorder>1<oldorder>x</oldorder>"
			// becomes "1" in a single pass.
			text = text.replace(strReplaceText, "");
		}
		return text;
	}
	
	public boolean hasCreated() {
		return mIsCreate;
	}
    
	private boolean hasVideo1(int h, String str){
		
		boolean hasVideo = false;
		// Walks the media list for str until the first null entry and stops at the first entry
		// that passes the check below. A null result or a null list gives false.
		KnowledgeMediaEngine.Knowledge_Media km = KnowledgeMediaEngine.getKnowledgeMediaInfo(h, str);
		for (int loop = 0; km != null && km.ptKnowledgeMediaInfoList != null
				&& loop < km.ptKnowledgeMediaInfoList.length
				&& km.ptKnowledgeMediaInfoList[loop] != null; loop++) {
			KnowledgeMediaEngine.Knowledge_Media_Info info = km.ptKnowledgeMediaInfoList[loop];
			Log.v("HTML", "info.sourceMark : " + info.sourceMark + " Utils.mMark : " + Utils.mMark);
			// An entry counts when the page flag is 256, when Utils.mMark is 0, when the entry's
			// sourceMark equals Utils.mMark, or when sourceMark is 255.
			if (this.mPageInfo.getPageFlag() == 256
					|| Utils.mMark == 0 
					|| info.sourceMark == Utils.mMark
					|| info.sourceMark == 255) {
				
				hasVideo = true;		
				break;
			}
		}
		
	    
		if(hasVideo)
			return true;
		else
			return false;
		
	}
	
	
	
	/**
	 * Uses the media engine's own handle, keyed by the same mPublicVariateArray[0]. If there is
	 * none, the media package path in mPublicVariateArray[2] is loaded first.
	 */
	public boolean hasVideo(String str) {
		int h = KnowledgeMediaEngine.getHandleIndex(mPageInfo.mPublicVariateArray[0]);
		
		if(h < 0){
			// With no handle and an empty media package path, the method falls through to return
			// false.
			if(!TextUtils.isEmpty(mPageInfo.mPublicVariateArray[2])){
				int ret = KnowledgeMediaEngine.initPackage(mPageInfo.mPublicVariateArray[2]);
				
				if(ret < 0){
					return false;
				}
				
				h = KnowledgeMediaEngine.getHandleIndex(mPageInfo.mPublicVariateArray[0]);
				if(h < 0)
				{
					return false;
				}
				
				return hasVideo1(h, str);
			}
		}
		
		else 
			return hasVideo1(h, str);
		
		return false;
	}
}
