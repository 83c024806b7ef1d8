/*
 * Renders a single-choice question as an absolutely positioned layout: the stem with one embedded
 * blank, any media tagged in the stem, and a vertical list of radio-style options below it. The
 * constructor first rewrites the stem so its fill marker becomes a sized blank, and only then does
 * initUI draw that stem, because initUI reads mStrContent. initUI places overlay widgets at the
 * positions the stem's rich-media view reports. A click on an option row or its checkbox goes
 * through setCheckOption, which keeps at most one option checked, copies that option's fill text
 * into the blank and asks the owning subject view to save progress. The blank's text is what
 * getCheckAnswer returns for grading, and setFillShowTVState later colors it by result.
 */
package com.dortevio.noah_exam.subview.choose;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.arithmetic.CalculatorView;
import com.dortevio.dmplayer.DmplayerView;
import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.OtherUtils;
import com.dortevio.exam.util.StringUtil;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.knowledge.R;
import com.dortevio.mathmodel.MathModelView;
import com.dortevio.noah_exam.subview.IBaseSubView;
import com.dortevio.noah_exam.widget.BaseRichMediaComView;
import com.dortevio.noah_exam.widget.CustomFillComView;
import com.dortevio.noah_exam.widget.ImgSwitcher;
import com.dortevio.noah_exam.widget.InstanceRichMediaComView;
import com.dortevio.primaryexam.PaperProperty;

import java.util.List;
import java.util.regex.PatternSyntaxException;

public class SingleChooseActorView extends AbsoluteLayout{

	/**
	 * 自定义填空标签的groupid
	 */
	private static final int CUSTOM_FILL_TAG_GROUP_ID = 2001;
	
	private final Context mContext;
	private SingleChooseSubView mSubView;
	
	private CustomFillComView mFillComView;
	private InstanceRichMediaComView mMediaView;
	/**
	 * When false, clicks on option rows and checkboxes return early; only setCanDo changes it.
	 */
	private boolean mEditAble = true;
	/**
	 * 填写的填空的ID
	 */
	private static final int FILL_ID = 929;
	/**
	 * 题干填空的groupid
	 */
	private static final int CUSTOM_FILL_GROUP_ID_STEM = 1;
	
	/**
	 * Right-hand space in pixels (30dp, set in initUI) that is subtracted from the content width
	 * when each option's text view is sized.
	 */
	private int optionCbPaddingR;
	
	/**
	 * 用来显示选中的选项的文本条
	 */
	private TextView mFillShowTV;
	
	/**
	 * 选择栏view
	 */
	private OptionView[] mOptionViews;
	
	/**
	 * 构造的题干字符串
	 */
	private String mStrContent = "";
	
	/**
	 * 是否是下划线填空
	 */
	private boolean mUnderLineFill = false;

	/**
	 * Vertical gap between the bottom of the stem and the top of the option list.
	 */
	int padding10;
	public SingleChooseActorView(Context context, SingleChooseSubView subView){
		super(context);
		mContext = context;
		mSubView = subView;
		padding10 = context.getResources().getDimensionPixelSize(R.dimen.padding_10);
		// Must run before initUI, which draws mStrContent; a null or empty stem leaves mStrContent
		// as "".
		dealStrContent(subView.mSubInfo.stemStr);
		initUI();
	}
	
	
	
	
	/**
	 * Swaps the stem's fill marker for a blank sized to fit the widest option fill text, and
	 * decides whether the blank is underlined.
	 */
	private void dealStrContent(String strStemContent) {
		if(strStemContent == null || strStemContent.equals(""))
			return;

		final int spaceMinWidth = mContext.getResources().getDimensionPixelSize(R.dimen.single_choose_space_min_w);
		// The blank width is max(widest option fill + 10dp, minimum width); for example, a widest
		// fill of 80px plus 20px (10dp at density 2) gives 100px, so a 120px minimum wins and the
		// blank is 120px wide.
		int maxwidth =  SubViewUtil.getFillMaxWidth(mContext, mSubView.mSubInfo.options, false);
		maxwidth += DipUtil.dp2px(mContext, 10);
		
		int spaceFillheight = mContext.getResources().getDimensionPixelSize(R.dimen.single_choose_space_fill_h);
		// The blank is tagged with FILL_ID in the stem group, so initUI can find its drawn
		// position again.
		String strSpaceFill = Util.createNorFillCont(Math.max(maxwidth, spaceMinWidth), spaceFillheight,
				FILL_ID, CUSTOM_FILL_GROUP_ID_STEM);
		/**
		 * 填入填空------------------------------
		 */
		String strNormalMark = String.valueOf(new char[] {});
		String strUnderLineMark = String.valueOf(new char[] {});

		String strStemCont = strStemContent;
		if (strStemCont.contains(strNormalMark)) {

			// 填空标记前后是半角括号时不用下划线样式，否则改为下划线样式
			String strTemp = strStemCont.replaceAll(" ", "");
			strTemp = StringUtil.toDbc(strTemp);
			int nMarkIndex = strTemp.indexOf(strNormalMark);
			// Checks the character just before the mark and the one four positions after it; the
			// blank is plain only when they are '(' and ')'. A mark too close to either end is
			// always underlined.
			if (nMarkIndex - 1 >= 0 && nMarkIndex + 4 < strTemp.length()) {
				if (strTemp.charAt(nMarkIndex - 1) == '(' && strTemp.charAt(nMarkIndex + 4) == ')') {
					mUnderLineFill = false;
				} else {
					mUnderLineFill = true;
				}
			} else {
				mUnderLineFill = true;
			}


			// replace substitutes every occurrence, but only the blank carrying FILL_ID is later
			// overlaid with the answer text.
			strStemCont = strStemCont.replace(strNormalMark, strSpaceFill);
		} else if (strStemCont.contains(strUnderLineMark)) {
			mUnderLineFill = true;
			strStemCont = strStemCont.replace(strUnderLineMark, strSpaceFill);
		}

		mStrContent = strStemCont;
	}

	/**
	 * 可点击媒体框图监听
	 */
	public void setMediaViewClickListener(BaseRichMediaComView.IMediaViewClickListener l) {
		if (mMediaView != null)
			mMediaView.setMediaViewClickListener(l);
	}
	
	private void initUI(){
	
		optionCbPaddingR = DipUtil.dp2px(getContext(), 30);

		// The media view parses the stem, lays it out to the subject's content width, and keeps
		// the fill and tag positions used below.
		mMediaView = new InstanceRichMediaComView(mContext, mSubView.getSubID() + 8000);
		mMediaView.setTagGroupId(CUSTOM_FILL_TAG_GROUP_ID);
		mFillComView = mMediaView.getCustomFillComView();
		mMediaView.draw(mStrContent, mSubView.mContentViewWidth);
		// The stem sits at (0,0) with the width and height measured after drawing, so all later
		// overlays use its coordinates.
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(mMediaView.getCustomFillComView()
				.getFitWidth(), mMediaView.getCustomFillComView().mHeight, 0, 0);
		addView(mMediaView, lp);
		
		
		
		int padding5 = getContext().getResources().getDimensionPixelSize(R.dimen.padding_5);
		/**
		 * 用来显示选中的填空的文本条
		 */
		mFillShowTV = new TextView(mContext);
		mFillShowTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PaperProperty.fontSize);
		mFillShowTV.setTextColor(0xff3ea1f4);
		mFillShowTV.setIncludeFontPadding(false);
		mFillShowTV.setPadding(0, 0, 0, 0);
		mFillShowTV.setGravity(Gravity.CENTER);
		// 填空区背景是下划线
		if (mUnderLineFill) {
			mFillShowTV.setBackgroundResource(R.drawable.ne_line);
		}

		// Only the first fill with FILL_ID gets the answer overlay; if none is found, the text
		// view is never added to the layout but stays usable.
		List<CustomFillComView.FillPosInfo> fillInputs = mFillComView.getFillPosInfoListByGroup(CUSTOM_FILL_GROUP_ID_STEM);
		// 添加选中的填空活动区域
		if (fillInputs != null) {
			for (int i = 0; i < fillInputs.size(); i++) {
				if (fillInputs.get(i).id == FILL_ID) {
					//下移padding5增加层次
					AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(
							fillInputs.get(i).width, fillInputs.get(i).height, fillInputs.get(i).x, fillInputs.get(i).y + padding5);
					addView(mFillShowTV, absParams);
					break;
				}
			}
		}

		// Each tag position reported under CUSTOM_FILL_TAG_GROUP_ID is turned into a native widget
		// at the same place, shifted down 10px; tags without a type are skipped.
		List<Util.TagStringInfo> infoList = mFillComView.getTagPosInfoList(CUSTOM_FILL_TAG_GROUP_ID);
		if (infoList != null) {
			int n = infoList.size();
			for (int i = 0; i < n; i++) {
				Util.TagStringInfo tsi = infoList.get(i);
				if (tsi.type == null)
					continue;
				if (tsi.tag.equalsIgnoreCase("media")) {
					// 数学计算式
					if (tsi.type.equalsIgnoreCase("5") || tsi.type.equalsIgnoreCase("4")) {
						String strContent = tsi.attribute;
						strContent = strContent.substring(strContent.indexOf("content=\"") + "content=\"".length(),
								strContent.lastIndexOf("\""));
						CalculatorView calculatorView = new CalculatorView(mContext);
						calculatorView.setFormula(strContent);

						AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(tsi.width, tsi.height,
								tsi.x, tsi.y + 10);
						addView(calculatorView, absParams);
						// 数学模型
					} else if (tsi.type.equalsIgnoreCase("1")) {
						String strPath = tsi.attribute;
						strPath = strPath.substring(strPath.indexOf("path=\"") + "path=\"".length(),
								strPath.lastIndexOf("\""));
						MathModelView mathModelView = new MathModelView(mContext);
						mathModelView.setFilePath(strPath);
						
						AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(tsi.width, tsi.height,
								tsi.x, tsi.y + 10);
						addView(mathModelView, absParams);
						// dms
					} else if (tsi.type.equalsIgnoreCase("2")) {
						String strPath = tsi.attribute;
						strPath = strPath.substring(strPath.indexOf("path=\"") + "path=\"".length(),
								strPath.lastIndexOf("\""));
						final String path = strPath;

						ImageView imageView = new ImageView(mContext);
						imageView.setImageResource(R.drawable.ne_dms_bt);
						imageView.setTag(strPath);
						imageView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								String tempPath = "file://" + path;
								OtherUtils.startDMS(mContext, tempPath);
							}
						}) ;
						AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(tsi.width, tsi.height,
								tsi.x, tsi.y + 10);
						addView(imageView, absParams);
						// dmplayer
					} else if (tsi.type.equalsIgnoreCase("3")) {
						String attrStr = tsi.attribute;
						attrStr = attrStr.substring(attrStr.indexOf("path=\"") + "path=\"".length(),
								attrStr.lastIndexOf("\""));

						DmplayerView dmPlayer = new DmplayerView(mContext);
						dmPlayer.setPath(attrStr, 0);
						// The player starts only when it is clicked.
						dmPlayer.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								((DmplayerView) v).start();
							}
						});
						AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(tsi.width, tsi.height,
								tsi.x, tsi.y + 10);
						addView(dmPlayer, absParams);
					}
				} else if (tsi.tag.equalsIgnoreCase("frames")) {
					// An image sequence switched every 300ms, sized by its own width and height
					// attributes rather than by the tag size.
					int timeInterval = 300;
					String strPath = tsi.attribute;
					// "width=\""
					int nIndex = strPath.indexOf("width=\"") + "width=\"".length();
					// "height=\""
					int nHeightIndex = strPath.indexOf("height=\"") + "height=\"".length();

					// If either number fails to parse, the remaining values stay 0 and the
					// switcher is added with that size.
					int width = 0, height = 0;
					try {
						String widthStr = strPath.substring(nIndex, strPath.indexOf("\"", nIndex));
						width = Integer.parseInt(widthStr);
						String heightStr = strPath.substring(nHeightIndex, strPath.indexOf("\"", nHeightIndex));
						height = Integer.parseInt(heightStr);
					} catch (NumberFormatException nfobj) {
						nfobj.printStackTrace();
					}
					nIndex = strPath.indexOf("files=\"") + "files=\"".length();
					// The file list runs from files=" to the last quote and is split on commas, so
					// a,b,c gives three images.
					String imgsStr = strPath.substring(nIndex, strPath.lastIndexOf("\""));

					String[] imgArray = null;
					try {
						imgArray = imgsStr.split(",");
					} catch (PatternSyntaxException pex) {
						pex.printStackTrace();
					}

					ImgSwitcher mSwitcher = new ImgSwitcher(mContext, imgArray, timeInterval);
					AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(width, height, tsi.x,
							tsi.y + 10);
					addView(mSwitcher, absParams);
				}
			}
		}
		
		//选项控件
		if (mSubView.mSubInfo.options != null){
			int optionMinWidth = mContext.getResources().getDimensionPixelSize(R.dimen.single_choose_option_min_w);
			int optionViewMarginBottom = mContext.getResources().getDimensionPixelSize(R.dimen.padding_5);
			int singleChooseCbWidth = mContext.getResources().getDimensionPixelSize(R.dimen.single_choose_checkbox_w);
			LinearLayout mOptionLinear = new LinearLayout(mContext);
			mOptionLinear.setOrientation(LinearLayout.VERTICAL);
			
			// Each option gets its own CustomFillComView narrowed by the checkbox width and
			// optionCbPaddingR, so long option text wraps beside the checkbox.
			int numOptionView = mSubView.mSubInfo.options.length;

			mOptionViews = new OptionView[numOptionView];
			
			for (int i = 0; i < numOptionView; i++) {
				int cfViewWidth = mSubView.mContentViewWidth - singleChooseCbWidth - optionCbPaddingR;
				CustomFillComView cfv = new CustomFillComView(mContext, mSubView.mSubInfo.options[i].dispStr,
						cfViewWidth);
				cfv.reDrawComView(mSubView.mSubInfo.options[i].dispStr, cfViewWidth);
				// The option index is passed as the view id; click handlers rely on v.getId()
				// being that index.
				OptionView optionView = new OptionView(mContext, cfv, optionMinWidth, i);
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lParams.bottomMargin = optionViewMarginBottom;
				mOptionLinear.addView(optionView, lParams);
				mOptionViews[i] = optionView;
				
				optionView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!mEditAble)
							return;

						setCheckOption(v.getId());
					}

				});
				
			}
			
			// The list starts 5dp from the left, padding10 below the stem's drawn height.
			AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, 
					AbsoluteLayout.LayoutParams.WRAP_CONTENT, DipUtil.dp2px(mContext, 5f), mFillComView.mHeight + padding10);
			addView(mOptionLinear, absParams);
		}
		int paddingB = mContext.getResources().getDimensionPixelSize(R.dimen.padding_15);
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), paddingB);
	}
	
	/**
	 * Disables every option row and checkbox and blocks click handling; setCheckOption can still
	 * be called directly.
	 */
	public void setCanDo(boolean canDo){
		mEditAble = canDo;
		if(mOptionViews != null){
			for(OptionView ov : mOptionViews){
				ov.setEnabled(canDo);
			}
		}
	}
	
	/**
	 * One option row: a checkbox followed by the option's rendered content. mChecked mirrors the
	 * checkbox state only through setChecked.
	 */
	private class OptionView extends LinearLayout{
		public CustomFillComView customView;
		public CheckBox checkBox;
		private boolean mChecked = false;
		public OptionView(Context context, CustomFillComView comView, int minHeight, int id){
			super(context);
			customView = comView;
			setMinimumHeight(minHeight);
			setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			setId(id);
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lparams.gravity = Gravity.TOP;
			lparams.topMargin = 10;
			checkBox = new CheckBox(context);
			checkBox.setButtonDrawable(R.drawable.radio_btn_new);
			// The checkbox shares the row's id, so either view reports the same option index when
			// clicked.
			checkBox.setId(id);
			
			checkBox.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!mEditAble)
						return;

					setCheckOption(v.getId());
				}

			});

			// The 20px right padding separates the radio image from the option text.
			checkBox.setPadding(0, 0, 20, 0);
			addView(checkBox, lparams);
			lparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lparams.width = comView.getTrueWidth();
			lparams.height =comView.mHeight;
			addView(comView, lparams);
		}
		
		public void setChecked(boolean checked){
			mChecked = checked;
			checkBox.setChecked(checked);
		}
		
		/**
		 * Reads mChecked, not the CheckBox, so the row's state changes only through setChecked.
		 */
		public boolean isChecked(){
			return mChecked;
		}

		@Override
		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled);
			checkBox.setEnabled(enabled);
		}
		
	}
	
	private IBaseSubView.ISubViewDoneListener onSubViewDoneListener;

	public void setOnSubViewDoneListener(IBaseSubView.ISubViewDoneListener l) {
		this.onSubViewDoneListener = l;
	}

	/**
	 * Ignores ids outside the options array, such as the -1 stored when nothing was chosen. For
	 * example, choosing index 2 unchecks the other rows, shows options[2].fillStr in the blank and
	 * checks row 2.
	 */
	public void setCheckOption(int optionId) {
		if (mSubView.mSubInfo.options == null || optionId < 0 || optionId >= mSubView.mSubInfo.options.length)
			return;
		if (mOptionViews != null && mFillShowTV != null) {
			// 如果点击时是未选中状态，则设置填空文字，否则是选中或取消选中状态
			if (!mOptionViews[optionId].isChecked()) {
				// 清空所有选中了radio
				for (OptionView ov : mOptionViews) {
					if (ov.isChecked())
						ov.setChecked(false);
				}
				mFillShowTV.setText(mSubView.mSubInfo.options[optionId].fillStr);

			}

			mOptionViews[optionId].setChecked(true);
		}

		// The user track is saved only when a done listener has been set; the listener fires only
		// after the subject reports itself answered.
		if (onSubViewDoneListener != null && mSubView != null) {
			mSubView.saveUserTrack();
			
			if (mSubView.getSubDoExerciseInfo().isAnswered) {
				onSubViewDoneListener.onSubViewDone();
			}
		}
	}
	
	/**
	 * Unchecks all options and empties the blank, without saving the track or notifying the
	 * listener.
	 */
	public void clearCheckOption(){
		if (mOptionViews != null && mFillShowTV != null) {
			// 清空所有选中了radio
			for (OptionView ov : mOptionViews) {
				ov.setChecked(false);
			}
			mFillShowTV.setText("");
		}
	}
	
	/**
	 * Returns the index of the first checked option, or -1 when none is checked or the option list
	 * was never built.
	 */
	public int getCheckOption(){
		if (mOptionViews == null || mFillShowTV == null)
			return -1;
		for(int i = 0; i < mOptionViews.length; i++){
			if(mOptionViews[i].isChecked())
				return i;
		}
		return -1;
	}
	
	/**
	 * Green text and background for a correct result, red otherwise; the blank is then disabled.
	 */
	public void setFillShowTVState(boolean bright) {
		if (bright) {
			mFillShowTV.setTextColor(0xff79cd27);
			mFillShowTV.setBackgroundResource(R.drawable.ne_green);
		} else {
			mFillShowTV.setTextColor(0xfff73920);
			mFillShowTV.setBackgroundResource(R.drawable.ne_red);
		}

		mFillShowTV.setEnabled(false);
	}
	
	/**
	 * Returns the fill text of the chosen option, or "" after clearCheckOption; grading compares
	 * this text, not the option index.
	 */
	public String getCheckAnswer() {
		return mFillShowTV.getText().toString();
	}
}
