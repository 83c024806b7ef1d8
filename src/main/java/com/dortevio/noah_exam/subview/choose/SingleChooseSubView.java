/*
 * Hosts one single-choice question. init parses it into SingleChooseSubInfo and builds the
 * description plus a SingleChooseActorView that draws the question and handles the options. The
 * chosen index is saved and restored as a string under a key built from the track name, and
 * grading compares the blank's text with the stored answer. handSubject locks editing, shows
 * feedback and takes the result either from that comparison or from an external correction result.
 */
package com.dortevio.noah_exam.subview.choose;

import android.content.Context;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.noah_exam.IsAnswerSetter;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.business.photoscorrect.CorrectResult;
import com.dortevio.noah_exam.save.NoahExamPreference;
import com.dortevio.noah_exam.subview.BaseSingleView;
import com.dortevio.noah_exam.subview.BaseSubInfo;
import com.dortevio.noah_exam.subview.BaseSubView;
import com.dortevio.noah_exam.subview.IBaseSubView;

/**
 * 单选题目作答view
 */
public class SingleChooseSubView extends BaseSingleView implements IBaseSubView
{
	public static final String KEY_SINGLE_CHOOSE_STATE = "sig_choose_state";
	public SingleChooseSubInfo mSubInfo = null;
	private SingleChooseActorView mActorView;
	
	public SingleChooseSubView(Context context, PaperDoInfo.SubDoInfo subDoInfo, int contentViewWidth) {
		super(context, subDoInfo, contentViewWidth);
		// Key for the saved choice; restoreUserTrack reads the same key.
		mUserInputKey = mSubDoInfo.userTrackName + KEY_SINGLE_CHOOSE_STATE;
	}

	@Override
	public void init() {
		if (mSubDoInfo == null)
			return ;
		
		mSubInfo = new SingleChooseSubInfo();
		mSubInfo.parseSubject((PaperContent.SingleQuestion) mSubDoInfo.subData);
		mTotalScore = mSubInfo.score;

		// Must follow parsing, because the actor view reads mSubInfo's stem and options.
		initUI();
	}
	
	private void initUI(){
		if(mSubInfo == null)
			return;
		initDescribePart(mSubInfo.describeStr);
		
		//选项控件
		if (mSubInfo.options != null)
		{
			// Without options no actor view exists, and most methods here then do nothing or
			// return defaults.
			mActorView = new SingleChooseActorView(mContext, this);
			mActorView.setMediaViewClickListener(mMediaListen);
			mDoExerciseViewLinear.addView(mActorView);
		}
		
		// Re-applies a listener set before init to the newly created actor view.
		setOnDoneListener(onSubViewDoneListener);
	}
	
	private IBaseSubView.ISubViewDoneListener onSubViewDoneListener;
	@Override
	public void setOnDoneListener(IBaseSubView.ISubViewDoneListener l) {
		onSubViewDoneListener = l;
		if(mActorView != null){
			mActorView.setOnSubViewDoneListener(l);
		}
	}

	@Override
	public BaseSubView.EvaluateInfo pretendUserEvaluate() {
		BaseSubView.EvaluateInfo evaluateInfo = new BaseSubView.EvaluateInfo();
		evaluateInfo.fullScore = mSubInfo.score;
		if(mActorView == null)
		{
			evaluateInfo.userScore = 0;
			evaluateInfo.result = 3;
			return evaluateInfo;
		}
		
		
		evaluateInfo.userAnswerDisplay = mActorView.getCheckAnswer();
		
		// Result 0 with no score means nothing was chosen, 1 with full score means a match, and 3
		// with no score means a wrong answer.
		boolean isMatch = "".equals(evaluateInfo.userAnswerDisplay);
		if(isMatch)
		{
			evaluateInfo.result = 0;
			evaluateInfo.userScore = 0;
		}else{
			isMatch = Util.isStringMatch(evaluateInfo.userAnswerDisplay, mSubInfo.answer);
		
			if (isMatch)
			{
				evaluateInfo.result = 1;
				evaluateInfo.userScore = mSubInfo.score;
			}else
			{
				evaluateInfo.result = 3;
				evaluateInfo.userScore = 0;
			}
		}
		
		evaluateInfo.refreshScore100();
		return evaluateInfo;
	}

	@Override
	public void handSubject() {

		//不允许用户编辑了
		if(mActorView != null)
			mActorView.setCanDo(false);
		
		showAllFeedback();

		//主观题只标记为已作答
		if(isSubjective())
		{
			// Subjective questions are only marked 8 and get no score or color.
			mSubDoInfo.subResult = 8;
			return;
		}
		
		if(mSubDoInfo.correctResult == null){
			BaseSubView.EvaluateInfo evaluateInfo = pretendUserEvaluate();
			IBaseSubView.H.copyEvaToSubDoInfo(evaluateInfo, mSubDoInfo);
		}else{
			// On manual feedback the correction is stored, saved and then handSubject runs again
			// to recompute the result and colors.
			mFeedbackView.setOnFeedBackListener(isRight -> {
				mSubDoInfo.correctResult.setResult(isRight);
				NoahExamPreference.updateCorrectResult(mContext, mSubDoInfo.subID, isRight);
				handSubject();
				
				if(mResultChangeListener != null){
					mResultChangeListener.onChange(mSubDoInfo.subID, isRight);
				}
			});
			
			mSubDoInfo.subResult = mSubDoInfo.correctResult.getResult();
		}
		
		// The blank turns green only for result 1; any other result turns it red.
		if(mActorView != null && isEditEnable)
			mActorView.setFillShowTVState(mSubDoInfo.subResult == 1);
		
		showScore();
	}
	
	@Override
	public void refreshIsAnswered() {
		IsAnswerSetter.refreshIsAnswered(mContext, mSubDoInfo);
	}

	@Override
	public void restoreUserTrack() {
		if(mSubInfo == null || mSubInfo.options == null || mActorView == null)
			return;
		super.restoreUserTrack();
		
		String check = SubViewUtil.getDoSubTrack(mContext, mSubDoInfo.userTrackName + KEY_SINGLE_CHOOSE_STATE);
		if(check != null){
			// The stored value is the index from getUserInput; "-1" parses but setCheckOption
			// ignores it, so nothing is checked.
			int chooseState = Integer.parseInt(check);
			mActorView.setCheckOption(chooseState);
		}
		refreshIsAnswered();
		
	}

	@Override
	public String getUserInput() {
		if(mActorView == null)
			return null;
		// With nothing checked this returns "-1".
		int chooseState = mActorView.getCheckOption();
		return String.valueOf(chooseState);
	}
	
	@Override
	public void setCorrectResult(CorrectResult cr) {
		super.setCorrectResult(cr);
		//需要自动设置选项
		if(cr.isTrue()){
			String standAnswer = mSubInfo.answer.trim();
			// The answer letter's position gives the option index: "C" gives 2. An answer not
			// found gives -1, which setCheckOption ignores.
			String arr = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
			int index = arr.indexOf(standAnswer);
			mActorView.setCheckOption(index);
		}else
			mActorView.clearCheckOption();
		
		handSubject();
	}

	
	public static class SingleChooseSubInfo extends BaseSubInfo
	{

		public String answer;
		public String stemStr;

		private void parseSubStem(String stem)
		{
			stemStr = Util.filterOrig(stem);
		}

		public void parseAnswer(String ans)
		{
			this.answer = ans;
		}

		@Override
		public void parseSubject(PaperContent.SingleQuestion sq)
		{
			super.parseSubject(sq);
			parseSubStem(sq.question);
			parseOptions(sq.options);
			parseAnswer(sq.answer);
		}
		
		
	}
}
