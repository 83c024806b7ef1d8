/*
 * Lays out one unordered multiple-choice question on an absolute layout. The constructor prepares
 * the stem with a single fill blank, then initUI draws the stem, overlays a fill box on that
 * blank, places media and frame widgets at their tag positions, and stacks the options below the
 * stem. Every option tap goes through setCheckOption, which keeps the selected-index list, each
 * option's selected tag and background, and the fill box text in step. createStemView has to run
 * first, because the other steps read fill positions, tag positions and the stem height from the
 * CustomFillComView it obtains.
 */
package com.dortevio.noah_exam.subview.choose;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.arithmetic.CalculatorView;
import com.dortevio.dmplayer.DmplayerView;
import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.OtherUtils;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.knowledge.R;
import com.dortevio.mathmodel.MathModelView;
import com.dortevio.noah_exam.widget.BaseRichMediaComView;
import com.dortevio.noah_exam.widget.CustomFillComView;
import com.dortevio.noah_exam.widget.FillClickView;
import com.dortevio.noah_exam.widget.ImgSwitcher;
import com.dortevio.noah_exam.widget.InstanceRichMediaComView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

/**
 * Description: 无序多选题 <br/>
 */
public class MulChooseNoOrderActorView extends AbsoluteLayout {
	/**
	 * Taken from the stem's media view; it supplies the fill positions, the tag positions and the
	 * stem height (mHeight) used to place everything else.
	 */
	private CustomFillComView      mFillComView;
	private List<OptionView>       mOptionViews;
	private InstanceRichMediaComView     mMediaView;
	private FillClickView          mFillClickView;
	/**
	 * Checked option indices in the order they were checked. A check appends an entry, an uncheck
	 * removes the first equal one, and the fill text follows this order.
	 */
	private List<Integer>          mSelectIndexList;
	/**
	 * Fill types parsed from the stem, read by the same index as the group-0 fill position list in
	 * createFillView.
	 */
	private List<Integer>		   mFillTypeList;
	/**
	 * Only the option tap handler reads this flag, so setCheckOption still works when it is false.
	 */
	private boolean                mEditAble = true;
	private final Context          mContext;
	private final int              mWidth;
	private final int              mSubId;
	private final Util.OptionInfo[] mOptions;
	private final String           mStrContent;

	public MulChooseNoOrderActorView(Context context, MulChooseNoOrderSubView.MulChooseSubInfo subInfo,
									 int width, int subId) {

		super(context);

		mContext = context;
		mWidth = width;
		mSubId = subId;

		mOptions = subInfo.options;

		mSelectIndexList = new ArrayList<Integer>();
		mFillTypeList = SubViewUtil.getFillTypeByChoice(subInfo.stemStr);
		// Prepares the stem for drawing and passes FILL_ID, the same id that createFillView later
		// matches fill positions against.
		mStrContent = SubViewUtil.dealQuestionContentByChoice(
				mContext, subInfo.stemStr, null, FILL_ID, DipUtil.dp2px(mContext, 300));
		// Runs last because it uses mStrContent, mFillTypeList and mOptions, which are set above.
		initUI();
	}
    
	public void setMediaViewClickListener(BaseRichMediaComView.IMediaViewClickListener listener) {
		if (mMediaView != null) {
			mMediaView.setMediaViewClickListener(listener);
		}
	}

	private void initUI() {
		createStemView();
		createFillView();
		createTagView();
		createOptionView();
		int padding15 = mContext.getResources().getDimensionPixelSize(R.dimen.padding_15);
		// Only the bottom padding changes, to padding_15; the other sides keep their current
		// values.
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), padding15);
	}

	/**
	 * Id of the stem's fill blank; createFillView places a click view only over fills that carry
	 * this id.
	 */
	private static final int FILL_ID = 929;

	private void createStemView() {

		mMediaView = new InstanceRichMediaComView(mContext, mSubId + 8000);
		mMediaView.setTagGroupId(0);
		mFillComView = mMediaView.getCustomFillComView();
		mMediaView.draw(mStrContent, mWidth);
		addView(mMediaView);

	}

    //TODO 支持多个填空
	private void createFillView() {
		// Only group 0 is read, matching setTagGroupId(0). With no list, mFillClickView stays
		// null, and clearAllSelect and setCheckOption then do nothing.
		List<CustomFillComView.FillPosInfo> fillPosInfoList = mFillComView.getFillPosInfoListByGroup(0);
		if(fillPosInfoList == null)
			return;

		for( int i = 0; i < fillPosInfoList.size(); i++) {
			if ( fillPosInfoList.get(i).id == FILL_ID) {
				final CustomFillComView.FillPosInfo fillPosInfo = fillPosInfoList.get(i);
				// The fill type is looked up by the loop index i, so the type list has to line up
				// with this position list.
				final FillClickView fcv = new FillClickView(mContext, mFillTypeList.get(i));
				// Sits on the fill's own box, shifted down by 9dp; a fill at y=40 on a density-3
				// screen lands at y=67.
				AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(fillPosInfo.width,
						fillPosInfo.height,fillPosInfo.x, fillPosInfo.y + DipUtil.dp2px(mContext,9));

				// Types 4 and 2 are shifted by a fixed 20 pixels instead of 9dp, so a fill at y=40
				// lands at y=60 on any density.
				if(mFillTypeList.get(i) == 4 || mFillTypeList.get(i) == 2)
					params = new AbsoluteLayout.LayoutParams(fillPosInfo.width,
							fillPosInfo.height,fillPosInfo.x, fillPosInfo.y + 20);

				fcv.setTag(R.id.fill_postion, i);
				addView(fcv, params);
				fcv.hideEditPen();
				// If several fills carry FILL_ID, each one gets a view, but only the last is kept
				// here and receives the option text.
				mFillClickView = fcv;
			}
		}
	}

	private void createTagView() {

		int padding10 = mContext.getResources().getDimensionPixelSize(R.dimen.padding_10);

		// Each group-0 tag gives the position and size of one embedded widget, which is placed at
		// the tag's x and at its y plus padding10.
		List<Util.TagStringInfo> valueList = mFillComView.getTagPosInfoList(0);
		if (valueList == null) {
			return;
		}

		int size = valueList.size();
		for (int i = 0; i < size; i++) {

			final Util.TagStringInfo tagStringInfo = valueList.get(i);
			// A tag with a null type is skipped, so the tags after it are still added.
			if (tagStringInfo.type == null) {
				continue;
			}
			// Media tags pick a widget by type: 5 or 4 give a calculator with a formula, 3 a
			// player, 1 a math model view and 2 an image button. Other types add nothing.
			if(tagStringInfo.tag.equalsIgnoreCase("media")) {

				if (tagStringInfo.type.equalsIgnoreCase("5")
						|| tagStringInfo.type.equalsIgnoreCase("4")) {

					String attribute = tagStringInfo.attribute;
					// The value runs from just after content=" to the last quote in the attribute,
					// so content="a+b" yields a+b.
					int startIndex = attribute.indexOf("content=\"") + "content=\"".length();
					String formular = attribute
							.substring(startIndex, attribute.lastIndexOf("\""));
					CalculatorView calView = new CalculatorView(mContext);
					calView.setFormula(formular);

					AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(tagStringInfo.width,
							tagStringInfo.height,tagStringInfo.x, tagStringInfo.y + padding10);
					addView(calView, params);
				}
				else if (tagStringInfo.type.equalsIgnoreCase("3")) {
					String attribute = tagStringInfo.attribute;
					int startIndex = attribute.indexOf("path=\"") + "path=\"".length();
					final String path = attribute.substring(startIndex,
							attribute.lastIndexOf("\""));
					DmplayerView dmp = new DmplayerView(mContext);
					dmp.setPath(path, 0);
					dmp.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							( (DmplayerView) v).start();
						}
					});

					AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(tagStringInfo.width,
							tagStringInfo.height,tagStringInfo.x, tagStringInfo.y + padding10);
					addView(dmp, params);
				} else if (tagStringInfo.type.equalsIgnoreCase("1")) {
					String attribute = tagStringInfo.attribute;
					int startIndex = attribute.indexOf("path=\"") + "path=\"".length();
					String path = attribute.substring(startIndex,
							attribute.lastIndexOf("\""));
					MathModelView mmView = new MathModelView(mContext);
					mmView.setFilePath(path);

					AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(tagStringInfo.width,
							tagStringInfo.height,tagStringInfo.x, tagStringInfo.y + padding10);
					addView(mmView, params);
				} else if (tagStringInfo.type.equalsIgnoreCase("2")) {
					String attribute = tagStringInfo.attribute;
					int startIndex = attribute.indexOf("path=\"") + "path=\"".length();
					final String path = attribute.substring(startIndex,
							attribute.lastIndexOf("\""));
					ImageView img = new ImageView(mContext);
					img.setImageResource(R.drawable.ne_dms_bt);
					img.setTag(path);
					img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String strPath = "file://" + path;
							OtherUtils.startDMS(mContext, strPath);
						}
					});

					AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(tagStringInfo.width,
							tagStringInfo.height,tagStringInfo.x, tagStringInfo.y + padding10);
					addView(img, params);
				}

			} else if (tagStringInfo.tag.equalsIgnoreCase("frames")) {
				String attribute = tagStringInfo.attribute;
				int startIndex_width = attribute.indexOf("width=\"")
						+ "width=\"".length();
				int startIndex_height = attribute.indexOf("height=\"")
						+ "height=\"".length();
				int startIndex_files = attribute.indexOf("files=\"")
						+ "files=\"".length();

				int width = 0;
				int height = 0;
				// Each number runs up to the next quote after its start, so width="200"
				// height="150" gives 200 and 150. If a value fails to parse, that size and any
				// size not yet parsed stay 0.
				try {
					width = Integer.parseInt(attribute.substring(
							startIndex_width,
							attribute.indexOf("\"", startIndex_width)));
					height = Integer.parseInt(attribute.substring(
							startIndex_height,
							attribute.indexOf("\"", startIndex_height)));
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
				}
				// The file list runs to the last quote and is split on commas, so
				// files="a.png,b.png" gives the switcher two images.
				String fileString = attribute.substring(startIndex_files, attribute.lastIndexOf("\""));
				String[] imgArray = null;
				try {
					imgArray = fileString.split(",");
				} catch (PatternSyntaxException e) {
					e.printStackTrace();
				}

				ImgSwitcher imgSwitcher = new ImgSwitcher(mContext, imgArray, 300);

				AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(width,
						height,tagStringInfo.x, tagStringInfo.y + padding10);
				addView(imgSwitcher, params);
			}
		}
	}

	private void createOptionView() {

		// Without options, mOptionViews stays null, and clearAllSelect and setCheckOption then
		// return at once.
		if (mOptions == null) {
			return;
		}

		mOptionViews = new ArrayList<OptionView>();
		LinearLayout optionLinear = new LinearLayout(mContext);
		optionLinear.setOrientation(LinearLayout.VERTICAL);
		// The option column starts 20dp from the left and 10dp below the drawn stem height, so
		// createStemView must already have run.
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				DipUtil.dp2px(mContext, 20), mFillComView.mHeight + DipUtil.dp2px(mContext, 10));
		addView(optionLinear, params);
		for (int i = 0; i < mOptions.length; i++) {

			final Util.OptionInfo info = mOptions[i];
			// Overwrites dispStr in the OptionInfo object held by the sub info, so the parsed text
			// replaces the raw text there as well.
			info.dispStr = SubViewUtil.parseChoseOption(info.dispStr);
			// Option text is limited to the view width minus 140dp, then redrawn at the width it
			// actually needs.
			CustomFillComView textView = new CustomFillComView(mContext, info.dispStr, mWidth - DipUtil.dp2px(mContext, 140));
			textView.reDrawComView(info.dispStr, textView.getFitWidth());
			OptionView optionView = new OptionView(mContext, info.fillStr, textView);

			optionView.setClickable(true);
			optionView.setBackgroundResource(R.drawable.slt_bg_choose_mul_no_order);
			optionView.setTag(R.id.option_position, i);
			optionView.setPadding(DipUtil.dp2px(mContext, 37), DipUtil.dp2px(mContext,5),
					DipUtil.dp2px(mContext,20), DipUtil.dp2px(mContext, 5));
			LinearLayout.LayoutParams paramsOption = new LinearLayout.LayoutParams(
					mWidth - DipUtil.dp2px(mContext, 37), android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			paramsOption.bottomMargin = DipUtil.dp2px(mContext, 20);
			optionLinear.addView(optionView, paramsOption);
			mOptionViews.add(optionView);
			optionView.setOnClickListener( new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!mEditAble)
						return;

					int position = (Integer)v.getTag(R.id.option_position);
					// is_selected is unset until the first check, so a null tag counts as
					// unselected and the tap checks the option; a true tag unchecks it.
					setCheckOption(position, v.getTag(R.id.is_selected) == null || !(Boolean)v.getTag(R.id.is_selected));

				}
			});
		}
	}

	/**
	 * One option row: a bold 24dp label showing the option's fill string, a "  |  " separator,
	 * then the option content sized to its measured width and height.
	 */
	private static class OptionView extends LinearLayout {
		public CustomFillComView customView;
		public OptionView(Context context, String order, CustomFillComView view) {
			super(context);
			customView = view;
			setGravity(Gravity.CENTER_VERTICAL);
			TextView tv_order = new TextView(context);
			tv_order.getPaint().setFakeBoldText(true);
			tv_order.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
			tv_order.setTextColor(getResources().getColor(R.color.textPrimary));
			tv_order.setText(order);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			addView(tv_order, params);
			TextView tv_line = new TextView(context);
			tv_line.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
			tv_line.setTextColor(getResources().getColor(R.color.textSecond));
			tv_line.setText("  |  ");
			tv_line.setPadding(0, -3, 0, 0);
			addView(tv_line, params);
			LinearLayout.LayoutParams paramsView = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			paramsView.width = customView.mWidth;
			paramsView.height = customView.mHeight;
			addView(customView, paramsView);
		}
	}

	public void setCanDo( boolean bDo) {
		mEditAble = bDo;
	}

	public void clearAllSelect() {
		// Needs both the option views and the fill view; if either is missing, nothing is cleared.
		if (mOptionViews == null || mFillClickView == null) {
			return;
		}
		
		for (int i = 0; i < mOptionViews.size(); i++) {
			mOptionViews.get(i).setTag(R.id.is_selected, false);
			mOptionViews.get(i).setBackgroundResource(R.drawable.slt_bg_choose_mul_no_order);
			mSelectIndexList.remove(Integer.valueOf(i));
		}

		mFillClickView.setData("");
	}

	/**
	 * A check appends the option's fill string to the current text, while an uncheck rebuilds the
	 * text from the remaining indices. With fill strings A, B, C, checking 2 and then 0 gives [2,
	 * 0] and CA, and unchecking 2 then gives [0] and A. Indices out of range are ignored.
	 */
	public void setCheckOption(int index, boolean bCheck) {
		if (mOptions == null || index < 0 || index >= mOptions.length
				|| mOptionViews == null || mFillClickView == null) {
			return;
		}
		
		if (bCheck) {
			mOptionViews.get(index).setTag(R.id.is_selected, true);
			mOptionViews.get(index).setBackgroundResource(R.drawable.slt_bg_choose_mul_no_order_selected);
			String selectStr = mFillClickView.getData() + mOptions[index].fillStr;
			mFillClickView.setData(selectStr);
			mSelectIndexList.add(index);
		} else {
			mOptionViews.get(index).setTag(R.id.is_selected, false);
			mOptionViews.get(index).setBackgroundResource(R.drawable.slt_bg_choose_mul_no_order);
			mSelectIndexList.remove(Integer.valueOf(index));
			StringBuilder strShow = new StringBuilder();
			for (int i = 0; i < mSelectIndexList.size(); i++) {
				int select = mSelectIndexList.get(i);
				strShow.append(mOptions[select].fillStr);
			}
			mFillClickView.setData(strShow.toString());
		}
	}

	public List<Integer> getCheckOptions() {
		// Returns the live selection list itself, so later checks show up in it and any change a
		// caller makes alters this view's state.
		return mSelectIndexList;
	}

	/**
	 * Gives null when there are no options or the index is out of range.
	 */
	public String getOptionFillStr(int index) {
		if (mOptions == null || index < 0 || index >= mOptions.length) {
			return null;
		}
		
		return mOptions[index].fillStr;
	}

	public void showDefaultEdit(boolean bShow) {
		// Only hides the edit pen; passing true does nothing.
		if(!bShow && mFillClickView != null) {
			mFillClickView.hideEditPen();
		}
	}
}
