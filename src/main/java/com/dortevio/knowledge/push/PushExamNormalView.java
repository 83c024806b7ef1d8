/*
 * Builds an exam page with three frames for the question, the analysis and the answer, and fills
 * them from one NormalQuestion when createUI runs. updateExam puts a fresh QView_Flash into each
 * frame. It cleans each text with Utils.replaceMathmlTxt and delContentByTag, then sets the text,
 * the movement method and the sound on the MathMLTextPageForExam found by id content in each
 * frame. setTagImgHandler and setMovementMethod have to be called before createUI, because
 * updateExam reads those fields. The analysis area is hidden only when its text is empty or just a
 * video tag and hasVideo cannot find that video in the media package. closeVoice stops the voice
 * of all three text views.
 */
package com.dortevio.knowledge.push;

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

public class PushExamNormalView extends RelativeLayout {
	
	private static final String TAG = PushExamNormalView.class.getSimpleName();
	private KnowledgeEngine.NormalQuestion mNq = null;
	private ImageView mAnalyseIv = null;
	private View mrootV;
	private FrameLayout mQuesionContent = null;
	private FrameLayout mAnalyseContent = null;
	private FrameLayout mAnswerContent = null;
	private boolean mIsCreate = false;
	protected WordMovementMethod mKnowStudyMovementMethod = null;
	protected PageAllInfo mPageInfo = null;
	private Context mContext = null;
	private static final String OLDORDER_START_TAG = "<oldorder>";
	private static final String OLDORDER_END_TAG = "</oldorder>";
	private Html.TagHandler mTagHandler = null;
	private Html.ImageGetter mImageHandler = null;
	private static final String NOTDELTAG = "<font></font>";
	private int mHandle= -1;
	
	public PushExamNormalView(Context ctx, PageInfo pinfo, KnowledgeEngine.NormalQuestion nq) {
		super(ctx);
		mContext = ctx;
		// The cast requires a PageAllInfo; any other PageInfo subtype throws ClassCastException
		// here.
		mPageInfo = (PageAllInfo)pinfo;
		mNq = nq;
		// Inflation happens at construction, so the frame fields are non-null before createUI or
		// closeVoice can run.
		inti();
	}
	
	private void inti() {
		// Inflating with this as root attaches the layout to this view, so the returned mrootV is
		// this view itself.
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
	
	public void setMovementMethod(WordMovementMethod mk) {
		mKnowStudyMovementMethod = mk;
	}
	
	/**
	 * Each frame is checked separately, so calling this before createUI finds no content view and
	 * does nothing.
	 */
	public void closeVoice() {
		if(mQuesionContent != null) {
			MathMLTextPageForExam ques = (MathMLTextPageForExam)mQuesionContent.findViewById(R.id.content);
			if(ques != null) {
				ques.closeVoice();
			}
		}
		
		if(mAnalyseContent != null) {
			MathMLTextPageForExam anal = (MathMLTextPageForExam)mAnalyseContent.findViewById(R.id.content);
			if(anal != null) {
				anal.closeVoice();
			}
		}
		
		if(mAnswerContent != null) {
			MathMLTextPageForExam answer = (MathMLTextPageForExam)mAnswerContent.findViewById(R.id.content);
			if(answer != null) {
				answer.closeVoice();
			}
		}
	}
	
	public View createUI() {
		updateExam();
		// The flag is set after updateExam returns, so hasCreated is true even when updateExam
		// returned early on a null question.
		mIsCreate = true;
		return null;
	}
	
	private void updateExam() {
		// Clearing first makes a repeated createUI replace the old views instead of stacking a
		// second set.
		mQuesionContent.removeAllViews();
		mAnalyseContent.removeAllViews();
		mAnswerContent.removeAllViews();
		QView_Flash qv_ques = new QView_Flash(mContext);
		mQuesionContent.addView(qv_ques); 
		QView_Flash qv_anal = new QView_Flash(mContext);
		mAnalyseContent.addView(qv_anal);
		QView_Flash qv_answer = new QView_Flash(mContext);
		mAnswerContent.addView(qv_answer);
		
		// With no question, the frames keep their empty QView_Flash views and no text or sound is
		// set.
		if(mNq == null) {
			return;
		}
		String questText = mNq.stem;
		
		String answerText = mNq.answer;
		
		String str_analysis = mNq.parse;
		
		/*
		 * 是否有0,1,2的检查
		 */
		boolean bq = Utils.containsmargin123(questText+answerText+str_analysis);
		if(!bq) {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
		}
		
		/*
		 * 取代mathml语句
		 */
		questText = Utils.replaceMathmlTxt(questText);
		answerText = Utils.replaceMathmlTxt(answerText);
		str_analysis = Utils.replaceMathmlTxt(str_analysis);
		
		/*
		 * 剔除旧序号
		 */
		questText = delContentByTag(questText, OLDORDER_START_TAG, OLDORDER_END_TAG);
		answerText = delContentByTag(answerText, OLDORDER_START_TAG, OLDORDER_END_TAG);
		str_analysis = delContentByTag(str_analysis, OLDORDER_START_TAG, OLDORDER_END_TAG);
		
		/*
		 * 解析只有视频
		 */
		boolean isOnleyVideoTagOrEmpty = Utils.isOnlyVideoTagOrEmpty(str_analysis);
		Log.v("lijian","yzt isOnleyVideoTagOrEmpty : "+isOnleyVideoTagOrEmpty);
		// When a video is found, or the analysis has other content, the analysis image and frame
		// keep their current visibility.
		if(isOnleyVideoTagOrEmpty) {
			String strVideoName = Utils.getVideoName(str_analysis);
			boolean hasv = hasVideo(strVideoName);
			if(!hasv){
				mAnalyseIv.setVisibility(View.GONE);
				mAnalyseContent.setVisibility(View.GONE);
			}
		}
		
		// These lookups depend on each QView_Flash supplying a MathMLTextPageForExam with id
		// content; the calls that follow assume all three are present.
		MathMLTextPageForExam ques = (MathMLTextPageForExam)mQuesionContent.findViewById(R.id.content);
		MathMLTextPageForExam anal = (MathMLTextPageForExam)mAnalyseContent.findViewById(R.id.content);
		MathMLTextPageForExam answer = (MathMLTextPageForExam)mAnswerContent.findViewById(R.id.content);
		
		ques.setMovementMethod(mKnowStudyMovementMethod);
		anal.setMovementMethod(mKnowStudyMovementMethod);
		answer.setMovementMethod(mKnowStudyMovementMethod); 
		
		// Empty texts leave their view unset; non-empty ones get the NOTDELTAG prefix before HTML
		// parsing with the stored image and tag handlers.
		if (!TextUtils.isEmpty(questText)) {
			ques.setText(NOTDELTAG+questText, mImageHandler, mTagHandler);
		}
		
		if (!TextUtils.isEmpty(str_analysis)) {
			anal.setText(NOTDELTAG+str_analysis, mImageHandler, mTagHandler);
		}

		if (!TextUtils.isEmpty(answerText)) {
			answer.setText(NOTDELTAG+answerText, mImageHandler, mTagHandler);
		}
		
		/*
		 * 集体语音条
		 */
		ques.setSound(mNq.stemSound);
		anal.setSound(mNq.parseSound);
		answer.setSound(mNq.answerSound);
	}
	
	/**
	 * Removes every span from tagstart through tagend, e.g. "a<oldorder>1.</oldorder>b" gives
	 * "ab". Identical spans go in one replace call. Null or empty text is returned unchanged, and
	 * the loop ends once no start tag followed by an end tag remains.
	 */
	private String delContentByTag(String text, String tagstart, String tagend) {
		while(text != null && !text.isEmpty()) {
			int nStartPos = text.indexOf(tagstart);
			// The end tag is searched from the start position, so in
			// "</oldorder>x<oldorder>1</oldorder>" the leading end tag is skipped and only
			// "<oldorder>1</oldorder>" is removed, leaving "</oldorder>x".
			int nEndPos = nStartPos == -1 ? -1 : text.indexOf(tagend, nStartPos);
			if(nStartPos == -1 || nEndPos == -1) {
				break;
			}
			String strReplaceText  = text.substring(nStartPos, nEndPos+tagend.length());
			text = text.replace(strReplaceText, "");
		}
		
		return text;
	}
	
	public boolean hasCreated() {
		return mIsCreate;
	}
	
	private boolean hasVideo1(int h, String videoName) {
		boolean hasVideo = false;
		KnowledgeMediaEngine.Knowledge_Media km = KnowledgeMediaEngine.getKnowledgeMediaInfo(h, videoName);
		int loop = 0;
		// The scan stops at the end of the array or at the first null entry, so entries after a
		// null slot are never examined.
		while(km != null
				&& km.ptKnowledgeMediaInfoList != null 
				&& loop < km.ptKnowledgeMediaInfoList.length
				&& km.ptKnowledgeMediaInfoList[loop] != null) {
        	KnowledgeMediaEngine.Knowledge_Media_Info info = km.ptKnowledgeMediaInfoList[loop];
        	
        	Log.v("HTML","info.sourceMark : "+info.sourceMark+" Utils.mMark : "+Utils.mMark);
        	// An entry counts as a match if any one of four tests holds: the page flag equals 256,
        	// Utils.mMark is 0, the entry's sourceMark equals Utils.mMark, or it equals 255.
        	if(mPageInfo.getPageFlag()==256
        			||Utils.mMark == 0
        			|| info.sourceMark == Utils.mMark
        			|| info.sourceMark == 255) {
        		hasVideo = true;
        		break;
        	}

			loop ++;
		}
		
		if(hasVideo) {
			return true;
		}
		
		return false;
	}
	
	public boolean hasVideo(String videoName) {
		// The media handle is looked up by mPublicVariateArray[0]; if it is missing, the package
		// named in mPublicVariateArray[2] is initialised and the lookup is tried once more, and
		// any failure along the way returns false.
		int h = KnowledgeMediaEngine.getHandleIndex(mPageInfo.mPublicVariateArray[0]);
		if(h < 0) {
			if(!TextUtils.isEmpty(mPageInfo.mPublicVariateArray[2])) {
				int ret = KnowledgeMediaEngine.initPackage(mPageInfo.mPublicVariateArray[2]);
				if(ret < 0) {
					return false;
				}
				h = KnowledgeMediaEngine.getHandleIndex(mPageInfo.mPublicVariateArray[0]);
				if(h < 0) {
					return false;
				}
				return hasVideo1(h, videoName);
			}else {
				return false;
			}		
		}else {
			return hasVideo1(h, videoName);
		}
	}
}
