/*
 * Displays a cloze exercise, a passage stem with several single-choice blanks, and scores it. init
 * parses the MultiQuestion into ClozeSubInfo, which builds one SingleChooseSubInfo per blank and
 * joins their answers and analysis into single strings. initUI then builds the describe part, a
 * ClozeActorView for the blanks, and the answer and analysis parts. Scoring compares each blank's
 * checkItem with its answer through Util.isChooseRight, and submit and handSubject write the score
 * and result back into the shared mSubDoInfo. Selections are saved as "|"-joined indices and
 * restored from a QuestionTrack, so init must run before the other calls.
 */
package com.dortevio.midtesting_widget.subview;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.midtesting_widget.SubDoInfo;
import com.dortevio.midtesting_widget.Util;
import com.dortevio.midtesting_widget.subview.track.QuestionTrack;
import com.dortevio.midtesting_widget.subview.track.Track;
import com.dortevio.midtesting_widget.widget.ClozeActorView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 完形填空-完形填空和单选联合练习题视图
 */

public class ClozeSubView extends SingleBaseView
{
	
	////////////////////////////////////Sub view info part//////////////
	/**
	 * 完形填空联合练习题界面描述信息
	 */
	private class ClozeSubInfo extends BaseSubInfo
	{
		/**
		 * Holds the raw passage text, which is passed unchanged to the ClozeActorView.
		 */
		public String stemStr;//题干
		/**
		 * Holds one entry per blank, and index i matches handle i in the actor view; it stays null
		 * when the MultiQuestion has no sub-questions.
		 */
		public SingleChooseSubView.SingleChooseSubInfo[] options;
		
		/**
		 * 填空类题的题干
		 */
		private void parseSubStem(String strStem)
		{
			stemStr = strStem;
		}
		
		/**
		 * 解析联合练习答案内容
		 */
		private void parseAnswer()
		{
			// Joins each blank's display answer with newlines and adds no trailing newline, so
			// blanks answered "A", "C", "B" give "A\nC\nB"; an empty string remains when there are
			// no options.
			dispAnswers = "";
			if(options == null) {
				return;
			}
			final int size = options.length;
			for(int i=0;i<size;i++) {
				dispAnswers += options[i].dispAnswers;
				if(i+1<size) {
					dispAnswers += "\n";
				}
			}
		}
		
		/**
		 * 编辑联合练习解析
		 */
		private void parseAnalysis()
		{
			// A blank with null analysis adds no text but still gets its separator, so each line
			// keeps matching its blank's position.
			analysisStr = "";
			if(options == null) {
				return;
			}
			final int size = options.length;
			for(int i=0;i<size;i++) {
				if(options[i].analysisStr != null)
				analysisStr += options[i].analysisStr;
				if(i+1<size) {
					analysisStr += "\n";
				}
			}
			//替换时间码
			Pattern p = Pattern.compile("\\[\\d{2}:\\d{2}.\\d{2}\\]");
			// Removes bracketed time codes such as "[01:23.45]"; replace drops every occurrence of
			// the found text at once, so repeats vanish in one pass.
			String tmp = null;
			if(analysisStr != null && p != null)
			{
				
				try {
					Matcher m = p.matcher(analysisStr);
					while(m.find())	{
						tmp = m.group();
						analysisStr = analysisStr.replace(tmp, "");
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Get total score
		 * @return the sum of the option scores
		 */
		public int getTotalScore()
		{
			// Sums the per-blank scores, giving 0 when options is null; init stores this as
			// mTotalScore.
			int score = 0;
			if(options != null) {
				for(int i=0;i<options.length;i++) {
					score += options[i].score;
			}
			}
			return score;
		}
		
		/**
		 * 构造函数
		 */
		public ClozeSubInfo()
		{
		}
		
		/** Create a gap topic information
		 * @param mq
		 */
		public void parseSubject(PaperContent.MultiQuestion mq)
		{
			// Options are built first because parseAnswer and parseAnalysis read them.
			if(mq.questions != null) {
				final int size = mq.questions.length;
				options = new SingleChooseSubView.SingleChooseSubInfo[size];
				for(int i=0;i<size;i++) {
					options[i] = new SingleChooseSubView.SingleChooseSubInfo();
					options[i].parseSubject(mq.questions[i]);
				}
			}
			parseSubStem(mq.question);
			parseDescribe(mq.intro);
			parseAnswer();
			parseAnalysis();
		}
	}
	
	//////////////////////////////////// SubView COmponent view ////////////////////////////////////
	protected static final boolean opt = true;
	/**
	 * Stays null until initUI creates it, and initUI creates it only when options is non-null;
	 * most methods check for null first.
	 */
	private ClozeActorView mActorView;
	private SharedPreferences mPreferences;
	private static final String KEY_CLOZE_STATE = "cloze_state";
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	private ClozeSubInfo mSubInfo;
	
	/**
	 * 构造函数
	 * @param subInfo 数据页面
	 */
	public ClozeSubView(Context context,SubDoInfo subInfo)
	{
		super(context);
		mContext = context;
		mSubDoInfo = subInfo;
		mPreferences = context.getSharedPreferences("exercise_preference", Context.MODE_PRIVATE);
	}
	public void init() {
		init(CONTENT_VIEW_WIDTH);
	}
	/**
	 * 初始化结构
	 * @param viewWidth view width
	 */
	public void init(int viewWidth)
	{
		// Without mSubDoInfo nothing is built, so mSubInfo and mActorView stay null.
		if(mSubDoInfo == null) {
			return;
		}
		
		mSubInfo = new ClozeSubInfo();
		// The cast assumes subInfo holds a MultiQuestion; any other type throws ClassCastException
		// here.
		mSubInfo.parseSubject((PaperContent.MultiQuestion)mSubDoInfo.subContentInfo.subInfo);
		
		mAnswer = "not";
		mTotalScore = mSubInfo.getTotalScore();
		initUI(viewWidth);
	}
	
	/**
	 * 初始化界面(默认宽度)
	 */
	private void initUI()
	{
		// Runs the same steps as initUI(int) but uses the fixed CONTENT_VIEW_WIDTH of 1380 for
		// every part.
		if(mSubInfo == null) {
			return;
		}
		
		initDescribePart(mSubInfo.describeStr);
		
		ClozeActorView.HandleInfo[] handleInfo;
		if(mSubInfo.options != null) {
			final int subNum = mSubInfo.options.length;
			handleInfo = new ClozeActorView.HandleInfo[subNum];
			for(int i=0;i<subNum;i++) {
				handleInfo[i] = new ClozeActorView.HandleInfo();
				handleInfo[i].options = mSubInfo.options[i].options;
				// A checkItem of -1 marks a blank with no choice yet; getInput writes it out as
				// "-1|".
				handleInfo[i].checkItem = -1;
			}
			
			mActorView = new ClozeActorView(mContext, mSubInfo.stemStr, handleInfo,CONTENT_VIEW_WIDTH,getSubID());
			mActorView.setMediaViewClickListener(mMediaListen);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			lParams.bottomMargin = 5;
			lParams.gravity = Gravity.LEFT;
			mDoExerViewLinear.addView(mActorView,lParams);
		}
		
		initAnswerPart(mSubInfo.dispAnswers);
		initAnalysisPart(mSubInfo.analysisStr);
	}
	
	/**
	 * 初始化界面
	 * @param viewWidth
	 */
	private void initUI(int viewWidth)
	{
		if(mSubInfo == null) {
			return;
		}
		
		initDescribePart(viewWidth,mSubInfo.describeStr);
		
		ClozeActorView.HandleInfo[] handleInfo;
		if(mSubInfo.options != null) {
			final int subNum = mSubInfo.options.length;
			handleInfo = new ClozeActorView.HandleInfo[subNum];
			for(int i=0;i<subNum;i++) {
				handleInfo[i] = new ClozeActorView.HandleInfo();
				handleInfo[i].options = mSubInfo.options[i].options;
				handleInfo[i].checkItem = -1;
			}
			
			// Passes the caller's width so the blanks lay out to the same width as the describe,
			// answer and analysis parts.
			mActorView = new ClozeActorView(mContext, mSubInfo.stemStr, handleInfo,viewWidth,getSubID());
			mActorView.setMediaViewClickListener(mMediaListen);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			lParams.bottomMargin = 5;
			lParams.gravity = Gravity.LEFT;
			mDoExerViewLinear.addView(mActorView,lParams);
		}
		
		initAnswerPart(viewWidth,mSubInfo.dispAnswers);
		initAnalysisPart(viewWidth, mSubInfo.analysisStr);
	}
	
	private void showAnswer()
	{
		// Only handSubject reveals the answer panel, while submit leaves it hidden.
		mAnswerLinear.setVisibility(View.VISIBLE);
	}
	
	private void showAnalysisPart() 
	{
		mAnalysisLinear.setVisibility(View.VISIBLE);
	}
	private String getInput()
	{
		String input = "";
		// Serializes the selections in blank order with a trailing bar, so picks 2, none, 0 give
		// "2|-1|0|"; it returns an empty string when there is no actor view.
		ClozeActorView.HandleInfo[] handleInfo = mActorView != null ? mActorView.getHandleInfo() : null;
		if(handleInfo != null) {
			for(int i=0;i<handleInfo.length;i++) {
				input += ""+handleInfo[i].checkItem+"|";
			}
		}
		return input;
	}
	/**
	 * 自评
	 */
	@Override
	public EvaluateInfo pretendUserEvaluate() 
	{
		// When nothing can be scored, the defaults come back (userScore -1, result 3) with input
		// still filled in.
		EvaluateInfo info = new EvaluateInfo();
		info.input = getInput();
		if(mActorView == null || mSubInfo.options == null) {
			return info;
		}
		
		int tScore = 0;
		int countNum = 0;
		ClozeActorView.HandleInfo[] handleInfo = mActorView.getHandleInfo();
		if(handleInfo != null) {
			// Taking the minimum keeps the index inside both arrays when the handle count and
			// option count differ.
			final int size = Math.min(handleInfo.length, mSubInfo.options.length);
			for(int i=0;i<size;i++) {
				boolean bRight = Util.isChooseRight(handleInfo[i].options, mSubInfo.options[i].answer, handleInfo[i].checkItem);
				if(bRight) {
					tScore += mSubInfo.options[i].score;
					countNum++;
				}
			}
		}
		
		info.userScore = tScore;
		// 1: all right, 3: none right, 2: partly right
		if(countNum == mSubInfo.options.length) {
			info.result = 1;
		}else if(countNum == 0) {
			info.result = 3;
		}else {
			info.result = 2;
		}
		
		return info;
	}
	
	
	//////////////////////////////////Setting/////////////////////////////
	@Override
	public View getContentView() {
		return mContentView;
	}
	
	@Override
	public void setCando(boolean estate) {
		if(mActorView != null) {
			mActorView.setCando(estate);
		}
	}
	
	@Override
	public String getUserAnswer() {
		return getInput();
	}

	@Override
	public void handSubject() {
		if(mActorView != null) {
			mActorView.setCando(false);
		}
		showAnswer();
		showAnalysisPart();
		// subResult is read before pretendUserEvaluate overwrites it below, so only a question
		// still at 0 shows the animation.
		int subState = mSubDoInfo.subCtrlInfo.subResult;
		// 0: not done yet
		if(subState == 0) {
			setShowAnim(true);
		}else {
			setShowAnim(false);
		}
		// Stores the score on the view and the result in the shared subCtrlInfo, where later reads
		// of subResult see it.
		EvaluateInfo einfo = pretendUserEvaluate();
		mUserScore = einfo.userScore;
		mSubDoInfo.subCtrlInfo.subResult = einfo.result;
		
		if(mActorView != null || mSubInfo.options != null) {
			ClozeActorView.HandleInfo[] handleInfo = mActorView.getHandleInfo();
			if(handleInfo != null) {
				final int size = Math.min(handleInfo.length, mSubInfo.options.length);
				for(int i=0;i<size;i++) {
					boolean bRight = Util.isChooseRight(handleInfo[i].options, mSubInfo.options[i].answer, handleInfo[i].checkItem);
					// Marks each blank right or wrong on its own, using the same check as
					// pretendUserEvaluate.
					mActorView.setOptionViewState(i, bRight);
				}
			}
		}
		
		showScore();
	}

	@Override
	public void submit() {
		// Repeats handSubject's grading and marking steps but leaves the answer and analysis
		// panels hidden.
		if(mActorView != null) {
			mActorView.setCando(false);
		}
		int subState = mSubDoInfo.subCtrlInfo.subResult;
		// 0: not done yet
		if(subState == 0) {
			setShowAnim(true);
		}else {
			setShowAnim(false);
		}
		EvaluateInfo einfo = pretendUserEvaluate();
		mUserScore = einfo.userScore;
		mSubDoInfo.subCtrlInfo.subResult = einfo.result;
		
		if(mActorView != null || mSubInfo.options != null) {
			ClozeActorView.HandleInfo[] handleInfo = mActorView.getHandleInfo();
			if(handleInfo != null) {
				final int size = Math.min(handleInfo.length, mSubInfo.options.length);
				for(int i=0;i<size;i++) {
					boolean bRight = Util.isChooseRight(handleInfo[i].options, mSubInfo.options[i].answer, handleInfo[i].checkItem);
					mActorView.setOptionViewState(i, bRight);
				}
			}
		}
		
		showScore();
	}
	@Override
	public void restoreUserTrack() 
	{
		if(mSubInfo == null || mSubInfo.options == null || mActorView == null) {
			return;
		}
		
		// Loads the saved track for this question by log name and track key; the answer stored in
		// it uses the same format that getInput produces.
		QuestionTrack qt = new QuestionTrack(mContext, getLogName(),getTrackKey());
		Track t = qt.getTrack();
		String selectState;
		if (t != null) {
			selectState = t.getAnswer();
		}else {
			selectState = null;
		}
		
		// Reads back strings like "2|-1|0|"; an entry that fails to parse stays 0, because a new
		// int array starts zeroed.
		List<String> stateIndex = Util.splitStringByChar(selectState,'|');
		if(stateIndex != null && stateIndex.size()>0) {
			final int size = stateIndex.size();
			int[] indexs = new int[size];
			for(int i=0;i<size;i++) {
				try {
					indexs[i] = Integer.parseInt(stateIndex.get(i));
				}catch(NumberFormatException e) {
					//nothing to do here
				}
			}
			
			mActorView.setSelectState(indexs);
		}
		// Takes the saved self-score, or 0 when no track exists, and passes it to setZhuGuanScore.
		mUserScore = t != null ? t.getSelfScore().intValue() : 0;
		setZhuGuanScore(mUserScore);
	}	
}
