/*
 * Builds a single-choice question widget. The stem text gets a fill slot inserted and is drawn by
 * a rich media view, and each media entry found in the drawn stem is overlaid as a child view at
 * the position that view reports. A vertical list of option rows sits below the stem, and each row
 * pairs a radio-style CheckBox with the option's own rich text view. Choosing an option by its row
 * or its box unchecks the others and writes that option's fill text into a text view laid over the
 * slot. That text can later be read back as the answer and coloured as right or wrong.
 */
package com.dortevio.midtesting_widget.widget;

import android.content.Context;
import android.text.TextPaint;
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
import com.dortevio.knowledge.R;
import com.dortevio.mathmodel.MathModelView;
import com.dortevio.midtesting_widget.OtherUtils;
import com.dortevio.midtesting_widget.Util;
import com.dortevio.midtesting_widget.subview.ImgSwitcher;

import java.util.List;

public class SingleChooseActorView extends AbsoluteLayout {
	
	/**
	 * The slot markup is generated with FILL_ID in group CUSTOM_FILL_GROUPID_STEM, and initUI
	 * looks the slot up by that same pair to place mFillShowTV; media tags are collected under
	 * CUSTOM_FILL_TAG_GROUPID.
	 */
	private final static int CUSTOM_FILL_GROUPID_STEM = 1;
	private final static int CUSTOM_FILL_TAG_GROUPID = 2001;
	private final static int FILL_ID = 929;
	private final static int PADDING_BOTTOM = 15;
	public final static int OPTION_VIEW_MINHEIGHT = 45;
	private int mWidth;
	public final static int FILL_SPACE_MINWIDTH = 100;
	private Context mContext = null;
	private InstanceRichMediaComView mMediaView;
	private CustomFillComView mFillComView;
	private int mSubId = 0;
    private boolean mEditAble = true;
    private String mStrContent = "";
    private Util.OptionInfo[] mOptions;
    /**
     * Set by dealStrContent and read by initUI to decide whether mFillShowTV gets the underline
     * drawable.
     */
    private boolean mUnderLineFill = false;
    private TextView mFillShowTV;
    /**
     * Index in this array equals the option index and the row's view id, so click handlers can
     * pass v.getId() straight to setCheckOption.
     */
    private OptionView[] mOptionViews;
	public SingleChooseActorView(Context context, String strContent, Util.OptionInfo[] optionInfos, int width, int subId) {
		super(context);
		mContext = context;
		mWidth = width;
		mSubId = subId;
		mOptions = optionInfos; 	
		// Order matters: initUI draws mStrContent and reads mUnderLineFill, so the content must be
		// processed first.
		dealStrContent(strContent);
		initUI();
	}

	private void dealStrContent(String strContent) {
		// Null or empty content leaves mStrContent as "" and mUnderLineFill false, so the stem has
		// no slot and mFillShowTV is never added to the layout.
		if (strContent == null || strContent.equals("")) {
			return;
		}
		// Slot width is the widest option fill text plus 20, with a floor of FILL_SPACE_MINWIDTH;
		// for example, 60px text gives 80, which is raised to 100, while 130px text gives 150.
		int width = getFillMaxWidth(mOptions) + 20;
		width = width > FILL_SPACE_MINWIDTH ? width : FILL_SPACE_MINWIDTH;
		int height = getContext().getResources().getDimensionPixelOffset(R.dimen.widget_height_single_choose);
		String renewStr = Util.createNorFillCont(width, height, FILL_ID, CUSTOM_FILL_GROUPID_STEM);
		String picString = String.valueOf(new char[] {});
		String underLineStr = String.valueOf(new char[] {});
		// Whichever branch runs, the marker is replaced with the generated slot markup; the branch
		// only decides the underline flag.
		if (strContent.contains(picString)) {
			mUnderLineFill = false;
			strContent = strContent.replace(picString, renewStr);
		} else {
			mUnderLineFill = true;
			strContent = strContent.replace(underLineStr, renewStr);
		}
		mStrContent = strContent;
	}
	
	private int getFillMaxWidth(Util.OptionInfo[] optionInfos) {
		// Starting at 1 means a null or empty option array yields 1, which dealStrContent turns
		// into 21 and then the 100 floor.
		int width = 1;
		if (optionInfos != null) {
			int length = optionInfos.length;
			for(int i = 0; i < length; i++) {
				width = Math.max(width, getTextWidth(optionInfos[i].fillStr));
			}
		}
		return width;
	}
	
	private int getTextWidth(String strText) {
		// A throwaway TextView with the same font size as mFillShowTV is used so the measured
		// width matches how the fill text is later shown.
		TextView tv = new TextView(mContext);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.widget_question_default_font_size));
		TextPaint paint = tv.getPaint();
		float textWidth = paint.measureText(strText);
		return (int) textWidth;
	}
	
	public void setMediaViewClickListener(RichMediaComView.MediaViewClickListener listener) {
		if (mMediaView != null) {
			mMediaView.setMediaViewClickListener(listener);
		}
	}
	
	private void initUI() {
		// After draw, the media view's CustomFillComView holds the positions of the slot and of
		// every tagged media item used below.
		mMediaView = new InstanceRichMediaComView(mContext, mSubId + 8000);
		mMediaView.setTagGroupId(CUSTOM_FILL_TAG_GROUPID);
		mFillComView = mMediaView.getCustomFillComView();
		mMediaView.draw(mStrContent, mWidth);
		addView(mMediaView);
		getContext().getResources().getDimensionPixelSize(R.dimen.widget_padding_2);
		int paddingBottom = 2;
		mFillShowTV = new TextView(mContext);
		mFillShowTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimensionPixelOffset(R.dimen.widget_question_default_font_size));
		mFillShowTV.setTextColor(0xFF3EA1F4);
		mFillShowTV.setPadding(0, 0, 0, paddingBottom);
		mFillShowTV.setGravity(Gravity.CENTER);
		if (mUnderLineFill) {
			mFillShowTV.setBackgroundResource(R.drawable.print_line);
		}
		AbsoluteLayout.LayoutParams layoutParams;
		List<CustomFillComView.FillPosInfo> list = mFillComView
				.getFillPosInfosByGroup(CUSTOM_FILL_GROUPID_STEM);
		// Only the first slot with FILL_ID is used; the answer view is moved down by marginTop and
		// made taller by the same amount, so its bottom edge lines up with the slot's bottom plus
		// 8. If no slot matches, the view is never added but still receives text.
		if (list != null) {
			int length = list.size();
			for (int j = 0; j < length; j++) {
				if (list.get(j).id == FILL_ID) {
					getContext().getResources().getDimensionPixelSize(R.dimen.widget_padding_10);
					int marginTop = 8;
					layoutParams = new AbsoluteLayout.LayoutParams(
							list.get(j).width, list.get(j).height + marginTop, 
							list.get(j).x, list.get(j).y + marginTop);
					addView(mFillShowTV, layoutParams);
					break;
				}
			}
		}
		
		//在此设置媒体框的内容，当前实例有视频、dms、公式、思面等
    	List<Util.TagStringInfo> mediaPosInfos = mFillComView.getTagPosInfos(CUSTOM_FILL_TAG_GROUPID);
		if (mediaPosInfos != null){
			int length2 = mediaPosInfos.size();
			Util.TagStringInfo item = null;
			for(int j = 0; j < length2;j ++){
				item = mediaPosInfos.get(j);
				if(item.type == null) continue;	//目前只判断有没有信息，没有信息跳过
				if(item.tag.equalsIgnoreCase("media")){
					if(item.type.equalsIgnoreCase("5")||item.type.equalsIgnoreCase("4")){
						// 公式
						String strMedia = item.attribute;
						// The value runs from after the key's opening quote to the last quote in
						// the attribute; for example, content="x+1" gives x+1.
						int indexPath = strMedia.indexOf("content=\"") + ("content=\"").length();
						int indexEnd = strMedia.lastIndexOf("\"");
						String str = strMedia.substring(indexPath, indexEnd);
						CalculatorView calculatorView = new CalculatorView(mContext);
						calculatorView.setFormula(str);
						AbsoluteLayout.LayoutParams calculatorParams = new AbsoluteLayout.LayoutParams(item.width, item.height, item.x, item.y + 10);
						addView(calculatorView, calculatorParams);
					}else if(item.type.equalsIgnoreCase("3")){
						// 视频
						String strMedia = item.attribute;
						int indexURL = strMedia.indexOf("path=\"") + ("path=\"").length();
						int indexEnd = strMedia.lastIndexOf("\"");
						final String path = strMedia.substring(indexURL, indexEnd);
						DmplayerView dmplayerView = new DmplayerView(mContext);
						dmplayerView.setPath(path,0);
						dmplayerView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								((DmplayerView)v).start();
							}
						});
						AbsoluteLayout.LayoutParams mediaParams = new AbsoluteLayout.LayoutParams(item.width, item.height, item.x, item.y + 10);
						addView(dmplayerView,mediaParams);
					}else if(item.type.equalsIgnoreCase("1")){
						// 几何
						String strMedia = item.attribute; 
						int indexPath = strMedia.indexOf("path=\"") + ("path=\"").length();
						int indexEnd = strMedia.lastIndexOf("\"");
						String path = strMedia.substring(indexPath, indexEnd);
						MathModelView mathModelView = new MathModelView(mContext);
						mathModelView.setFilePath(path);
						AbsoluteLayout.LayoutParams mathModelParams = new AbsoluteLayout.LayoutParams(item.width, item.height, item.x, item.y + 10);
						addView(mathModelView, mathModelParams);
					}else if(item.type.equalsIgnoreCase("2")){
						// DMS
						String strMedia = item.attribute;
						int indexPath = strMedia.indexOf("path=\"") + ("path=\"").length();
						int indexEnd = strMedia.lastIndexOf("\"");
						final String path = strMedia.substring(indexPath, indexEnd);
						ImageView dmsIV = new ImageView(mContext);
						dmsIV.setImageResource(R.drawable.widget_dms_bt);
						dmsIV.setTag(path);
						dmsIV.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								String strPath = "file://" + path;
								OtherUtils.startDMS(mContext, strPath);
							}
						});
						// The DMS button is offset 130 down, unlike the 10 used for the other
						// media views.
						AbsoluteLayout.LayoutParams dmsParams = new AbsoluteLayout.LayoutParams(item.width, item.height, item.x, item.y + 130);
						addView(dmsIV, dmsParams);
					}
				}else if(item.tag.equalsIgnoreCase("frames")){
					// 思面
					String strMedia = item.attribute;
					// Width and height are read from their quoted values; if either fails to parse
					// it stays 0 and the switcher is laid out with that size.
					int indexWidth = strMedia.indexOf("width=\"") + ("width=\"").length();
					int indexHeight = strMedia.indexOf("height=\"") + ("height=\"").length();
					int indexPath = strMedia.indexOf("files=\"") + ("files=\"").length();
					int width = 0;
					int height = 0;
					try {
						width = Integer.parseInt(strMedia.substring(indexWidth, strMedia.indexOf("\"", indexWidth)));
						height = Integer.parseInt(strMedia.substring(indexHeight, strMedia.indexOf("\"", indexHeight)));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					String strUrls = strMedia.substring(indexPath, strMedia.lastIndexOf("\""));
					String []strArray = null;
					if(strUrls != null) {
						try {
							// The files value is a comma-separated list; each entry becomes one
							// image for the switcher.
							strArray = strUrls.split(",");
						} catch (java.util.regex.PatternSyntaxException e) {
							e.printStackTrace();
						}
					}
					ImgSwitcher mImgSwitcher = new ImgSwitcher(mContext,strArray,300,true);
					AbsoluteLayout.LayoutParams mediaParams = new AbsoluteLayout.LayoutParams(width, height, item.x, item.y + 10);
					addView(mImgSwitcher,mediaParams);
				}
			}
		}
		
		if (mOptions != null) {
			mContext.getResources().getDimensionPixelSize(R.dimen.widget_single_choose_option_min_w);
			mContext.getResources().getDimensionPixelSize(R.dimen.widget_padding_5);
			mContext.getResources().getDimensionPixelSize(R.dimen.widget_padding_20);
			mContext.getResources().getDimensionPixelSize(R.dimen.widget_single_choose_checkbox_w);
			int mOptionWidth = 60;
			CustomFillComView customFillComView = null;
			LinearLayout linearLayout = new LinearLayout(mContext);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			int length = mOptions.length;
			mOptionViews = new OptionView[length];
			for (int i = 0; i < length; i++) {
				final int id = i;
				// The option is first laid out at mWidth minus 60 to leave room for the checkbox
				// column, then redrawn at its fitted width so each row only takes the width its
				// content needs.
				customFillComView = new CustomFillComView(mContext,
						mOptions[i].dispStr, mWidth - mOptionWidth);
				customFillComView.reDrawComView(mOptions[i].dispStr, customFillComView.getFitWidth());
				OptionView optionView = new OptionView(mContext,
						customFillComView, OPTION_VIEW_MINHEIGHT, id);
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lParams.bottomMargin = 5;
				linearLayout.addView(optionView, lParams);
				mOptionViews[i] = optionView;
				// Row clicks and checkbox clicks both go through setCheckOption and are ignored
				// while mEditAble is false.
				optionView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!mEditAble)
							return;
						setCheckOption(v.getId());
					}
				});
			}
			// The option list starts 10px in from the left and 10px below the drawn stem's height.
			AbsoluteLayout.LayoutParams layoutParams1 = new AbsoluteLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 10, mFillComView.mheight + 10);
			addView(linearLayout, layoutParams1);
		}
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), PADDING_BOTTOM);
	}
	
	public void setCando(boolean enable) {
		mEditAble = enable;
		if (mOptionViews != null) {
			int length = mOptionViews.length;
			for (int i = 0; i < length; i++) {
				mOptionViews[i].setEnabled(enable);
			}
		}
	}
	
	public void setCheckOption(int optionId) {
		// Out-of-range ids and a missing option array are ignored with no change.
		if (mOptions == null || optionId < 0 || optionId >= mOptions.length) {
			return;
		}
		if (mOptionViews != null && mFillShowTV != null) {
			// Clicking the option that is already checked does not toggle it off; the other rows
			// are cleared and the text is updated only when the selection changes.
			if (!mOptionViews[optionId].isChecked()) {
				int length = mOptionViews.length;
				for (int i = 0; i < length; i++) {
					if (mOptionViews[i].isChecked()) {
						mOptionViews[i].setChecked(false);
					}
				}
				mFillShowTV.setText(mOptions[optionId].fillStr);
			}
			// Always re-applied, because a CheckBox toggles itself on click; without this,
			// clicking an already checked box would leave it visually unchecked while mChecked
			// stays true.
			mOptionViews[optionId].setChecked(true);
		}
	}
	
	/**
	 * Returns the first checked index, or -1 when nothing is checked or there are no options.
	 */
	public int getCheckOption() {
		if (mOptionViews != null && mFillShowTV != null) {
			int length = mOptionViews.length;
			for (int i = 0; i < length; i++) {
				if (mOptionViews[i].isChecked()) {
					return i;
				}
			}
		}
		return -1;
	}
	
	public void clearCheck() {
		if (mOptionViews == null || mFillShowTV == null) {
			return;
		}
		int length = mOptionViews.length;
		for (int i = 0; i < length; i++) {
			if (mOptionViews[i].isChecked()) {
				mOptionViews[i].setChecked(false);
			}
		}
		// Besides unchecking every row, the shown answer text is emptied so getCheckAnswer returns
		// "".
		mFillShowTV.setText("");
	}
	
	private class OptionView extends LinearLayout {
		public CustomFillComView customView;
		public CheckBox checkBox;
		/**
		 * Selection state is kept here rather than read from the CheckBox, because the box changes
		 * its own state when clicked before setCheckOption runs.
		 */
		private boolean mChecked = false;
		public static final int CHECKBOX_WIDTH = 60;

		public OptionView(Context context,
				CustomFillComView customFillComView, int minHeight, int optionId) {
			super(context);
			customView = customFillComView;
			setMinimumHeight(minHeight);
			setGravity(Gravity.LEFT);
			setId(optionId);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lParams.gravity = Gravity.TOP;
			lParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.widget_padding_4);
			lParams.rightMargin = 8;
			checkBox = new CheckBox(context);
			checkBox.setButtonDrawable(R.drawable.radio_btn);
			// The box shares the row's id, so both click listeners resolve to the same option
			// index.
			checkBox.setId(optionId);
			checkBox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!mEditAble)
						return;
					setCheckOption(v.getId());
				}
			});
			addView(checkBox, lParams);

			lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The option's rich text view is sized to the width and height it computed when it was
			// drawn.
			lParams.width = customFillComView.mwidth;
			lParams.height = customFillComView.mheight;
			lParams.gravity = Gravity.BOTTOM;
			addView(customFillComView, lParams);
		}

		public void setChecked(boolean checked) {
			mChecked = checked;
			checkBox.setChecked(checked);
		}

		public boolean isChecked() {
			return mChecked;
		}

		public void setEnabled(boolean enable) {
			super.setEnabled(enable);
			checkBox.setEnabled(enable);
		}
	}
	
	
	
	public String getCheckAnswer(){
		// Returns the fill text of the chosen option, or an empty string when nothing has been
		// chosen.
		return mFillShowTV.getText().toString();
	}

	public void setFillShowTVState(boolean isRight){
		if (isRight){
			mFillShowTV.setTextColor(0xFF79CD27);
			mFillShowTV.setBackgroundResource(R.drawable.green);
		}else{
			mFillShowTV.setTextColor(0xFFF73920);
			mFillShowTV.setBackgroundResource(R.drawable.red);
		}
		mFillShowTV.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.widget_padding_2));
		// After marking, the answer view is disabled and its padding comes from the dimension
		// resource instead of the initial 2px.
		mFillShowTV.setEnabled(false);
	}
}
