/*
 * Shows one question in three panes (question, analysis and answer) inside a layout inflated into
 * this RelativeLayout. createUI loads the question from KnowledgeEngine at the address given to
 * the constructor, cleans each text and passes it, with its sound, to the text page in each pane.
 * setTagImgHandler and setMovementMethod take effect only if called before createUI, because the
 * handlers are read at that point. hasVideo asks KnowledgeMediaEngine whether the video named in
 * the analysis can be used; the analysis pane is hidden when it holds nothing else and no such
 * video exists. closeVoice stops sound on the three text pages.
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

public class PushExamView extends RelativeLayout {
	private View mrootV;
	/**
	 * Address of the question inside the package, passed to getYztNormalQuestionData.
	 */
	private int mQuesAddr = -1;
	private ImageView mAnalyseIv = null;
	private FrameLayout mQuesionContent = null, mAnalyseContent = null, mAnswerContent = null;
	
	private boolean mIsCreate = false;
    protected WordMovementMethod mKnowStudyMovementMethod = null;
    protected PageAllInfo mPageInfo = null;
    
    private Context mContext = null;
    private Html.TagHandler mTagHandler = null;
    private Html.ImageGetter mImageHandler = null;
	/**
	 * Handle of the opened knowledge package, set by getQuestionData; it stays -1 until then.
	 */
	private int mHandle = -1;
	
	/**
	 * Prepended to every text before it is passed to setText.
	 */
	private static final String NOTDELTAG = "<font></font>";
	
	/**
	 * Text between these tags, the tags included, is removed from all three texts before display.
	 */
	private static final String OLDORDER_START_TAG = "<oldorder>";
	private static final String OLDORDER_END_TAG = "</oldorder>";
	private static final String TAG = PushExamView.class.getSimpleName();
	
	public PushExamView(Context ctx, PageInfo pinfo, int addr) {
		super(ctx);
        // pinfo must be a PageAllInfo or this cast fails. Its mPublicVariateArray supplies the
        // names used to find the packages.
        mPageInfo = (PageAllInfo)pinfo;
        mContext = ctx;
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
	
    public void setMovementMethod(WordMovementMethod mk) {
        mKnowStudyMovementMethod = mk;
    }
	
    /** 关闭读 */
    public void closeVoice() {
        // Each pane is searched by id for its text page; a pane without one is skipped.
        if(mQuesionContent != null) {
        	MathMLTextPageForExam ques = (MathMLTextPageForExam)mQuesionContent.findViewById(R.id.content);
            if(ques != null)
                ques.closeVoice();
        }
        
        if(mAnalyseContent != null) {
        	MathMLTextPageForExam anal = (MathMLTextPageForExam)mAnalyseContent.findViewById(R.id.content);
            if(anal != null)
                anal.closeVoice();
        }
        
        if(mAnswerContent != null) {
        	MathMLTextPageForExam answer = (MathMLTextPageForExam)mAnswerContent.findViewById(R.id.content);
            if(answer != null)
                answer.closeVoice();
        }
    }
	
	public View createUI() {
		// Loading runs synchronously, after which hasCreated reports true. The method always
		// returns null.
		updateExam();
		mIsCreate = true;
		return null;
	}
	
    private KnowledgeEngine.NormalQuestion getQuestionData() {
        // The handle is looked up by the name at index 0. Only if that lookup fails is the package
        // named at index 1 opened and the lookup retried; null is returned when opening the
        // package fails.
        mHandle = KnowledgeEngine.getHandleIndex(mPageInfo.mPublicVariateArray[0]);

        if (mHandle < 0) {
            int val = KnowledgeEngine.initPackage(mPageInfo.mPublicVariateArray[1]);
            if (val < 0)
                return null;
            else
                mHandle = KnowledgeEngine.getHandleIndex(mPageInfo.mPublicVariateArray[0]);
        }
        

        return KnowledgeEngine.getYztNormalQuestionData(mHandle, mQuesAddr);
    }
	
	private void updateExam() {
		// Old panes are cleared so that repeated calls do not stack views.
		mQuesionContent.removeAllViews();
		mAnalyseContent.removeAllViews();
		mAnswerContent.removeAllViews();
		
		// Each pane gets a new QView_Flash, and the R.id.content lookups below find the text page
		// inside it, so these views must be added first. If no question is found, these empty
		// views remain.
		QView_Flash qv_ques = new QView_Flash(mContext);
		mQuesionContent.addView(qv_ques);
		
		QView_Flash qv_anal = new QView_Flash(mContext);
		mAnalyseContent.addView(qv_anal);
		
		QView_Flash qv_answer = new QView_Flash(mContext);
		mAnswerContent.addView(qv_answer);
		
		KnowledgeEngine.NormalQuestion nq = getQuestionData();
		if(nq == null)
			return;
		
		String questText = nq.stem;
		String answerText = nq.answer;
		String str_analysis = nq.parse;
		
		// The check runs on the raw texts joined together, before MathML replacement. When it
		// returns false, the view switches to software layer rendering.
		boolean bq = Utils.containsmargin123(questText + answerText + str_analysis);
        if(!bq) setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        
		questText = Utils.replaceMathmlTxt(questText);
		answerText = Utils.replaceMathmlTxt(answerText);
		str_analysis = Utils.replaceMathmlTxt(str_analysis);
		
		// Removal runs after MathML replacement, so it works on the already replaced text.
		questText = delContentByTag(questText, OLDORDER_START_TAG, OLDORDER_END_TAG);
		answerText = delContentByTag(answerText, OLDORDER_START_TAG, OLDORDER_END_TAG);
		str_analysis = delContentByTag(str_analysis, OLDORDER_START_TAG, OLDORDER_END_TAG);
		
		boolean isOnleyVideoTagOrEmpty = Utils.isOnlyVideoTagOrEmpty(str_analysis);
		Log.v("lijian", "yzt isOnleyVideoTagOrEmpty : " + isOnleyVideoTagOrEmpty);
        // The analysis pane and its image are hidden only when the analysis holds at most a video
        // tag and that video cannot be used. Otherwise they keep their layout visibility.
        if (isOnleyVideoTagOrEmpty) {//只有video标签或者什么都没有
            String strVideoName = Utils.getVideoName(str_analysis);
            boolean hasv = hasVideo(strVideoName);
            if (!hasv) {
            	mAnalyseIv.setVisibility(View.GONE);
            	mAnalyseContent.setVisibility(View.GONE);
            } 
        } 
        
        MathMLTextPageForExam ques = (MathMLTextPageForExam)mQuesionContent.findViewById(R.id.content);
        MathMLTextPageForExam anal = (MathMLTextPageForExam)mAnalyseContent.findViewById(R.id.content);
        MathMLTextPageForExam answer = (MathMLTextPageForExam)mAnswerContent.findViewById(R.id.content);
        ques.setMovementMethod(mKnowStudyMovementMethod);
        anal.setMovementMethod(mKnowStudyMovementMethod);
        answer.setMovementMethod(mKnowStudyMovementMethod);

        // Empty texts are not set, which leaves that pane's text page as it was.
        if (!TextUtils.isEmpty(questText)) {
            ques.setText(NOTDELTAG+questText, mImageHandler, mTagHandler);
        }
        
        if (!TextUtils.isEmpty(str_analysis)) {
            anal.setText(NOTDELTAG+str_analysis, mImageHandler, mTagHandler);
        }
        
        if (!TextUtils.isEmpty(answerText)) {
            answer.setText(NOTDELTAG+answerText, mImageHandler, mTagHandler);
        }

        
        // Sounds are set even when null. Stem sound goes to the question pane, parse sound to the
        // analysis pane and answer sound to the answer pane.
        ques.setSound(nq.stemSound);
        anal.setSound(nq.parseSound);
        answer.setSound(nq.answerSound);
	}
	
    /**
     * Each pass finds the first start tag and the next end tag after it, then deletes every copy
     * of that exact span. For "a<oldorder>x</oldorder>b<oldorder>y</oldorder>" the first pass
     * gives "ab<oldorder>y</oldorder>" and the second gives "ab". A start tag with no end tag
     * after it stops the loop and stays in the text. Null or empty input is returned unchanged.
     */
    private String delContentByTag(String text, String tagstart, String tagend) {
        int nStartPos = -1;
        int nEndPos = -1;
        while(text != null && !text.isEmpty()) {
            nStartPos = text.indexOf(tagstart);
            nEndPos = nStartPos == -1 ? -1 : text.indexOf(tagend, nStartPos);

            if(nStartPos == -1 || nEndPos == -1)
                break;
            
            String strReplaceText = text.substring(nStartPos, nEndPos + tagend.length());
            text = text.replace(strReplaceText, "");
        }
        
        return text;
    }
	
	public boolean hasCreated() {
		return mIsCreate;
	}

    /**
     * Returns true as soon as one entry passes: the page flag is 256, Utils.mMark is 0, or the
     * entry's sourceMark equals Utils.mMark or 255. The first two conditions do not depend on the
     * entry, but they still need at least one non-null entry. A missing media record or an empty
     * list gives false.
     */
    private boolean hasVideo1(int h, String str) {
        boolean hasVideo = false;
        KnowledgeMediaEngine.Knowledge_Media km = KnowledgeMediaEngine.getKnowledgeMediaInfo(h, str);
        
        // stops at the first empty entry of the media list
        for (int loop = 0; km != null && km.ptKnowledgeMediaInfoList != null && loop < km.ptKnowledgeMediaInfoList.length
                && km.ptKnowledgeMediaInfoList[loop] != null; loop++) {
            KnowledgeMediaEngine.Knowledge_Media_Info info = km.ptKnowledgeMediaInfoList[loop];
            
            Log.v("HTML", "info.sourceMark : " + info.sourceMark + " Utils.mMark : " + Utils.mMark);
            if (mPageInfo.getPageFlag() == 256 || Utils.mMark == 0 || info.sourceMark == Utils.mMark || info.sourceMark == 255) {
                hasVideo = true;
                break;
            }
        }
        
        return hasVideo ? true : false;
    }
    
    public boolean hasVideo(String str) {
        // The media handle is looked up by the name at index 0. If there is none, the media
        // package at index 2 is opened (only when that name is set) and the lookup is retried. Any
        // failure along the way returns false.
        int h = KnowledgeMediaEngine.getHandleIndex(mPageInfo.mPublicVariateArray[0]);

        if (h < 0) {
            if (!TextUtils.isEmpty(mPageInfo.mPublicVariateArray[2])) {
                int ret = KnowledgeMediaEngine.initPackage(mPageInfo.mPublicVariateArray[2]);
                if (ret < 0) {
                    return false;
                }
                h = KnowledgeMediaEngine.getHandleIndex(mPageInfo.mPublicVariateArray[0]);
                if (h >= 0) {
                    return hasVideo1(h, str);
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return hasVideo1(h, str);
        }
    }
    
}
