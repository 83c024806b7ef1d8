/*
 * Presents a sentence-ordering question: SenSortSubInfo parses the question's option and answer
 * text, and initUI(width) builds a SentenceSortActorView from the options and adds it to
 * mDoExerViewLinear. init(width) must run first, since it creates mSubInfo and the actor view that
 * restoreUserTrack, submit, handSubject and pretendUserEvaluate read. submit and handSubject both
 * lock the actor view. For a subjective question they record result 8 and stop. Otherwise they
 * store the score and result from pretendUserEvaluate in mUserScore and in the shared SubDoInfo
 * control info. The user's order travels as a '|'-joined string of indices, built by getInput and
 * split back apart in restoreUserTrack.
 */
package com.dortevio.midtesting_widget.subview;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.dortevio.knowledge.R;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.midtesting_widget.SubDoInfo;
import com.dortevio.midtesting_widget.Util;
import com.dortevio.midtesting_widget.subview.track.QuestionTrack;
import com.dortevio.midtesting_widget.subview.track.Track;
import com.dortevio.midtesting_widget.widget.SentenceSortActorView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SentenceSortSubView extends SingleBaseView {

	private static final String KEY_SENSORT_STATE = "sen_sort_state";
	private SentenceSortActorView mActorView;
	/**
	 * Private "exercise_preference" store, opened in the constructor.
	 */
	private SharedPreferences mPreferences = null;
	
	/**
	 * Parsed form of one question: display options taken from the question text, and the expected
	 * index for each position of the finished order.
	 */
	private class SenSortSubInfo extends BaseSubInfo {
		public List<String> options;
		public List<String> answers = null;

		/**
		 * Splits the question text with Util.obtainString using '&' as both delimiters, then
		 * strips every <sound src="..."/> tag from each option so only display text reaches the
		 * actor view. When splitting yields null, options stays null and no actor view is built.
		 */
		private void parseSubOptions(String subOptions) {
			this.options = Util.obtainString(subOptions,'&','&');
			if(this.options != null) {
				for(int i=0; i<options.size(); i++)  {
					options.set(i, options.get(i).replace(String.valueOf(new char[]{}), ""));
					String optionStr = options.get(i);
					if (optionStr != null) {
						// The lazy group stops at the first "/>", so two tags in one option match
						// separately instead of as one span that swallows the text between them.
						String reg = "<sound src=\"([\\s\\S]+?)/>"; // 获取sound
						try {
							Pattern pSound = Pattern.compile(reg);
							Matcher m = pSound.matcher(optionStr);
							while (m.find()) {
								String tagstr = m.group();
								// replace drops every copy of the matched tag text; the matcher
								// keeps scanning the original string, since reassigning optionStr
								// does not change what it was built on.
								optionStr = optionStr.replace(tagstr, "");
							}
							options.set(i, optionStr);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}	
		}
		
		public void parseAnswer(String answer) {
			// The expected answer is comma-separated, e.g. "2,0,1" gives ["2","0","1"], which is
			// compared position by position with the actor view's sort indices.
			this.answers = Util.splitStringByChar(answer, ',');
		}
		
		@Override
		public void parseSubject(PaperContent.SingleQuestion qs) {
			super.parseSubject(qs);
			parseSubOptions(qs.question);
			parseAnswer(qs.answer);
		}
	}

	private SenSortSubInfo mSubInfo = null;
	protected static final boolean opt = true;

	public SentenceSortSubView(Context context, SubDoInfo subDoInfo) {
		super(context);
		this.mContext = context;
		this.mSubDoInfo = subDoInfo;
		mPreferences = context.getSharedPreferences("exercise_preference", Context.MODE_PRIVATE);
	}
	
	/**
	 * Default entry point with a fixed width of 1380.
	 */
	public void init() {
		init(1380);
	}

	private void initUI() {
		if (this.mSubInfo == null)
			return;
		initDescribePart(mSubInfo.describeStr);
		
		if(mSubInfo.options != null) {
			mActorView = new SentenceSortActorView(mContext, mSubInfo.options, 1380);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lParams.topMargin = 10;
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
		
		// With no actor view or no parsed answers the question counts as wrong: score 0, result 3.
		if (mActorView == null || this.mSubInfo.answers == null) {
			evaluateInfo.userScore = 0;
			evaluateInfo.result = 3;
			return evaluateInfo;
		}
		
		// Counts positions where the user's index equals the expected one, comparing only up to
		// the shorter length. Example: expected ["2","0","1"] and user order ["2","1","0"] give
		// matchCnt 1.
		int matchCnt = 0;
		String[] strIndexs = mActorView.getSortIndexList();
		if(strIndexs != null)
			for(int i=0; i<Math.min(strIndexs.length, mSubInfo.answers.size()); i++) 
				if(strIndexs[i] != null && strIndexs[i].equals(mSubInfo.answers.get(i)))
					matchCnt++;		

		// Full score only when every expected position matched: with three answers, matchCnt 3
		// gives the score and result 1, and anything less gives 0 and 3. User entries beyond
		// answers.size() are never compared, and an empty answer list passes with matchCnt 0.
		if (matchCnt == mSubInfo.answers.size()) {
			evaluateInfo.userScore = mSubInfo.score;
			evaluateInfo.result = 1;
		}else {
			evaluateInfo.userScore = 0;
			evaluateInfo.result = 3;
		}
		
		return evaluateInfo;
	}
	
	@Override
	public View getContentView() {
		return mContentView;
	}

	/**
	 * Does nothing when mSubDoInfo is null. The subInfo cast assumes a PaperContent.SingleQuestion
	 * and throws otherwise.
	 */
	public void init(int width) {
		if (this.mSubDoInfo == null)
			return;

		this.mSubInfo = new SenSortSubInfo();
		this.mSubInfo.parseSubject((PaperContent.SingleQuestion) this.mSubDoInfo.subContentInfo.subInfo);

		// mAnswer keeps the raw answer string, and the question's score becomes mTotalScore, which
		// evaluateResult receives alongside mUserScore for subjective grading.
		this.mAnswer = ((PaperContent.SingleQuestion) this.mSubDoInfo.subContentInfo.subInfo).answer;
		this.mTotalScore = this.mSubInfo.score;

		initUI(width);
	}

	private void initUI(int width) {
		if (this.mSubInfo == null)
			return;
		
		initDescribePart(width, mSubInfo.describeStr);
		
		// The actor view exists only when options parsed. Otherwise mActorView stays null and
		// objective evaluation scores 0.
		if(mSubInfo.options != null) {
			mActorView = new SentenceSortActorView(mContext, mSubInfo.options, width);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.widget_padding_10);
			lParams.gravity = Gravity.LEFT;
			mDoExerViewLinear.addView(mActorView, lParams);
		}
		initAnswerPart(width, mSubInfo.dispAnswers);
		initAnalysisPart(width, mSubInfo.analysisStr);
	}


	@Override
	public void handSubject() {

		if (mActorView != null) {
			mActorView.setCando(false);
		}

		showAnswer();
		showAnalysisPart();

		// Subjective questions are not auto-scored here: they get result 8 and keep whatever
		// mUserScore already holds.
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

		showScore();
	}

	@Override
	public void restoreUserTrack() {
		// If mSubInfo and its options are non-null, initUI has created mActorView, so setSortState
		// below has a target.
		if (mSubInfo == null || mSubInfo.options == null)
			return;
        
		QuestionTrack qt = new QuestionTrack(mContext, getLogName(), getTrackKey());
		Track t = qt.getTrack();
		String answer = t != null ? t.getAnswer() : null;
		// The saved answer is the '|'-joined index list from getInput. A missing track gives a
		// null answer, and the sort state is left unchanged when splitting yields null.
		List<String> senSortList = Util.splitStringByChar(answer, '|');
		if(senSortList != null) {
			mActorView.setSortState(senSortList);
		}
		// Without a track the self score resets to 0.
		mUserScore = t != null ? t.getSelfScore() : 0;
		setZhuGuanScore(mUserScore);
	}

	@Override
	public void setCando(boolean cando) {
		if (mActorView != null) {
			mActorView.setCando(cando);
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
		showScore();
	}

	private String getInput() {
		
		String input = "";
		if (mActorView == null)
			return input;
		// Appends each index followed by '|', e.g. ["2","0","1"] becomes "2|0|1|". Returns "" when
		// there is no actor view or no index list.
		String[] strIndexs = mActorView.getSortIndexList();
		if(strIndexs != null)
			for(int i=0; i<strIndexs.length; i++)	
				input += strIndexs[i] + "|";
		
		return input;		
	}

	@Override
	public String getUserAnswer() {
		return getInput();
	}

}
