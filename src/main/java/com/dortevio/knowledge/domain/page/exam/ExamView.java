/*
 * One exam question screen with three frames for the question, its analysis and its answer, each
 * holding a QView_Flash whose content view shows text and carries sound. The constructor only
 * stores data, and createUI inflates the layout and fills it. The movement method, tag and image
 * handlers and KnowFace must therefore be set before createUI. updateExam runs each text through
 * Utils.replaceMathmlTxt, strips oldorder spans and prefixes an empty font tag, then loads each
 * part's sound from the subject's knowledge engine. The analysis frame is hidden when it holds
 * only a video tag or nothing and that video is missing from the media pack.
 */
package com.dortevio.knowledge.domain.page.exam;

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
import com.dortevio.knowledge.domain.MathQuestionInfo;
import com.dortevio.knowledge.domain.PageAllInfo;
import com.dortevio.knowledge.domain.PageInfo;
import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.knowledge.engine.KnowledgeMediaEngine;
import com.dortevio.knowledge.ui.test.KnowFace;
import com.dortevio.textpage.text.Html;
import com.dortevio.textpage.text.method.WordMovementMethod;

import java.util.List;

@Deprecated
public class ExamView extends RelativeLayout{
	private static final String TAG = "ExamView ";
	private View mrootV;
	private int mMathExamNo=0;
	private List<MathQuestionInfo> mMathList=null;
	private ImageView mAnalyseIv = null;
	private FrameLayout mQuesionContent = null;
	private FrameLayout mAnalyseContent = null;
    private FrameLayout mAnswerContent = null;
	private boolean mIsCreate=false;
	protected WordMovementMethod mKnowStudyMovementMethod=null;
	protected PageAllInfo mPageAllInfo = null; 
	protected PageInfo mPageInfo = null;
	private Context mContext=null;
	private Html.TagHandler mTagHandler = null;
    private Html.ImageGetter mImageHandler = null;
    private KnowFace mkf=null;
	/**
	 * no is the index into mathlist of the question this screen shows.
	 */
	public ExamView(PageAllInfo painfo,PageInfo pinfo,Context ctx,int no,List<MathQuestionInfo> mathlist) {
		super(ctx);
		mPageInfo = pinfo;
		mContext=ctx;
		mMathExamNo=no;
		mMathList=mathlist;
		mPageAllInfo = painfo;
	}
	/**
	 * The frames stay null until this runs, which is why closeVoice checks each one.
	 */
	private void inti() {
		mrootV=LayoutInflater.from(mContext).inflate(R.layout.examview, this);
		mAnalyseIv = (ImageView) mrootV.findViewById(R.id.analyseiv);
		mQuesionContent = (FrameLayout)mrootV.findViewById(R.id.ques_content);
		mAnalyseContent = (FrameLayout)mrootV.findViewById(R.id.anal_content);
        mAnswerContent = (FrameLayout)mrootV.findViewById(R.id.con_answer);
	}
	
	public void setTagImgHandler(Html.TagHandler tag,Html.ImageGetter img){
		mTagHandler = tag;
		mImageHandler = img;
	}
    public void setMovementMethod(WordMovementMethod mk) {
    	mKnowStudyMovementMethod = mk;
    }
    
    /**
     * This needs createUI to have run, because updateExam clears the frames inflated there.
     */
    public void setExampleTabNo(int no,int tab){
    	mMathExamNo = no;
    	updateExam(no);
	}

    public void closeVoice(){
    	if(mQuesionContent != null){
    		MathMLTextPageForExam ques = (MathMLTextPageForExam)mQuesionContent.findViewById(R.id.content);
    		if(ques != null){
    			ques.closeVoice();
    		}
    	}
    	if(mAnalyseContent != null){
    		MathMLTextPageForExam anal = (MathMLTextPageForExam)mAnalyseContent.findViewById(R.id.content);
    		if(anal != null){
    			anal.closeVoice();
    		}
    	}
    	if(mAnswerContent != null){
    		MathMLTextPageForExam answer = (MathMLTextPageForExam)mAnswerContent.findViewById(R.id.content);
    		if(answer != null){
    			answer.closeVoice();
    		}
    	}
    }
    
    /**
     * mIsCreate turns true only after updateExam returns, so a throw there leaves hasCreated
     * false.
     */
    public void createUI() {
    	inti();
    	updateExam(mMathExamNo);
    	mIsCreate=true;
    }
    
	private  void updateExam(int qnum){
		// The frames are cleared first so that repeated updates replace the content views instead
		// of stacking them.
		mQuesionContent.removeAllViews();
		mAnalyseContent.removeAllViews();
		mAnswerContent.removeAllViews();
		QView_Flash qv_ques = new QView_Flash(mContext);
		mQuesionContent.addView(qv_ques);
		QView_Flash qv_anal = new QView_Flash(mContext);
		mAnalyseContent.addView(qv_anal);
        QView_Flash qv_answer = new QView_Flash(mContext);
        mAnswerContent.addView(qv_answer);
		// qnum must be a valid index into mMathList.
		MathQuestionInfo minfo = mMathList.get(qnum);
		String questText = minfo.getQuestion().getText();
		String answerText = minfo.getAnswer().getText();
		String str_analysis = minfo.getAnalyse().getText();

		Log.v("HYF","questText : " + questText + " answerText : " + answerText + " str_analysis : " + str_analysis);
		questText = Utils.replaceMathmlTxt(questText);
		answerText = Utils.replaceMathmlTxt(answerText);
		str_analysis = Utils.replaceMathmlTxt(str_analysis);
		
		Log.v("HYF2","questText : " + questText + " answerText : " + answerText + " str_analysis : " + str_analysis);
		// Oldorder spans are removed after the MathML replacement, so the video check below sees
		// the stripped analysis.
		questText = delContentByTag(questText,OLDORDER_START_TAG,OLDORDER_END_TAG);
		answerText = delContentByTag(answerText,OLDORDER_START_TAG,OLDORDER_END_TAG);
		str_analysis = delContentByTag(str_analysis,OLDORDER_START_TAG,OLDORDER_END_TAG);
		final boolean isOnleyVideoTagOrEmpty = Utils.isOnlyVideoTagOrEmpty(str_analysis);
		Log.v("lijian","isOnleyVideoTagOrEmpty : " + isOnleyVideoTagOrEmpty);
		// The analysis icon and frame are hidden when the analysis holds only a video tag or
		// nothing, and that video is not in the media pack. Otherwise they are shown again here.
		mAnalyseIv.setVisibility(View.VISIBLE);
		mAnalyseContent.setVisibility(View.VISIBLE);
		if(isOnleyVideoTagOrEmpty){
			final String strVideoName = Utils.getVideoName(str_analysis);
			boolean hasv = hasVideo(strVideoName);
			if(!hasv){
				mAnalyseIv.setVisibility(View.GONE);
				mAnalyseContent.setVisibility(View.GONE);
			}
		}
		// Each lookup finds the content view inflated by the QView_Flash just added to that frame.
		MathMLTextPageForExam ques = (MathMLTextPageForExam)mQuesionContent.findViewById(R.id.content);
		MathMLTextPageForExam anal = (MathMLTextPageForExam)mAnalyseContent.findViewById(R.id.content);
        MathMLTextPageForExam answer = (MathMLTextPageForExam)mAnswerContent.findViewById(R.id.content);

		ques.setMovementMethod(mKnowStudyMovementMethod);
		anal.setMovementMethod(mKnowStudyMovementMethod);
        answer.setMovementMethod(mKnowStudyMovementMethod);
		// Empty text leaves the view unset rather than showing only the font prefix.
		if(!TextUtils.isEmpty(questText)){
			ques.setText("<font></font>"+questText, mImageHandler, mTagHandler);
		}
		if(!TextUtils.isEmpty(str_analysis)){
			anal.setText("<font></font>"+str_analysis, mImageHandler, mTagHandler);
		}
        if(!TextUtils.isEmpty(answerText)){
            answer.setText("<font></font>"+answerText, mImageHandler, mTagHandler);
        }
		
		// A sound address of -1 means no audio for that part. Otherwise mkf supplies the subject
		// whose engine handle resolves the file name, so setknowf must have been called. Absent or
		// empty data passes null to setSound.
		byte[] qsound=null,answersound=null,analysisSound=null;
		int soundaddr = minfo.getQuestion().getSoundAddr();
		if(-1 != soundaddr){
			 final String mStrSub = mkf.getSubject();
			 int handle = KnowledgeEngine.getHandleIndex(mStrSub);
			 String sname = KnowledgeEngine.getFileName(handle, soundaddr);
             qsound=getSoundData(handle,sname);
		}
		soundaddr = minfo.getAnswer().getSoundAddr();
		if(-1 != soundaddr){
			 final String mStrSub = mkf.getSubject();
			 int handle = KnowledgeEngine.getHandleIndex(mStrSub);
			 String sname = KnowledgeEngine.getFileName(handle, soundaddr);
			 answersound =getSoundData(handle,sname);
		}
		soundaddr = minfo.getAnalyse().getSoundAddr();
		if(-1 != soundaddr){
			 final String mStrSub = mkf.getSubject();
			 int handle = KnowledgeEngine.getHandleIndex(mStrSub);
			 String sname = KnowledgeEngine.getFileName(handle, soundaddr);
			 analysisSound =getSoundData(handle,sname);
		}
		ques.setSound(qsound);
		anal.setSound(analysisSound);
		answer.setSound(answersound);
	}

	/**
	 * Walks the media list until its end or its first null entry, and returns true at the first
	 * entry that qualifies. An entry qualifies if the page flag is 256, Utils.mMark is 0, or the
	 * entry's sourceMark equals mMark or is 255. With mMark 3, an entry marked 5 is skipped and
	 * one marked 3 matches.
	 */
	private boolean hasVideo1(int h,String str){
		boolean hasVideo=false;
		KnowledgeMediaEngine.Knowledge_Media km=KnowledgeMediaEngine.getKnowledgeMediaInfo(h, str);
		for(int loop=0;km!=null && km.ptKnowledgeMediaInfoList!=null
				&& loop<km.ptKnowledgeMediaInfoList.length
				&& km.ptKnowledgeMediaInfoList[loop]!=null;loop++){
				KnowledgeMediaEngine.Knowledge_Media_Info info = km.ptKnowledgeMediaInfoList[loop];
				if(mPageInfo.getPageFlag() == 256 || Utils.mMark == 0 || info.sourceMark == Utils.mMark || info.sourceMark == 255) {
					hasVideo = true;
					break;
				}
			}
		if(hasVideo){
			return true;
		}
		return false;
	}
	
	public boolean hasVideo(String str){
		// A negative handle means the media pack is not open. The pack is then opened from public
		// variate 2 when that is non-empty and the handle is looked up again; any failure gives
		// false.
		int h=KnowledgeMediaEngine.getHandleIndex(mPageAllInfo.mPublicVariateArray[0]);
		if(h<0){
			if(!TextUtils.isEmpty(mPageAllInfo.mPublicVariateArray[2])){
				int ret = KnowledgeMediaEngine.initPackage(mPageAllInfo.mPublicVariateArray[2]);
			
				if(ret<0){
					return false;
				}else{
					h=KnowledgeMediaEngine.getHandleIndex(mPageAllInfo.mPublicVariateArray[0]);
					if(h<0){
						return false;
					}else{
						return hasVideo1(h, str);
					}
				}
			}else{
				return false;
			}
		}else{
			return hasVideo1(h, str);
		}
	}

	private static final String NOTDELTAG="<font></font>";
	private static final String OLDORDER_START_TAG = "<oldorder>";
    private static final String OLDORDER_END_TAG = "</oldorder>";
	/**
	 * Repeats until no start tag followed by an end tag is found. Each pass removes every copy of the first start..end
	 * span, tags included.
	 */
	private String delContentByTag(final String text,final String tagstart,final String tagend){
		// Null or empty text is returned unchanged. The end tag is searched from the start tag
		// onward, so an earlier end tag is ignored and an unclosed start tag stops the loop. For
		// "a<oldorder>x</oldorder>b" the span is removed, giving "ab".
		String str = text;
		while(str!=null && !str.isEmpty()){
			int nStartPos = str.indexOf(tagstart);
			int nEndPos = nStartPos == -1 ? -1 : str.indexOf(tagend, nStartPos);
			if(nStartPos == -1 || nEndPos == -1){
				break;
			}else{
				final String strReplaceText = str.substring(nStartPos, nEndPos+tagend.length());
				str = str.replace(strReplaceText, "");
			}
		}
		return str;
	}
	  
	public boolean hasCreated() {
		return mIsCreate;
	}

	public void setknowf(KnowFace mk) {
		mkf=mk;
	}
	/**
     * 取语音数据
     */
    private byte[] getSoundData(int handle,String voiceFileName){
       // Returns null when the engine gives no data or an empty array, and setSound then receives
       // that null.
       KnowledgeEngine.Knowledge_Media km = KnowledgeEngine.getMediaData(handle,voiceFileName);
       byte[] voice = km.ptFileData;
       if(voice != null && voice.length > 0){
          return voice;
       }else{
          return null;
       }
    }
}
