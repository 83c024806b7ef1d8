/*
 * Wraps a single-choice question whose options each map to a score. init parses the question into
 * ChooseSubInfo, sets the total score, and builds the describe part plus an actor view when
 * options exist. The chosen option index is stored under a key built from the track name, and
 * restoreUserTrack feeds it back into the actor view. On hand-in, input is locked and the checked
 * option's fill text is looked up in the parsed score map; text with no match scores 0.
 */
package com.dortevio.noah_exam.subview.choose;

import android.content.Context;

import com.dortevio.exam.PaperContent.SingleQuestion;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.noah_exam.IsAnswerSetter;
import com.dortevio.noah_exam.PaperDoInfo.SubDoInfo;
import com.dortevio.noah_exam.subview.BaseSingleView;
import com.dortevio.noah_exam.subview.BaseSubInfo;
import com.dortevio.noah_exam.subview.BaseSubView.EvaluateInfo;
import com.dortevio.noah_exam.subview.IBaseSubView;
import com.dortevio.noah_exam.subview.IBaseSubView.ISubViewDoneListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单项选择
 */
public class MulScoreSingleChooseSubView extends BaseSingleView implements
		IBaseSubView {
	// 用户数据Key常量
	public static final String KEY_SINGLE_CHOOSE_STATE = "sig_choose_state";

	// 内部View
	private MulScoreSingleChooseActorView mActorView;

	// 结束答题监听
	private ISubViewDoneListener onSubViewDoneListener;

	/**
	 * Null until init runs. The actor view reads it during construction, so it must be parsed
	 * first.
	 */
	public ChooseSubInfo mSubInfo = null;

	public MulScoreSingleChooseSubView(Context context, SubDoInfo subDoInfo, int nContentViewW) {
		super(context, subDoInfo, nContentViewW);

		// restoreUserTrack reads the selection back under this same key.
		mUserInputKey = mSubDoInfo.userTrackName + KEY_SINGLE_CHOOSE_STATE;
	}

	@Override
	public void init() {
		if (mSubDoInfo == null) {
			return;
		}
		mSubInfo = new ChooseSubInfo();
		mSubInfo.parseSubject((SingleQuestion) mSubDoInfo.subData);

		mTotalScore = mSubInfo.score;

		initUI();
	}

	private void initUI() 
	{	
		{
			if (mSubInfo == null)
				return;

			// 题干描述（题目要求）
			initDescribePart(mSubInfo.describeStr);

			// 动作部分
			if (mSubInfo.options != null)
			{
				mActorView = new MulScoreSingleChooseActorView(mContext, this);
				mActorView.setMediaViewClickListener(mMediaListen);
				mDoExerciseViewLinear.addView(mActorView);
			}
		}


		// 初始化接口设置
		{
			// Re-applies any listener that was set before the actor view existed.
			setOnDoneListener(onSubViewDoneListener);
		}
	}

	@Override
	public void setOnDoneListener(ISubViewDoneListener l) {
		onSubViewDoneListener = l;

		if (mActorView != null) {
			mActorView.setOnSubViewDoneListener(l);
		}
	}

	@Override
	public EvaluateInfo pretendUserEvaluate() {
		EvaluateInfo subEvaluateInfo = new EvaluateInfo();
		subEvaluateInfo.fullScore = mSubInfo.score;

		// The score is looked up by the displayed fill text, not by option index.
		String userAnswerString = mActorView.getCheckAnswer();
		subEvaluateInfo.userAnswerDisplay = userAnswerString;
		if (mSubInfo.scoreList != null
				&& mSubInfo.scoreList.containsKey(userAnswerString)) {
			subEvaluateInfo.userScore = mSubInfo.scoreList.get(userAnswerString);
		} else {
			subEvaluateInfo.userScore = 0;
		}
		return subEvaluateInfo;
	}

	@Override
	public void handSubject() {
		if (mActorView != null)
		{
			mActorView.setCanDo(false);
		}

		// Input is locked first, then the result is scored and copied into the do-info.
		EvaluateInfo subEvaluateInfo = pretendUserEvaluate();

		// 保存提交数据
		IBaseSubView.H.copyEvaToSubDoInfo(subEvaluateInfo, mSubDoInfo);
	}

	@Override
	public void refreshIsAnswered() {
		IsAnswerSetter.refreshIsAnswered(mContext, mSubDoInfo);
	}

	@Override
	public void restoreUserTrack() {
		if (mSubInfo == null || mSubInfo.options == null
				|| mActorView == null)
			return;
		super.restoreUserTrack();

		// 单项选择
		{
			String trackValue = SubViewUtil.getDoSubTrack(mContext,
					mSubDoInfo.userTrackName + KEY_SINGLE_CHOOSE_STATE);
			if (trackValue != null) {
				// The stored value is the index string from getUserInput. For example, 2 re-checks
				// the third option and, if a listener is set, saves the track again; -1 is ignored
				// by setCheckOption.
				mActorView
						.setCheckOption(Integer.parseInt(trackValue));
			}
		}

		refreshIsAnswered();
	}

	@Override
	public String getUserInput() {
		if (mActorView == null)
			return null;

		// Returns -1 when nothing is checked, stored as the string "-1".
		int userInput = mActorView.getCheckOption();
		return String.valueOf(userInput);
	}

	/**
	 * 内部类
	 */
	static class ChooseSubInfo extends BaseSubInfo 
	{
		public String stemStr;// 题干
		/**
		 * The keys are option fill texts as shown in the blank.
		 */
		public Map<String, Integer> scoreList = new HashMap<String, Integer>();// 选项结果得分Map

		public ChooseSubInfo() {}

		@Override
		public void parseSubject(SingleQuestion singleQuestion) {
			super.parseSubject(singleQuestion);

			parseSubStem(singleQuestion.question);
			parseOptions(singleQuestion.options);
			parseScoreList(singleQuestion.optionScoreList);
		}

		private void parseSubStem(String strStem) {
			stemStr = Util.filterOrig(strStem);
		}

		private void parseScoreList(List<String> optionScoreList) {
			// Each entry is split on %%. The second field is the key and the third is its score;
			// for example, x%%B%%3 maps B to 3. An entry that is too short or not numeric is
			// logged and skipped, and a repeated key keeps the last score.
			for (int i = 0; i < optionScoreList.size(); i++) {
				try {
					String[] marks = Util.splitStringByString(optionScoreList.get(i), "%%");

					int score = Integer.parseInt(marks[2]);

					scoreList.put(marks[1], score);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}

	}

}
