/*
 * Shows the answer options of a click-to-fill question as a grid of tappable views and passes each
 * tap to the owning HoriClickChooseSubView. The constructor first scans the options to decide
 * between labelled mode (index button plus rich media) and plain-text mode, and measures the
 * widest option. It then lays the options out in one or two columns and attaches click listeners.
 * Afterwards the owner calls updateBtnState to highlight chosen options and setCando to lock
 * input.
 */
package com.dortevio.noah_exam.hori.eclick;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dortevio.exam.util.DipUtil;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.widget.CustomFillComView;
import com.dortevio.noah_exam.widget.InstanceRichMediaComView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class HoriClickChooseRightView extends RelativeLayout {
	private Context mContext;
	private HoriClickChooseSubView mHoriClickChooseView;
	private HoriClickChooseSubView.ClickFillSubInfo mSubInfo;
	List<View> mOptionViewList;
	List<Button> mIndexList;
	List<LinearLayout> mLlContentList;
	List<CustomFillComView> mMediaComViewList;
	/**
	 * Fallback labels looked up by option position, used when an option carries no separate fill
	 * label of its own.
	 */
	private String[] mIndexArray = new String[]{"A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T"};
	int mViewMaxWidth;
	/**
	 * Widest measured option content plus 30 px; every option box gets this width so the columns
	 * line up.
	 */
	int mOptionMaxWidth = 0;
	private boolean isHaveImage = false;

	private boolean isHaveIndex = false;

	private int mOptionMarginLeft = 0; //内容显示比索引靠左dp

	public HoriClickChooseRightView(
			Context context,
			HoriClickChooseSubView horiClickChooseView,
			HoriClickChooseSubView.ClickFillSubInfo subInfo) {
		super(context);
		mContext = context;
		mHoriClickChooseView = horiClickChooseView;
		mSubInfo = subInfo;
		// Order matters: initView reads the mode flags and widths set in initData, and initEvent
		// walks mOptionViewList, which initView fills.
		initData();
		initView();
		initEvent();
	}

	private void initData() {
		mOptionViewList = new ArrayList<>();
		mIndexList = new ArrayList<>();
		mLlContentList = new ArrayList<>();
		mMediaComViewList = new ArrayList<>();
		isHaveImage = isHaveImage();
		// isHaveIndex() reads the isHaveImage field, so the image check has to be stored first.
		isHaveIndex = isHaveIndex();
		// The right content width minus this margin is the width each option is drawn into.
		mOptionMarginLeft =  DipUtil.dp2px(mContext, 105);
		mOptionMaxWidth = culOptionMaxWidth();
		mViewMaxWidth = mHoriClickChooseView.getRightContentWidth();

	}

	/**
	 * True as soon as any option's dispStr contains an img tag; options with a null dispStr are
	 * skipped.
	 */
	private boolean isHaveImage() {
		for(int i = 0; i < mSubInfo.options.length; i++) {
			String dispStr = mSubInfo.options[i].dispStr;
			if(dispStr != null && dispStr.contains("<img src=")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Labelled mode is used when any option has an image, or when any fillStr differs from its
	 * dispStr, e.g. fillStr "A" with dispStr "A.apple".
	 */
	private boolean isHaveIndex() {
		if(isHaveImage) {
			return true;
		}
		for(int i = 0; i < mSubInfo.options.length; i++) {
			String fillStr = mSubInfo.options[i].fillStr;
			String dispStr = mSubInfo.options[i].dispStr;
			if(fillStr != null && !fillStr.equals(dispStr)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Draws each option offscreen at the real width and keeps the largest fit width. With widths
	 * 120 and 200 it returns 230; starting from 1 keeps the result at least 31.
	 */
	private int culOptionMaxWidth() {
		int maxWith = 1;
		for(int i = 0; i < mSubInfo.options.length; i++) {
			String fillStr = mSubInfo.options[i].fillStr;
			String dispStr = mSubInfo.options[i].dispStr;
			if(fillStr != null && !fillStr.equals(dispStr)) {
				// Pattern.quote treats the label as literal text, so a label such as "A." is not
				// read as a regex wildcard.
				dispStr = dispStr.replaceFirst(Pattern.quote(fillStr), "");
			}
			InstanceRichMediaComView mediaView = new InstanceRichMediaComView(mContext, 2000);
			mediaView.draw(dispStr, mHoriClickChooseView.getRightContentWidth() - mOptionMarginLeft);
			int width = mediaView.getCustomFillComView().getFitWidth();
			maxWith = Math.max(maxWith, width);
		}
		return maxWith + 30;
	}

	private void initView() {
		View rightView = LayoutInflater.from(mContext).inflate(R.layout.layout_click_subview_right, this, false);
		LinearLayout llOne = (LinearLayout) rightView.findViewById(R.id.llOne);
		LinearLayout llTwo = (LinearLayout) rightView.findViewById(R.id.llTwo);
		//选项过宽或不足5个时，改成一行一个
		if(mSubInfo.options.length >= 5) {
			int padding = DipUtil.dp2px(mContext, 40);
			if (mOptionMaxWidth > mViewMaxWidth / 2 - padding) {
				llTwo.setVisibility(View.GONE);
			}
		} else {
			llTwo.setVisibility(View.GONE);
		}

		for(int i = 0; i < mSubInfo.options.length; i++) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.view_answer_click_subview, null, false);
			Button btnIndex = view.findViewById(R.id.btnIndex);
			LinearLayout llContent1 = (LinearLayout) view.findViewById(R.id.ll_content_1);
			LinearLayout llContent2 = (LinearLayout) view.findViewById(R.id.ll_content_2);
			String fillStr = mSubInfo.options[i].fillStr;
			String dispStr = mSubInfo.options[i].dispStr;
			InstanceRichMediaComView mediaView = new InstanceRichMediaComView(mContext, 2000);

			if(isHaveIndex) {
				btnIndex.setVisibility(View.VISIBLE);
				llContent2.setVisibility(View.VISIBLE);
				// Trimmed comparison: "A" with "A.apple" puts "A" on the button, and stripping the
				// label plus a leading ASCII or full-width period leaves "apple".
				if (fillStr != null && !fillStr.trim().equals(dispStr.trim())) {
					btnIndex.setText(fillStr);
					dispStr = dispStr.replaceFirst(Pattern.quote(fillStr), "");
					if(dispStr.startsWith(".") || dispStr.startsWith("．")) {
						dispStr = dispStr.substring(1);
					}
				} else {
					btnIndex.setText(mIndexArray[i]);
				}
				mediaView.draw(dispStr, mHoriClickChooseView.getRightContentWidth() - mOptionMarginLeft);
				int height = mediaView.getCustomFillComView().mHeight;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mOptionMaxWidth
						, height);
				llContent2.addView(mediaView, params);
				// mIndexList is filled only in labelled mode, and mLlContentList and
				// mMediaComViewList only in plain mode, each indexed by option position.
				mIndexList.add(btnIndex);
			} else {
				CustomFillComView comView = new CustomFillComView(mContext);
				comView.setViewPadding(15, 0, 15, 0);
				llContent1.setVisibility(View.VISIBLE);
				comView.reDrawComView(dispStr, mHoriClickChooseView.getRightContentWidth() - mOptionMarginLeft);
				int height = comView.mHeight;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mOptionMaxWidth
						, height);
				llContent1.addView(comView, params);
				mLlContentList.add(llContent1);
				mMediaComViewList.add(comView);
			}

			// The option position stored here is read back by the click listener in initEvent.
			btnIndex.setTag(R.id.option_position, i);
			view.setTag(R.id.option_position, i);

			if(llTwo.getVisibility() == View.GONE) {
				llOne.addView(view);
			} else {
				// Even positions go to the left column and odd ones to the right, so 5 options put
				// 0, 2 and 4 on the left.
				if(i % 2 == 0) {
					llOne.addView(view);
				} else {
					llTwo.addView(view);
				}
			}
			mOptionViewList.add(view);
		}
		addView(rightView);
	}

	private void initEvent() {
		for(View view : mOptionViewList) {
			view.setOnClickListener((v) -> {
				// Taps only show a toast until the owner reports that question resources have been
				// downloaded.
				if(!mHoriClickChooseView.isResDownloaded) {
					Toast.makeText(mContext, "正在下载题目资源，请稍后再试", Toast.LENGTH_SHORT).show();
					return;
				}
				int optionPos = (int) v.getTag(R.id.option_position);
				mHoriClickChooseView.setFillData(optionPos);
			});
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mHoriClickChooseView.setFirstFillSelect();
	}

	/**
	 * Resets every option to the normal look, then marks each position in optionPosed as selected;
	 * a null list only resets. In plain mode the text is redrawn in a new colour.
	 */
	public void updateBtnState(List<Integer> optionPosed) {
		if(isHaveIndex) {
			for (Button button : mIndexList) {
				button.setBackgroundResource(R.drawable.slt_btn_option_normal);
			}
		} else {
			for(int i = 0; i < mLlContentList.size(); i++) {
				LinearLayout view = mLlContentList.get(i);
				CustomFillComView comView = mMediaComViewList.get(i);
				comView.setPaintColor(getResources().getColor(R.color.click_choose_button_text));
				comView.setViewPadding(15, 0, 15, 0);
				comView.reDrawComView(mSubInfo.options[i].dispStr
						, mHoriClickChooseView.getRightContentWidth() - mOptionMarginLeft);
				view.setBackgroundResource(R.drawable.slt_btn_option_normal);
			}
		}


		if(optionPosed == null) {
			return;
		}
		if(isHaveIndex) {
			for (int pos : optionPosed) {
				Button button = mIndexList.get(pos);
				button.setBackgroundResource(R.drawable.slt_btn_option_selected);
			}
		} else {
			for (int  pos : optionPosed) {
				LinearLayout view = mLlContentList.get(pos);
				CustomFillComView comView = mMediaComViewList.get(pos);
				comView.setPaintColor(getResources().getColor(R.color.textFill));
				comView.setViewPadding(15, 0, 15, 0);
				comView.reDrawComView(mSubInfo.options[pos].dispStr
						, mHoriClickChooseView.getRightContentWidth() - mOptionMarginLeft);
				view.setBackgroundResource(R.drawable.slt_btn_option_selected);
			}
		}
	}

	/**
	 * In plain mode the content containers are toggled too, since they hold the selection
	 * background.
	 */
	public void setCando(boolean b) {
		for(View view : mOptionViewList) {
			view.setEnabled(b);
		}
		for(LinearLayout view : mLlContentList) {
			view.setEnabled(b);
		}
	}
}
