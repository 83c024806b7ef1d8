/*
 * Shows one horizontal line-matching question, grades it and restores the user's lines. init
 * parses the question into a description, rows of options and a list of "left,right" answer pairs,
 * then builds a HoriConnectLineActorView that draws and records the lines. Grading counts how many
 * answer pairs appear in the actor view's answer state and scores the question in proportion.
 * handSubject locks the view, fills the sub-question's result either by self-grading or from an
 * external CorrectResult, then draws the correct lines and the score. Every method after init
 * checks mActorView first, because it stays null when no options were parsed.
 */
package com.dortevio.noah_exam.hori.connectline;

import android.content.Context;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.EmptyUtil;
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

import java.util.ArrayList;
import java.util.List;

public class HoriConnectLineSubView extends BaseSingleView implements IBaseSubView {
	/**
	 * Suffix added to the track name; restoreUserTrack reads from the same key that the
	 * constructor assigns to mUserInputKey.
	 */
	public static final String KEY_LINE_STATE = "elinestate";
	
	private LineSubInfo mSubInfo = null;
	private HoriConnectLineActorView mActorView;
	
	public HoriConnectLineSubView(Context context, PaperDoInfo.SubDoInfo subDoInfo,int contentWidth) {
		super(context, subDoInfo,contentWidth);
		mUserInputKey = mSubDoInfo.userTrackName + KEY_LINE_STATE;
	}

	@Override
	public void init() {
		if(mSubDoInfo == null) {
			return;
		}
		// mSubInfo is only built when mSubDoInfo exists, so the later methods that read
		// mSubInfo.answers depend on init having run with data.
		mSubInfo = new LineSubInfo();
		mSubInfo.parseSubject((PaperContent.SingleQuestion) mSubDoInfo.subData);
		mTotalScore = mSubInfo.score;
		initUI();
	}

	private void initUI() {
		if (mSubInfo == null) {
			return;
		}
		// 描述
		initDescribePart(mSubInfo.describeStr);
		
		// 选项的处理
		if (mSubInfo.options != null) {	
			mActorView = new HoriConnectLineActorView(mContext,mSubInfo.options,mContentViewWidth);
			// Single-line mode is decided once here from the answer pairs, before any user input
			// exists.
			mActorView.setSingleConnect(isSingleLineConnect());
			mDoExerciseViewLinear.addView(mActorView);
		}
	}
	
	/**
	 * 是否为单连线
	 * @return
	 */
	private boolean isSingleLineConnect() {
		// With no answers, or with only one pair, the question is never treated as single-connect.
		if(mSubInfo == null || mSubInfo.answers == null || mSubInfo.answers.size() <= 1) {
			return false;
		}
		
		// Single means no left index and no right index repeats across pairs: "1,2" and "2,1" give
		// true, while "1,2" and "1,3" reuse left 1 and give false. If a pair cannot be split or
		// indexed, the exception is caught and the value reached so far is returned.
		boolean bSingle = true; // 假定为单连线
		List<String> leftList = new ArrayList<String>();
		List<String> rightList = new ArrayList<String>();
		
		try {
			for(int index=0;index < mSubInfo.answers.size();index++) {
				String[] strs = mSubInfo.answers.get(index).split(",");
				if(leftList.contains(strs[0])) {
					bSingle = false;
					break;
				}
				leftList.add(strs[0]);
				if(rightList.contains(strs[1])) {
					bSingle = false;
					break;
				}
				rightList.add(strs[1]);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return bSingle;
	}
	
	@Override
	public BaseSubView.EvaluateInfo pretendUserEvaluate() {
		BaseSubView.EvaluateInfo evaluateInfo = new BaseSubView.EvaluateInfo();
		
		if(mActorView == null || mSubInfo.answers == null) {
			evaluateInfo.userScore = 0;
			evaluateInfo.result = 3;
			return evaluateInfo;
		}
		// Number of lines the user has actually drawn, which may exceed the number of correct
		// pairs.
		int activeCount = mActorView.getConnectNum();
		
		int rightCount = getRightCount();
		int questionCount = mSubInfo.answers.size();

		// The score is prorated and truncated: a score of 10 with 2 of 3 pairs right gives 10 *
		// 0.667 = 6.67, which becomes 6.
		evaluateInfo.userScore = questionCount > 0 ? (int)(mSubInfo.score * ((float)rightCount / (float) questionCount)) : 0;
		
		if(rightCount == 0)
			evaluateInfo.result = 3;
		else {
			// Full marks need every pair matched and no extra lines. With 3 of 3 right but 4 lines
			// drawn, the result is 2 rather than 1.
			if (rightCount == questionCount && activeCount == questionCount) {
				evaluateInfo.result = 1;
			} else {
				evaluateInfo.result = 2;
			}
		}
		
		evaluateInfo.fullScore = mSubInfo.score;
		evaluateInfo.refreshScore100(rightCount, questionCount);
		
		return evaluateInfo;
	}
	
	private int getRightCount() {
		if(mActorView == null || mSubInfo.answers == null) {
			return 0;
		}
		
		int rightCount = 0;
		List<String> userAnswerStates = mActorView.getAnswerState(mSubInfo.answers,',');
		
		// 判断一下用户选择的连线状态的数据是否为空
		if(EmptyUtil.isEmpty(userAnswerStates)) {
			return rightCount;
		}
		
		// 取得正确答案的状态值
		List<String> correctStates = mSubInfo.answers;
		for(int i=0; i < correctStates.size();i++) {
			// Matching is by exact string equality against each expected answer entry, so the two
			// sides must share one format.
			if(userAnswerStates.contains(correctStates.get(i))) {
				rightCount++; 
			}
		}
		return rightCount;
	}
	
	@Override
	public void handSubject() {
		if(mActorView != null) {
			mActorView.setCanDo(false);
		}
		showAllFeedback();
		
		if(isSubjective()) {// 如果是主观题跳过
			mSubDoInfo.subResult = 8;
			return;
		}
		
		if (mSubDoInfo.correctResult == null) {
			BaseSubView.EvaluateInfo evaluateInfo = pretendUserEvaluate();
			IBaseSubView.H.copyEvaToSubDoInfo(evaluateInfo, mSubDoInfo);
		} else {
			// Manual marking re-runs handSubject, so the result, the drawn answers and the score
			// are refreshed after the stored CorrectResult is updated and saved.
			mFeedbackView.setOnFeedBackListener(isRight -> {
				mSubDoInfo.correctResult.setResult(isRight);
				NoahExamPreference.updateCorrectResult(mContext, mSubDoInfo.subID, isRight);
				handSubject();
				if (mResultChangeListener != null) {
					mResultChangeListener.onChange(mSubDoInfo.subID, isRight);
				}
			});
			// With an external correction present, the result comes from it and not from
			// self-grading.
			mSubDoInfo.subResult = mSubDoInfo.correctResult.getResult();
		}
		
		// 连线画正确答案
		if(mActorView != null) {
			// The correct lines are drawn from the answer pairs mapped through the actor view's
			// answer state.
			List<String> correctTypes = mActorView.getAnswerState(mSubInfo.answers,',');
			if(correctTypes != null && !correctTypes.isEmpty()) {
				mActorView.setRightConnectState(correctTypes,',');
			}
			mActorView.setMarkRight(true);
			mActorView.invalidate();
		}
		
		showScore();
	}

	@Override
	public void refreshIsAnswered() {
		IsAnswerSetter.refreshIsAnswered(mContext, mSubDoInfo);
	}

	@Override
	public void restoreUserTrack() {
		if(mActorView == null) {
			return;
		}
		super.restoreUserTrack();
		
		String userTrack = SubViewUtil.getDoSubTrack(mContext, mSubDoInfo.userTrackName + KEY_LINE_STATE);
		// The stored string has the "a,b|c,d|" form produced by getUserInput, so splitting on '|'
		// yields one "left,right" entry per line.
		List<String> userLinkes = Util.splitStringByChar(userTrack, '|');
		mActorView.setConnectState(userLinkes);
		
		refreshIsAnswered();
	}

	@Override
	public String getUserInput() {
		if(mActorView == null) {
			return null;
		}
		List<String> connectStates = mActorView.getConnectState();
		// 格式如 "3,2|2,3|1,4|"
		StringBuilder sb = new StringBuilder();
		if(connectStates != null) {
			for(int i=0;i< connectStates.size();i++) {
				sb.append(connectStates.get(i)).append('|');
			}
		}
		return sb.toString();
	}

	@Override
	public void setCorrectResult(CorrectResult cr) {
		super.setCorrectResult(cr);
		// Re-handing right away shows the newly set correction and registers the feedback
		// listener.
		handSubject();
	}
	
	private static class LineSubInfo extends BaseSubInfo {
		// 选项数据
		public List<List<String>> options;
		// 答案数据
		private List<String> answers = null;
		
		// 解析子题目二维数据
		private void parseSubOptions(String subOptions) {
			// 解析出每行的数据
			String[] subStr = subOptions.split("\n");
			// Each newline-separated line becomes one row of option strings, taken from between
			// '&' markers.
			if (subStr.length > 0) {
				options = new ArrayList<List<String>>();
			}
			for (String str : subStr) {
				ArrayList<String> subList = Util.obtainString(str, '&', '&');
				// Lines that yield no items are skipped, so row indices count only non-empty rows.
				if (subList == null || subList.isEmpty()) {
					continue;
				}
				options.add(subList);
			}
		}
		
		public void parseAnswer(String answer) {
			// Answer pairs are separated by the control character 5, and each entry keeps its
			// "left,right" text.
			answers = Util.splitStringByChar(answer, (char) 5);
		}
		
		@Override
		public void parseSubject(PaperContent.SingleQuestion subject) {
			super.parseSubject(subject);		
			parseSubOptions(subject.question);	
			parseAnswer(subject.answer);			
		}
	}
}
