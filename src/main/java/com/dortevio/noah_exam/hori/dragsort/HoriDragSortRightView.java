/*
 * Builds the answer side of a horizontal drag-sort question. It makes one fixed-size Button for
 * each item that Util.obtainString extracts from the current question's text, with '&' as both
 * delimiters, and lays the buttons out in a FlowLayout as wide as the sub view's right content
 * area. Tapping a button marks it selected and passes its index to the sub view's left view
 * through onSelect. setCurQuestionIndex rebuilds the whole view for another entry of
 * mSubView.mQuestions, handSubject swaps the options for feedback views, and clear resets every
 * button to its normal look.
 */
package com.dortevio.noah_exam.hori.dragsort;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.widget.FeedbackView;
import com.dortevio.noah_exam.widget.FlowLayout;
import com.dortevio.primaryexam.PaperProperty;

import java.util.ArrayList;

public class HoriDragSortRightView extends LinearLayout {

	private int curQuestionIndex = 0;
	private View operateView;
	private FlowLayout flOption;
	private HoriDragSortSubView mSubView;
	private Context mContext;
	private PaperDoInfo.SubDoInfo mSubDoInfo;

	public HoriDragSortRightView(Context context,
			HoriDragSortSubView sentenceSortView, PaperDoInfo.SubDoInfo mSubDoInfo) {
		super(context);
		this.mContext = context;
		this.mSubView = sentenceSortView;
		this.mSubDoInfo = mSubDoInfo;
		initView();
	}

	private void initView() {
		PaperContent.SingleQuestion singleQuestion = mSubView.mQuestions[curQuestionIndex];
		// The item count fixes how many buttons are made. clear recomputes the same list, so both
		// use the same count while curQuestionIndex stays unchanged.
		ArrayList<String> itemList = Util.obtainString(singleQuestion.question, '&', '&');
		operateView = LayoutInflater.from(mContext).inflate(
				R.layout.hori_drag_sort_right, this, false);
		flOption = (FlowLayout) operateView.findViewById(R.id.fl_option);
		LayoutParams layoutParams = (LayoutParams) flOption.getLayoutParams();
		// The FlowLayout takes the sub view's right content width, so buttons wrap at that width
		// and not at the layout file's value.
		layoutParams.width = mSubView.getRightContentWidth();
		flOption.setLayoutParams(layoutParams);
		for (int i = 0; i < itemList.size(); i++) {
			Button btnOption = new Button(mContext);
			btnOption.setTextColor(Color.parseColor("#272E23"));
			btnOption.setTextSize(TypedValue.COMPLEX_UNIT_PX, PaperProperty.fontSize);
			btnOption.setText(itemList.get(i));
			btnOption
					.setBackgroundResource(R.drawable.slt_btn_option_normal);
			// The item index travels in the tag so the shared click handler can tell which button
			// was tapped.
			btnOption.setTag(R.id.option_position, i);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					DipUtil.dp2px(mContext, 180), DipUtil.dp2px(mContext, 80));
			params.rightMargin = DipUtil.dp2px(mContext, 30);
			params.topMargin = DipUtil.dp2px(mContext, 25);
			flOption.addView(btnOption, params);
			// A tap only ever turns a button on; turning it back to normal is left to
			// updateButtonStat(position, false), as clear does.
			btnOption.setOnClickListener((OnClickListener) v -> {
                int position = (Integer) v.getTag(R.id.option_position);
                updateButtonStat(position, true);
                mSubView.mLeftView.onSelect(position);
            });
		}

		addView(operateView);
	}

	/**
	 * 更新item的状态
	 * 
	 * @param position
	 * @param isSelected
	 */
	public void updateButtonStat(int position, boolean isSelected) {
		// The button is found by child position, which relies on button i being child i of
		// flOption.
		Button btnOption = (Button) flOption.getChildAt(position);
		if (isSelected) {
			btnOption.setTextColor(Color.parseColor("#0874EC"));
			btnOption
					.setBackgroundResource(R.drawable.slt_btn_option_selected);
		} else {
			btnOption.setTextColor(Color.parseColor("#272E23"));
			btnOption
					.setBackgroundResource(R.drawable.slt_btn_option_normal);
		}
	}

	public void setCurQuestionIndex(int questionIndex) {
		this.curQuestionIndex = questionIndex;
		// Removing every child also detaches any feedback container. The reference is therefore
		// cleared so that handSubject builds a fresh container instead of emptying a detached one.
		removeAllViews();
		llFeedbackView = null;
		initView();
	}

	LinearLayout llFeedbackView;

	/**
	 * Hides the options and lists one FeedbackView per child SubDoInfo. The container is created
	 * once per question index and emptied on later calls, so feedback is never duplicated.
	 */
	public void handSubject() {
		hideOperateView();
		if (llFeedbackView == null) {
			llFeedbackView = new LinearLayout(mContext);
			llFeedbackView.setOrientation(LinearLayout.VERTICAL);
			addView(llFeedbackView);
		} else {
			llFeedbackView.removeAllViews();
		}
		PaperDoInfo.SubDoInfo[] childSubDoInfos = mSubDoInfo.childSubDoInfos;
		if (childSubDoInfos != null) {
			for (PaperDoInfo.SubDoInfo subDoInfo : childSubDoInfos) {
				FeedbackView feedbackView = new FeedbackView(mContext, false, mSubView);
				feedbackView.setWidth(mSubView.getRightContentWidth());
				feedbackView.setData(subDoInfo);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mSubView.getRightContentWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
				llFeedbackView.addView(feedbackView, lp);
			}
		}
	}

	public void hideOperateView() {
		// The options stay visible unless the sub view's isShowFeedback flag is set; handSubject
		// still adds feedback views either way.
		if (mSubView.isShowFeedback) {
			operateView.setVisibility(View.GONE);
		}
	}

	void clear() {
		PaperContent.SingleQuestion singleQuestion = mSubView.mQuestions[curQuestionIndex];
		ArrayList<String> itemList = Util.obtainString(singleQuestion.question, '&', '&');
		// Only the buttons' look is reset here; the left view's record of choices is reset by the
		// sub view's separate call.
		for (int i = 0; i < itemList.size(); i++) {
			updateButtonStat(i, false);
		}
	}
}
