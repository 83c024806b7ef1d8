/*
 * Presents a single-choice question: SingleChooseSubInfo parses the stem, the '%'-delimited
 * options and the answer, and initUI(width) builds a SingleChooseActorView from the stem and
 * options. init(width) must run before the track, submit or evaluation methods, since it creates
 * mSubInfo and the actor view. Scoring compares the checked option with the stored answer through
 * Util.isStringMatch and is all or nothing. Subjective questions instead keep mUserScore and get
 * result 8 on submit. The chosen option travels as its integer in text form, written by getInput
 * and parsed back in restoreUserTrack.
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
import com.dortevio.midtesting_widget.utils.ImgStringUtil;
import com.dortevio.midtesting_widget.widget.SingleChooseActorView;

/** 单项选择题!
 * */
public class SingleChooseSubView extends SingleBaseView {

	private static final String KEY_SINGLE_CHOOSE_STATE = "sig_choose_state";
	
	/**
	 * Parsed question: stem text passed through Util.filterOrig, options built by Util.dealOption,
	 * and the raw answer string used for matching.
	 */
	public static class SingleChooseSubInfo extends BaseSubInfo {
		public String answer;
		public Util.OptionInfo[] options;
		public String stemStr;

		private void parseSubStem(String strStem) {
			this.stemStr = Util.filterOrig(strStem);
		}

		private void parseOption(String strOption) {
			// qs.options is split with '%' as both delimiters.
			this.options = Util.dealOption(strOption, '%', '%');
		}

		public void parseAnswer(String answer) {
			this.answer = answer;
		}

		@Override
		public void parseSubject(PaperContent.SingleQuestion qs) {
			super.parseSubject(qs);
			parseSubStem(qs.question);
			parseOption(qs.options);
			
			parseAnswer(qs.answer);
		}
	}

	private SingleChooseSubInfo mSubInfo = null;

	private SingleChooseActorView mActorView;
	protected static final boolean opt = true;

	public SingleChooseSubView(Context context, SubDoInfo subDoInfo) {
		super(context);
		this.mContext = context;
		this.mSubDoInfo = subDoInfo;
		mPreferences = context.getSharedPreferences("exercise_preference", Context.MODE_PRIVATE);
	}
	
	/**
	 * Declared after the constructor but still set first: field initializers run before the
	 * constructor body, so the assignment in the constructor is the value that remains.
	 */
	private SharedPreferences mPreferences = null;

	/**
	 * Default entry point with a fixed width of 1380.
	 */
	public void init() {
		init(1380);
	}
	

	/**
	 * Fixed-width layout. Unlike initUI(width), it passes the stem on without
	 * ImgStringUtil.replaceFormulaStr.
	 */
	private void initUI() {
		if (this.mSubInfo == null)
			return;

		initDescribePart(mSubInfo.describeStr);

		if (mSubInfo.stemStr != null) {
			mActorView = new SingleChooseActorView(mContext, mSubInfo.stemStr,
					mSubInfo.options, 1380, getSubID());
			mActorView.setMediaViewClickListener(mMediaListen);

			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lParams.bottomMargin = 5;
			lParams.gravity = Gravity.LEFT;
			mDoExerViewLinear.addView(mActorView, lParams);
		}
		
		initAnswerPart(mSubInfo.dispAnswers);
		initAnalysisPart(mSubInfo.analysisStr);
	}
	
	
	private void showAnswer() {
		mAnswerLinear.setVisibility(View.VISIBLE);
	}
	
	private void showAnalysisPart() {
		mAnalysisLinear.setVisibility(View.VISIBLE);
	}
	

	@Override
	public EvaluateInfo pretendUserEvaluate() {

		EvaluateInfo evaluateInfo = new EvaluateInfo();
		evaluateInfo.input = getInput();
		
		if(isZhuGuan()) {
			evaluateInfo.userScore = mUserScore;
			evaluateInfo.result = evaluateResult(evaluateInfo.userScore,
					mTotalScore);
			return evaluateInfo;
		}
		
		boolean err = false;
		// With no actor view (the stem was null) nothing can be checked, so the question counts as
		// wrong.
		if (mActorView == null) {
			evaluateInfo.userScore = 0;
			evaluateInfo.result = 3;
			return evaluateInfo;
		}

		err = !Util.isStringMatch(mActorView.getCheckAnswer(), this.mSubInfo.answer);

		if (!err) {
			evaluateInfo.result = 1;
			evaluateInfo.userScore = this.mSubInfo.score;
		} else {
			evaluateInfo.result = 3;
			evaluateInfo.userScore = 0;
		}

		return evaluateInfo;
	}

	@Override
	public View getContentView() {
		return mContentView;
	}

	public void init(int width) {

		if (this.mSubDoInfo == null)
			return;

		this.mSubInfo = new SingleChooseSubInfo();
		// The subInfo cast assumes a PaperContent.SingleQuestion and throws otherwise.
		this.mSubInfo.parseSubject((PaperContent.SingleQuestion) this.mSubDoInfo.subContentInfo.subInfo);

		this.mAnswer = ((PaperContent.SingleQuestion) this.mSubDoInfo.subContentInfo.subInfo).answer;
		this.mTotalScore = this.mSubInfo.score;

		initUI(width);
	}

	private void initUI(int width) {
		if (this.mSubInfo == null)
			return;

		initDescribePart(width, mSubInfo.describeStr);

		// The actor view is built only when a stem exists. Its formula markup is first rewritten
		// by ImgStringUtil.replaceFormulaStr, and the rewritten stem is stored back in mSubInfo.
		if (mSubInfo.stemStr != null) {
			mSubInfo.stemStr = ImgStringUtil.replaceFormulaStr(mSubInfo.stemStr);
			mActorView = new SingleChooseActorView(mContext, mSubInfo.stemStr,
					mSubInfo.options, width, getSubID());
			// Clicks on media inside the actor view are routed to mMediaListen.
			mActorView.setMediaViewClickListener(mMediaListen);

			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lParams.bottomMargin = 5;
			lParams.gravity = Gravity.LEFT;
			mDoExerViewLinear.addView(mActorView, lParams);
		}

		initAnswerPart(width, mSubInfo.dispAnswers);
		initAnalysisPart(width, mSubInfo.analysisStr);
	}

	/**
	 * Same as submit, except the answer and analysis panels are revealed first.
	 */
	@Override
	public void handSubject() {
		if (mActorView != null) {
			mActorView.setCando(false);
		}

		showAnswer();
		showAnalysisPart();

		if (isZhuGuan()) {
			mSubDoInfo.subCtrlInfo.subResult = 8;
			return;
		}

		// This must be read before subResult is overwritten below. The animation flag is set only
		// while no result has been recorded (0).
		int result = mSubDoInfo.subCtrlInfo.subResult;
		if (result == 0) {
			setShowAnim(true);
		} else {
			setShowAnim(false);
		}

		EvaluateInfo evaluateInfo = pretendUserEvaluate();
		mUserScore = evaluateInfo.userScore;
		mSubDoInfo.subCtrlInfo.subResult = evaluateInfo.result;

		// Passes whether the result was 1 to the actor view's setFillShowTVState.
		if (mActorView != null) {
			mActorView.setFillShowTVState(evaluateInfo.result == 1);
		}
		
		showScore();
	}

	@Override
	public void restoreUserTrack() {
		// mActorView is checked too, since options can parse while a null stem leaves no actor
		// view.
		if (mSubInfo == null || mSubInfo.options == null || mActorView == null)
			return;

		QuestionTrack qt = new QuestionTrack(mContext, getLogName(), getTrackKey());
		Track t = qt.getTrack();
		String strAnswer = t != null ? t.getAnswer() : null;
		// -1 remains when there is no track, no answer, or a non-numeric one, because the parse
		// failure is swallowed. setCheckOption receives the value either way.
		int userAnswer = -1;
		try {
			userAnswer = Integer.parseInt(strAnswer);
		} catch (Exception e) {
		}
		mActorView.setCheckOption(userAnswer);
		mUserScore = t != null ? t.getSelfScore() : 0;
		setZhuGuanScore(mUserScore);
	}

	@Override
	public void setCando(boolean b) {
		if (mActorView != null) {
			mActorView.setCando(b);
		}
	}

	@Override
	public void submit() {
		if (mActorView != null) {
			mActorView.setCando(false);
		}

		if (isZhuGuan()) {
			mSubDoInfo.subCtrlInfo.subResult = 8;
			return;
		}
		
		int result = mSubDoInfo.subCtrlInfo.subResult;
		if (result == 0) {
			setShowAnim(true);
		} else {
			setShowAnim(false);
		}

		EvaluateInfo evaluateInfo = pretendUserEvaluate();
		mUserScore = evaluateInfo.userScore;
		mSubDoInfo.subCtrlInfo.subResult = evaluateInfo.result;

		if (mActorView != null) {
			mActorView.setFillShowTVState(evaluateInfo.result == 1);
		}
		
		showScore();
	}

	private String getInput() {
		
		// Returns the checked option index as text, or "-1" when no actor view exists, which is
		// the same fallback restoreUserTrack uses.
		if(mActorView != null){
			int answer = mActorView.getCheckOption();
			return String.valueOf(answer);
		}

		return String.valueOf(-1);
	}

	@Override
	public String getUserAnswer() {
		return String.valueOf(mActorView.getCheckOption());
	}

}
