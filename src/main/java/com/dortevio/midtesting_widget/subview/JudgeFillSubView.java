/*
 * Shows one judge-fill exercise and grades it. init parses the question held in mSubDoInfo into a
 * JudgeFillSubInfo (options, sub-questions and answer indices), then builds the description, actor
 * view, answer and analysis sections at the given width. submit and handSubject lock input and,
 * for objective questions, score it by comparing the actor view's chosen indices with the parsed
 * answers position by position; handSubject also reveals the answer and analysis. The user's
 * choices are stored as indices joined by '|', which restoreUserTrack parses back into the actor
 * view. init must run first, since the other methods check for or rely on mSubInfo and mActorView.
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
import com.dortevio.midtesting_widget.widget.JudgeFillActorView;

import java.util.ArrayList;
import java.util.List;

/**
 * 判断填空子练习演示
 *
 */
public class JudgeFillSubView extends SingleBaseView {
	private JudgeFillActorView mActorView;
	private static final String KEY_JUDGE_FILL = "judge_fill";
	private Context mContext;
	private JudgeFillSubInfo mSubInfo;
	private SharedPreferences mPreferences;
	protected static final boolean opt = true;
	
	public JudgeFillSubView(Context c, SubDoInfo info){
		super(c);
		mContext=c;
		mSubDoInfo = info;
		mPreferences = mContext.getSharedPreferences("exercise_preference", Context.MODE_PRIVATE);
		
	}
	
	public void init(){
		// Uses the same 1380 width that the no-argument initUI hard-codes.
		init(1380);
	}
	
	public void init(int width){
		if(mSubDoInfo == null) return;
		mSubInfo = new JudgeFillSubInfo();
		// The sub-content must be a PaperContent.SingleQuestion, or this cast throws
		// ClassCastException.
		mSubInfo.parseSubject((PaperContent.SingleQuestion)mSubDoInfo.subContentInfo.subInfo);
		mTotalScore=mSubInfo.score;
		mAnswer = ((PaperContent.SingleQuestion)mSubDoInfo.subContentInfo.subInfo).answer;
		initUI(width);
	
	}
	
	/**
	 * Same layout as initUI(int), but with the width fixed at 1380.
	 */
	private void initUI(){
		if(mSubInfo == null)return;
		/* 描述部分 */
		initDescribePart(mSubInfo.describeStr);
		
		/* 练习部分 */
		mActorView = new JudgeFillActorView(mContext, mSubInfo.subQuestions, mSubInfo.options, 1380,getSubID());
		mActorView.setMediaViewClickListener(mMediaListen);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lParams.bottomMargin = 5;
		lParams.gravity = Gravity.LEFT;
		mDoExerViewLinear.addView(mActorView, lParams);
		
		/* 答案部分 */
		initAnswerPart(mSubInfo.dispAnswers);
		
		/* 解析部分 */
		initAnalysisPart(mSubInfo.analysisStr);
		
	}
	
	private void initUI(int width){
		if(mSubInfo == null)return;
		/* 描述部分 */
		initDescribePart(width, mSubInfo.describeStr);
		
		/* 练习部分 */
		mActorView = new JudgeFillActorView(mContext, mSubInfo.subQuestions, mSubInfo.options, width,getSubID());
		mActorView.setMediaViewClickListener(mMediaListen);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lParams.bottomMargin = 5;
		lParams.gravity = Gravity.LEFT;
		mDoExerViewLinear.addView(mActorView, lParams);
		
		/* 答案部分 */
		initAnswerPart(width, mSubInfo.dispAnswers);
		
		/* 解析部分 */
		initAnalysisPart(width, mSubInfo.analysisStr);
		
	}
	
	@Override
	public void handSubject(){
		if(mActorView!=null){
			// Input is locked before the answer is revealed, so choices cannot change after
			// grading.
			mActorView.setCando(false);
		}
		showAnswer();
		showAnalysisPart();
	
		// Subjective questions get result code 8 and no automatic score.
		if(isZhuGuan()){//主观题
			mSubDoInfo.subCtrlInfo.subResult = 8;
		}
		else{
			// 提交后，分数激励显示只显示一次
			if (mSubDoInfo.subCtrlInfo.subResult == 0){
				setShowAnim(true);
			}else{
				setShowAnim(false);
			}
			
			EvaluateInfo evalInfo = pretendUserEvaluate();
			mUserScore=evalInfo.userScore;
			mSubDoInfo.subCtrlInfo.subResult=evalInfo.result;
			showScore();
		}
	}
	
	@Override
	public void submit(){
		// Grades like handSubject but leaves the answer and analysis sections hidden.
		if(mActorView!=null){
			mActorView.setCando(false);
		}
	
		if(isZhuGuan()){//主观题
			mSubDoInfo.subCtrlInfo.subResult = 8;
		}
		else{
			// 提交后，分数激励显示只显示一次
			if (mSubDoInfo.subCtrlInfo.subResult == 0){
				setShowAnim(true);
			}else{
				setShowAnim(false);
			}
			
			EvaluateInfo evalInfo = pretendUserEvaluate();
			mUserScore=evalInfo.userScore;
			mSubDoInfo.subCtrlInfo.subResult=evalInfo.result;
			showScore();
		}

	}
	
	@Override
	public void restoreUserTrack() {
		if(mSubInfo == null || mActorView == null) return;
		QuestionTrack qt=new QuestionTrack(mContext,getLogName(), getTrackKey());
		Track t=qt.getTrack();
		String selectState=null;
		if(t!=null){
			selectState=t.getAnswer();
		}
		// The saved answer has the format getInput produces, for example "1|0|2|"; entries that
		// fail to parse become -1.
		List<String> indexStr = Util.splitStringByChar(selectState, '|');
		if(indexStr != null && indexStr.size() > 0){
			int count = indexStr.size();
			int[] indexs = new int[count];
			for(int i = 0; i < count; i++){
				indexs[i] = -1;
				try{
					indexs[i] = Integer.parseInt(indexStr.get(i));
				}catch(NumberFormatException e){}
			}
			mActorView.restoreUserInput(indexs);
		}
		// The stored self score also restores the subjective score; with no track both become 0.
		mUserScore=t!=null?t.getSelfScore().intValue():0;
		setZhuGuanScore(mUserScore);
	}
	
	private void showAnalysisPart(){
		mAnalysisLinear.setVisibility(View.VISIBLE);
	}
	
	private void showAnswer(){
		mAnswerLinear.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Each chosen index is followed by '|', so {1, 0, 2} gives "1|0|2|"; without an actor view the
	 * result is empty.
	 */
	private String getInput(){
		String input = "";
		int[] indexs = mActorView != null ? mActorView.getUserAnsIndexs() : null;
		if(indexs != null){
			for(int i = 0; i < indexs.length; i++){
				input += indexs[i] + "|";
			}
		}
		return input;
	}

	@Override
	public EvaluateInfo pretendUserEvaluate() {
		EvaluateInfo evalInfo=new EvaluateInfo();
		// The raw input is recorded for both subjective and objective questions.
		evalInfo.input=getInput();
		if(isZhuGuan()){//主观题
			evalInfo.userScore=mUserScore;
			evalInfo.result=evaluateResult(evalInfo.userScore, mTotalScore);
		}else{
			// With nothing to compare, the result is score 0 and code 3 (all wrong).
			if(mActorView==null || mSubInfo.answers==null){
				evalInfo.userScore=0;
				evalInfo.result=3;
				return evalInfo;
			}
			int rightCount=0;
			int[] userIndexs = mActorView.getUserAnsIndexs();
			// Only positions present in both arrays are compared; missing user entries still count
			// against totalCount, which is the answer count.
			int num = Math.min(userIndexs.length, mSubInfo.answers.size());
			for(int i = 0; i < num; i++){
				if(userIndexs[i] == mSubInfo.answers.get(i))
					rightCount = rightCount + 1;
			}
			int totalCount=mSubInfo.answers.size();
			// The score is prorated by correct count; for example score 10 with 2 of 3 right gives
			// round(10 × 0.667) = 7.
			evalInfo.userScore=totalCount>0?Math.round((float)mSubInfo.score*((float)rightCount/(float)totalCount)):0;
			
			// Result codes: 1 all right, 2 partly right, 3 none right, including when there are no
			// answers.
			if(rightCount == 0)//全错
				evalInfo.result=3;
			else if (rightCount == totalCount)//全对
				evalInfo.result=1;
			else
				evalInfo.result=2;
			
			if(mPreferences==null)
				mPreferences = mContext.getSharedPreferences("exercise_preference", Context.MODE_PRIVATE);
	
		}
		return evalInfo;
	}
	
	@Override
	public void setCando(boolean b){
		if(mActorView!=null)
			mActorView.setCando(b);
	}
	
	@Override
	public String getUserAnswer(){
		return getInput();
	}
	
	/***************************************************************** 
	 * JudgeFillSubInfo 子题信息
	 *****************************************************************/
	private class JudgeFillSubInfo extends BaseSubInfo {
		public List<String> options;
		public String[] subQuestions;
		public List<Integer> answers;
		
		public JudgeFillSubInfo(){
			super();
		}
		// 选项部分
		public void parseOptions(String strOptions){				
			// Options are extracted with '%' as both the start and end delimiter.
			options = Util.obtainString(strOptions,'%','%');
		}
		// 解析子试题
		private void parseSubTitle(String strTitle){
			// An empty or null title leaves subQuestions null.
			if(strTitle == null || strTitle.equals(""))return;
			ArrayList<Util.SplitStringInfo> splitInfos = Util.obtainSplitStringInfo(strTitle, '\016', '\004');
			if(splitInfos != null){
				List<String> subQSList = new ArrayList<String>();
				int lastPos = 0;
				// Starting at 1 makes each sub-question run from one marker to the next; for
				// example, markers at 0, 20 and 45 in a 60-char title give [0,20), [20,45) and,
				// from the tail check below, [45,60). Text before the first marker joins the first
				// sub-question.
				for(int i=1; i<splitInfos.size(); i++){
					Util.SplitStringInfo info = splitInfos.get(i);
					String temp = strTitle.substring(lastPos, info.startPos);
					temp = Util.digLastEnter(temp);
					subQSList.add(temp);
					lastPos = info.startPos;
				}
				if(lastPos < strTitle.length()){
					String temp = strTitle.substring(lastPos);
					temp = Util.digLastEnter(temp);
					subQSList.add(temp);
				}
				subQuestions = new String[subQSList.size()];
				for(int i =0; i<subQuestions.length; i++){
					subQuestions[i] = subQSList.get(i);
				}
			}else{
				// With no markers, the whole title is one sub-question.
				subQuestions = new String[]{strTitle};
			}
		}
		// 答案
		public void parseAnswer(String answer){
			// answers is always reset to a non-null list, so evaluation sees an empty list rather
			// than null when nothing splits out.
			answers = new ArrayList<Integer>();
			// Answers are separated by '\005'. Non-numeric entries keep their position with a
			// value that no user index matches.
			ArrayList<String> answerList = Util.splitStringByChar(answer, '\005');
			if(answerList != null){
				for(int i = 0; i < answerList.size(); i++){
					try{
						int ansIndex = Integer.parseInt(answerList.get(i));
						answers.add(ansIndex);
					}catch(NumberFormatException e){
						answers.add(Integer.MIN_VALUE);
						e.printStackTrace();
					}
				}
			}
		}
		
		@Override
		public void parseSubject(PaperContent.SingleQuestion singleSubject){
			// Base parsing runs first; score, describeStr, dispAnswers and analysisStr used
			// elsewhere here are inherited fields.
			super.parseSubject(singleSubject);
			// 选项
			parseOptions(singleSubject.options);
			// 子题目
			parseSubTitle(singleSubject.question);
			// 答案
			parseAnswer(singleSubject.answer);
		}
	}
	
	@Override
	public View getContentView(){
		return mContentView;
	}
	

}
