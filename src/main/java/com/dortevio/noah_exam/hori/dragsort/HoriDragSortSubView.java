/*
 * Hosts a horizontal drag-sort question. It gathers the questions to show into mQuestions, creates
 * a left view for the question area and a right view for the answer area, and coordinates both for
 * clearing, submission and saving. The right view reads mQuestions[0] when it is built, so init
 * must run before onGetAnswerArea. On submission both halves switch to their handed state, and
 * then the left view's evaluation is copied into the SubDoInfo.
 */
package com.dortevio.noah_exam.hori.dragsort;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dortevio.exam.PaperContent;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.hori.BaseHoriSubView;
import com.dortevio.noah_exam.subview.BaseSubView;
import com.dortevio.noah_exam.subview.IBaseSubView;

import java.util.List;

public class HoriDragSortSubView extends BaseHoriSubView{
	HoriDragSortLeftView mLeftView;
	HoriDragSortRightView mRightView;
	boolean isHanded = false;
	PaperContent.SingleQuestion[] mQuestions;
	/**
	 * 是否是复合题题内题，若是，则子题即为SingleQuestion；若是单题，则只有一个单题元素的数组。
	 */
	boolean isComposite;
	
	public HoriDragSortSubView(Context context, PaperDoInfo.SubDoInfo subDoInfo, int width,
			boolean isResDownloaded, boolean isComposite) {
		super(context, subDoInfo, width, isResDownloaded);
		this.isComposite = isComposite;
		// The input key is built from the track name, so each track name gets its own saved entry.
		mUserInputKey = mSubDoInfo.userTrackName + "choose_item_id";
	}

	@Override
	public void init() {
		ivClear.setVisibility(View.VISIBLE);
		ivClear.setImageResource(R.drawable.slt_ic_clear_zhuguan);
		ivClear.setOnClickListener((android.view.View.OnClickListener) v -> {
            mLeftView.clear();
            mRightView.clear();
        });
		// A composite item supplies its own array of questions; a single question is wrapped in a
		// one-element array so the rest of the code can index mQuestions the same way.
		if (isComposite) { // 复合题
			PaperContent.MultiQuestion mqs = (PaperContent.MultiQuestion) mSubDoInfo.subData;
			mQuestions = mqs.questions;
		} else {
			PaperContent.SingleQuestion sq = (PaperContent.SingleQuestion) mSubDoInfo.subData;
			mQuestions = new PaperContent.SingleQuestion[1];
			mQuestions[0] = sq;
		}

	}

	@Override
	public View onGetQuestionArea() {
		if (mSubDoInfo == null)
			return null;
		mLeftView = new HoriDragSortLeftView(mContext, this, mSubDoInfo);
		return mLeftView;
	}

	@Override
	public View onGetAnswerArea() {
		mRightView = new HoriDragSortRightView(mContext, this, mSubDoInfo);
		return mRightView;
	}

	@Override
	public void handSubject() {
		ivClear.setVisibility(View.GONE);
		isHanded = true;
		mLeftView.handSubject();
		mRightView.handSubject();
		BaseSubView.EvaluateInfo info = mLeftView.pretendUserEvaluate();
		IBaseSubView.H.copyEvaToSubDoInfo(info, mSubDoInfo);
	}

	@Override
	public void setShowSearchMoreExplain(View view, boolean show) {
		if (llSearchMoreExplain != null) {
			// A View can have only one parent, so it is detached first; adding it while still
			// attached elsewhere would throw IllegalStateException. A null view leaves the current
			// content in place and only changes visibility.
			if(view != null && view.getParent() != null){
				ViewGroup vg = (ViewGroup) view.getParent();
				vg.removeView(view);
			}
			if (view != null) {
				llSearchMoreExplain.removeAllViews();
				llSearchMoreExplain.addView(view);
			}
			if (show) {
				llSearchMoreExplain.setVisibility(View.VISIBLE);
			} else {
				llSearchMoreExplain.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public String getUserInput() {
		// Flattens the left view's answer lists in order, writing each index followed by "$|@".
		// For [[2,0],[1]] the result is "2$|@0$|@1$|@". Inner list boundaries are not kept, and
		// null or empty lists add nothing.
		StringBuilder input = new StringBuilder();
		List<List<Integer>> mUserAnswerList = mLeftView.mUserAnswerList;
		if (null != mUserAnswerList && !mUserAnswerList.isEmpty()) {
			for (List<Integer> list : mUserAnswerList) {
				if(null != list && !list.isEmpty()) {
					for (Integer i : list) {
						input.append(i).append("$|@");
					}
				}
			}
		}
		return input.toString();
	}

	@Override
	public void saveUserTrack() {
		// The left view saves before the base class, and on restore the base class runs first, so
		// the two steps mirror each other.
		mLeftView.saveUserTrack();
		super.saveUserTrack();
	}

	@Override
	public void restoreUserTrack() {
		super.restoreUserTrack();
		mLeftView.restoreUserTrack();
	}

	@Override
	protected void clear(boolean isLongClick) {
		// The long-click flag is not used; both halves are reset the same way.
		mLeftView.clear();
		mRightView.clear();
	}
}
