/*
 * Builds the landscape sentence-ordering question from a left panel, which holds the movable
 * words, and a right panel. Both panels are created lazily by the base view's area callbacks, so
 * mLeftView and mRightView stay null until onGetQuestionArea and onGetAnswerArea have run. The
 * left panel's order list is the single source for saving, scoring and restoring. That list is
 * saved as a '|'-joined string under a track key, read back into both panels on restore, and
 * graded on hand-in into an EvaluateInfo copied onto the SubDoInfo.
 */
package com.dortevio.noah_exam.hori.sentsort;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.business.photoscorrect.CorrectResult;
import com.dortevio.noah_exam.hori.BaseHoriSubView;
import com.dortevio.noah_exam.subview.BaseSubView;
import com.dortevio.noah_exam.subview.IBaseSubView;

import java.util.List;

/**
 * 横屏连词成句 子控件
 */

public class HoriSentenceSortSubView extends BaseHoriSubView {
	HoriSentenceSortLeftView mLeftView;
	HoriSentenceSortRightView mRightView;
	boolean isHanded = false;  //是否已交卷
	
	public HoriSentenceSortSubView(Context context, PaperDoInfo.SubDoInfo subDoInfo, int width, boolean isDownloaded) {
		super(context, subDoInfo, width, isDownloaded);
		// Stored as the save key here because neither panel has a text field that could provide
		// one; restoreUserTrack reads this same key back.
		mUserInputKey = mSubDoInfo.userTrackName + "sen_sort_state";  //连词成句左右面板都没有输入框，在这里设置
	}
	
	@Override
	public void init() {
	}

	@Override
	public View onGetQuestionArea() {
		if (mSubDoInfo == null) {
			return null;
		}
		// Keeps the left panel in a field because handSubject, pretendUserEvaluate, getUserInput
		// and restoreUserTrack all read from it.
		mLeftView = new HoriSentenceSortLeftView(mContext, this, mSubDoInfo);
		return mLeftView;
	}
	@Override
	public View onGetAnswerArea() {
		mRightView = new HoriSentenceSortRightView(mContext, this, mSubDoInfo);
		return mRightView;
	}

	@Override
	public void onWidthChange(int leftWidth, int rightWidth) {
		if (mRightView != null) {
			Log.v("Noah---t", "onWidthChange, leftWidth = " + leftWidth + ", rightWidth = " + rightWidth 
					+ ", getRightWidth() = " + getRightContentWidth()
					+ ", leftPercent = " + leftPercent
					+ ", getViewWidth() = " + getViewWidth()
					+ ", rightArea width = " + rightArea.getWidth()
					+ ", mContentViewWidth = " + mContentViewWidth
					+ ", leftPercent = " + leftPercent);
			// The width is only queried and logged; the result is discarded.
			getRightContentWidth();
		}
	}
	
	@Override
	public void handSubject() {
		// Requires both panels to exist. Scoring runs before copyEvaToSubDoInfo and showScore,
		// which use its result.
		isHanded = true;
		mLeftView.handSubject();
		hideRightView();
		showAllFeedback();
		IBaseSubView.SubDoInfoCopier.copyEvaToSubDoInfo(pretendUserEvaluate(), mSubDoInfo);
		showScore(mLeftView);
	}
	
	private void hideRightView() {
		// The right panel is hidden only when feedback is shown; otherwise it stays visible after
		// hand-in.
		if (isShowFeedback) {
			mRightView.setVisibility(View.GONE);
		}
	}

	@Override
	public BaseSubView.EvaluateInfo pretendUserEvaluate() {
		//模拟用户评估结果，用于交卷时的结果展示
		BaseSubView.EvaluateInfo evaluateInfo = new BaseSubView.EvaluateInfo();
		List<String> indexList = mLeftView.getSortIndexList();
		// Only positions present in both the user's order and the answer list are compared, so
		// extra or missing entries on either side are not counted.
		int answerCount = Math.min(indexList.size(), mLeftView.mSubInfo.answers.size());  //题目可能会有多个句子，用户作答结果可能一句都没有
		int totalCount = Math.min(indexList.size(), answerCount);
		int rightCount = 0;
		for (int i = 0; i < totalCount; i++) {
			if (indexList.get(i) != null && indexList.get(i).equals(mLeftView.mSubInfo.answers.get(i))) rightCount++;
		}
		// All or nothing: for 2 sentences with 1 matching, rightCount becomes 0, userScore 0 and
		// result 3; both matching gives the full score and result 1.
		rightCount = rightCount >= answerCount ? answerCount : 0;  //对的小于整个句子的个数才算错
		evaluateInfo.userScore = answerCount > 0 ? (int) (mLeftView.mSubInfo.score * ((float)rightCount / answerCount)) : 0;
		if (rightCount == answerCount) evaluateInfo.result = 1;
		else if (rightCount != 0) evaluateInfo.result = 2;
		else evaluateInfo.result = 3;
		evaluateInfo.fullScore = mLeftView.mSubInfo.score;
		evaluateInfo.refreshScore100(rightCount, answerCount);
		return  evaluateInfo;
	}

	@Override
	public String getUserInput() {
		// Produces one '|' after every entry, including the last, for example "2|0|1|";
		// Util.splitStringByChar in restoreUserTrack parses this string.
		StringBuilder sb = new StringBuilder();
		List<String> sortedUserAnswer = mLeftView.getSortIndexList();
		for (String s : sortedUserAnswer) {
			sb.append(s).append('|');
		}
		return sb.toString();
	}

	@Override
	public void restoreUserTrack() {
		super.restoreUserTrack();
		List<String> sortState = Util.splitStringByChar(
				SubViewUtil.getDoSubTrack(mContext, mSubDoInfo.userTrackName + "sen_sort_state"), '|');
		if (sortState != null) {
			mLeftView.restoreUserTrack(sortState);
			mRightView.restoreUserTrack(sortState);
		}
		refreshIsAnswered();
	}

	@Override
	public void setCorrectResult(CorrectResult result) {
		super.setCorrectResult(result);
		// A correction result counts as a hand-in, so the same scoring and feedback path runs.
		handSubject();
	}
}
