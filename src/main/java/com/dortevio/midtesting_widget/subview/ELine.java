/*
 * Renders a line-matching question and scores it. init parses the SingleQuestion in mSubDoInfo
 * into a LineSubInfo, then builds the description, an ELineActorView built from the option lists,
 * and the answer and analysis parts. submit and handSubject lock the actor view, score it through
 * pretendUserEvaluate, and write the score and result code into the shared SubDoInfo. They then
 * mark the correct connections. The user's input is the actor view's connect states joined with
 * '|', and restoreUserTrack splits a saved track answer on the same character to rebuild those
 * connections.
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
import com.dortevio.midtesting_widget.widget.ELineActorView;

import java.util.ArrayList;
import java.util.List;

public class ELine extends SingleBaseView {

	protected static final boolean opt = true;
	private ELineActorView mActorView;
	private SharedPreferences mPreferences = null;
	private static final String KEY_LINE_STATE = "elinestate";

	/**
	 * Holds the parsed question: options has one inner list per kept text line, and answers holds
	 * the correct connections as strings that are matched against the actor view's path strings.
	 */
	private class LineSubInfo extends BaseSubInfo
	{
		// list 中是可以连接的一类内容，一个内容用list表示，图文用list表示
		public List<List<String>> options;
		
		private List<String> answers = null;
		public LineSubInfo()
		{
		}
		
		/**
		 * Each newline-separated line of the question becomes one list of connectable items via
		 * Util.obtainString. Lines giving null or no items are dropped, so list indexes count only
		 * kept lines. options stays null when the split yields no pieces, and then no actor view
		 * is built.
		 */
		private void parseSubOptions(String SubOptions)
		{
			String[] subStr = SubOptions.split("\n");
			
			if(subStr.length > 0){
				options = new ArrayList<List<String>>();
			}
			
			for (int i = 0; i < subStr.length; i++) {
				ArrayList<String> rowOptions = Util.obtainString(subStr[i], '&', '&');
				
				if(rowOptions != null && !rowOptions.isEmpty()){
					options.add(rowOptions);
				}
			}
		}

		public void parseAnswer(String answer) {
			answers = Util.splitStringByChar(answer, (char)0x05);
		}
		
		@Override
		public void parseSubject(PaperContent.SingleQuestion qs)
		{
			super.parseSubject(qs);
			// Options come from the question text and answers from the answer text of the same
			// SingleQuestion.
			parseSubOptions(qs.question);
			parseAnswer(qs.answer);
		}
	}

	private LineSubInfo mSubInfo = null;

	/**
	 * Only stores the context and question data. init must be called to parse the question and
	 * build the UI; until then mSubInfo and mActorView are null.
	 */
	public ELine(Context context, SubDoInfo subDoInfo) {
		super(context);
		mContext = context;
		mSubDoInfo = subDoInfo;
		mPreferences = context.getSharedPreferences("exercise_preference", Context.MODE_PRIVATE);
	}

	public void init() {
		// Uses a fixed width of 1380 for the text parts and the actor view.
		init(1380);
	}
	
	private void initUI() {
		if (mSubInfo == null) {
			return;
		}

		initDescribePart(mSubInfo.describeStr);

		if (mSubInfo.options != null) {

			mActorView = new ELineActorView(mContext, mSubInfo.options, 1380);
			mActorView.setSingleConnect(isSingleLineConnect());
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lparams.topMargin = 10;
			lparams.gravity = Gravity.LEFT;
			
			mDoExerViewLinear.addView(mActorView, lparams);
		}
		
		initAnswerPart(mSubInfo.dispAnswers);
		initAnalysisPart(mSubInfo.analysisStr);
	}

	// 两列内容的数目一样, 且正确答案数目和列数匹配.
	private boolean isSingleLineConnect()
	{
		// Example: lists of sizes 3 and 3 with 3 answers give true. Sizes 3 and 4, a single list,
		// or 3 answers for lists of size 2 all give false. The result switches the actor view into
		// single-connect mode.
		boolean bSingle = false;
		if (mSubInfo != null && mSubInfo.options != null && mSubInfo.options.size() > 1) {
			bSingle = true;
			for (int i = 0; i < mSubInfo.options.size() - 1; i++) {
				if (mSubInfo.options.get(i).size() != mSubInfo.options.get(i + 1).size()) {
					bSingle = false;
					break;
				}
			}						
			if (bSingle && (mSubInfo.answers != null) && (mSubInfo.answers.size() == mSubInfo.options.get(0).size())) {
				bSingle = true;
			} else {
				bSingle = false;
			}
		} else {
			bSingle = false;
		}
		
		return bSingle;
	}
	
	// show the answer part
	private void showAnswer() {
		mAnswerLinear.setVisibility(View.VISIBLE);
	}
	
	// show the analysis part
	private void showAnalysisPart() {
		mAnalysisLinear.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Scores without storing anything. Subjective questions keep the self-given mUserScore.
	 * Otherwise the score is scaled by the share of correct connections and truncated: score 10
	 * with 2 of 3 answers right gives (int)(10 * 0.667) = 6. Result is 1 when every answer is
	 * matched, 3 when none are or nothing can be checked, and 2 otherwise.
	 */
	@Override
	public EvaluateInfo pretendUserEvaluate() {
		EvaluateInfo info = new EvaluateInfo();
		info.input = getInput();
		if (isZhuGuan()) { // 主观题
			info.userScore = mUserScore;
			info.result = evaluateResult(info.userScore, mTotalScore);
		} else {
			if (mActorView == null || (mSubInfo.answers == null)) {
				info.userScore = 0;
				info.result = 3;
				return info;
			}
			int itemCount = getRightCount();
			int ansCount = mSubInfo.answers.size();
			info.userScore = ansCount > 0 ? (int) (mSubInfo.score * ((float) itemCount / ansCount)) : 0;
			
			if (itemCount == 0) {
				info.result = 3;
			} else if (itemCount == mSubInfo.answers.size()) {
				info.result = 1;
			} else {
				info.result = 2;
			}
		}
		return info;
	}

	/**
	 * For each node of the first list, all its connections are fetched. A node counts only when
	 * every one of its connections is a correct answer, and it then adds one per connection.
	 * Example: a node with two connections, only one of them in answers, adds nothing, so a wrong
	 * extra line cancels the right one.
	 */
	private int getRightCount() {
		int itemCount = 0;

		if (mActorView == null || (mSubInfo.answers == null)) {
			return 0;
		}

		List<String> userAns = mActorView.getAnswerState(mSubInfo.answers, ',');
		// Counting only starts when the answer state is non-empty and there are at least two
		// option lists.
		if (userAns != null && userAns.size() > 0) {
			if (mSubInfo.options == null
					|| mSubInfo.options.size() <= 1
					|| mSubInfo.options.get(0) == null)
				return 0;

			for (int i = 0; i < mSubInfo.options.get(0).size(); i++) {
				List<String> answerPaths = mActorView.getAllPathOfNode(i, ',');

				if (answerPaths == null || answerPaths.isEmpty())
					continue;

				if (mSubInfo.answers.containsAll(answerPaths)) {
					itemCount += answerPaths.size();
				}
			}
		}
		return itemCount;
	}

	@Override
	public View getContentView() {
		return mContentView;
	}

	@Override
	public void setCando(boolean cado) {
		if (mActorView != null) {
			mActorView.setCando(cado);
		}
	}

	/**
	 * Follows the same flow as submit, but also shows the answer and analysis parts. Subjective
	 * questions get result 8 and no automatic scoring.
	 */
	@Override
	public void handSubject() {
		if (mActorView != null) {
			mActorView.setCando(false);
		}
		showAnswer();
		showAnalysisPart();

		// 主观题
		if (isZhuGuan()) {
			mSubDoInfo.subCtrlInfo.subResult = 8;
		} else {
			// The animation is enabled only when subResult is still 0, so this check must run
			// before subResult is overwritten below.
			if (mSubDoInfo.subCtrlInfo.subResult == 0) {
				setShowAnim(true);
			} else {
				setShowAnim(false);
			}

			EvaluateInfo info = pretendUserEvaluate();
			mUserScore = info.userScore;
			mSubDoInfo.subCtrlInfo.subResult = info.result;

			if (mActorView != null) {
				// Passes the user's answer state to the actor view so it can mark the connections,
				// then turns marking on.
				List<String> userAns = mActorView.getAnswerState(mSubInfo.answers, ',');
				if (userAns != null && !userAns.isEmpty()) {
					mActorView.setRightConnectState(userAns, ',');
				}
				mActorView.setMarkRight(true);
			}

			showScore();
		}
	}

	@Override
	public void restoreUserTrack() {
		if (mActorView == null || mPreferences == null) {
			return;
		}
		QuestionTrack questionTrack = new QuestionTrack(mContext, getLogName(), getTrackKey());
		Track track = questionTrack.getTrack();
		String input = (track != null) ? track.getAnswer() : null;
		List<String> connectStates = Util.splitStringByChar(input, '|');
		mActorView.setConnectState(connectStates);
		mUserScore = (track != null) ? track.getSelfScore().intValue() : 0;
		setZhuGuanScore(mUserScore);
	}

	/**
	 * Requires mSubDoInfo to hold a PaperContent.SingleQuestion. It keeps the raw answer and total
	 * score, then builds the UI at the given width.
	 */
	public void init(int renderTextViewWidth) {
		if (mSubDoInfo == null) {
			return;
		}
	
		mSubInfo = new LineSubInfo();
		mSubInfo.parseSubject((PaperContent.SingleQuestion)	mSubDoInfo.subContentInfo.subInfo);
		mAnswer = ((PaperContent.SingleQuestion)	mSubDoInfo.subContentInfo.subInfo).answer;

		mTotalScore = mSubInfo.score;

		initUI(renderTextViewWidth);
	}

	private void initUI(int renderTextViewWidth) {
		if (mSubInfo == null) {
			return;
		}

		initDescribePart(renderTextViewWidth, mSubInfo.describeStr);

		// The actor view is only created when options were parsed; without it, scoring returns 0
		// and result 3.
		if (mSubInfo.options != null) {

			mActorView = new ELineActorView(mContext, mSubInfo.options, renderTextViewWidth);
			mActorView.setSingleConnect(isSingleLineConnect());
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lparams.topMargin = 10;
			lparams.gravity = Gravity.LEFT;
			mDoExerViewLinear.addView(mActorView, lparams);
		}

		initAnswerPart(renderTextViewWidth, mSubInfo.dispAnswers);
		initAnalysisPart(renderTextViewWidth, mSubInfo.analysisStr);
	}

	@Override
	public void submit() {
		if (mActorView != null) {
			mActorView.setCando(false);
		}

		// 主观题
		if (isZhuGuan()) {
			mSubDoInfo.subCtrlInfo.subResult = 8;
		} else {
			if (mSubDoInfo.subCtrlInfo.subResult == 0) {
				setShowAnim(true);
			} else {
				setShowAnim(false);
			}

			EvaluateInfo info = pretendUserEvaluate();
			mUserScore = info.userScore;
			mSubDoInfo.subCtrlInfo.subResult = info.result;

			if (mActorView != null) {
				List<String> userAns = mActorView.getAnswerState(mSubInfo.answers, ',');
				if (userAns != null && !userAns.isEmpty()) {
					mActorView.setRightConnectState(userAns, ',');
				}
				mActorView.setMarkRight(true);
			}

			showScore();
		}
	}

	/**
	 * Appends each connect state followed by '|'. For example, states a and b give "a|b|", and no
	 * states give an empty string.
	 */
	private String getInput() {
		List<String> connectStates = mActorView.getConnectState();
		String input = "";
		if (connectStates != null) {
			for (int k = 0; k < connectStates.size(); ++k)
				input += connectStates.get(k) + "|";
		}
		return input;
	}

	@Override
	public String getUserAnswer() {
		return getInput();
	}
}
