/*
 * Builds a multiple-choice question view. The stem text is rendered by a rich-media view with one
 * fill slot. Media and frames tags found in the stem are laid over it as absolutely positioned
 * child views, and a vertical list of checkbox options sits below. The constructor first rewrites
 * the stem in dealStrContent, so that initUI can find the slot by its fixed id and overlay a
 * TextView there. Checking goes through setCheckOption, which keeps mSelectIndexs and the slot
 * text in step. The slot text is what getCheckAnswer returns, mEditAble gates clicks, and
 * setFillShowTVState colours the slot after marking.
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
import com.dortevio.gameplatform.PrintLog;
import com.dortevio.knowledge.R;
import com.dortevio.mathmodel.MathModelView;
import com.dortevio.midtesting_widget.OtherUtils;
import com.dortevio.midtesting_widget.Util;
import com.dortevio.midtesting_widget.subview.ImgSwitcher;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

public class MulChooseActorView extends AbsoluteLayout{
	private CustomFillComView mFillComView;
	
	private InstanceRichMediaComView mMediaView;
	
	private Context mContext;
	private Util.OptionInfo[] mOptions;
	private int mSubId = 0;
	/**
	 * Indices of checked options, kept in the order they were checked; getCheckOptions hands out
	 * this live list itself, so callers that modify it change the selection state.
	 */
	private List<Integer> mSelectIndexs;
	/**
	 * Set in dealStrContent; when true, initUI gives the slot TextView a line background.
	 */
	private boolean mUnderLineFill; 
	private TextView mFillShowTV;
	
	private int mWidth;
	
	private boolean mEditAble = true;
	private String mStrContent = "";
	
	public static final int OPTION_VIEW_MINHEIGHT = 45;   // 每个选项控件的最小高度， 单位：px 
	
	public static final int FILL_SPACE_MINWIDTH = 100;
	private OptionView[] mOptionViews;
	/**
	 * Id written into the fill slot of the rewritten stem; initUI looks it up among the stem
	 * group's fill positions to place mFillShowTV.
	 */
	private static final int FILL_ID = 929;
	private static final int CUSTOM_FILL_GROUPID_STEM = 3;
	private static final int CUSTOM_FILL_TAG_GROUPID = 2003;
	private static final int PADDING_BOTTOM = 15;
	
	/**
	 * dealStrContent must run before initUI, because initUI draws mStrContent; mOptions is needed
	 * by both, for the slot width and for the option rows.
	 */
	public MulChooseActorView(Context context, String strContent, Util.OptionInfo[] options, int width, int id){
		super(context);
		this.mContext = context;
		this.mWidth = width;
		this.mSubId = id;
		this.mOptions = options;
		mSelectIndexs = new ArrayList<Integer>();
		
		dealStrContent(strContent);
		
		initUI();
	}
	
	/**
	 * Replaces the fill mark in the stem with slot markup from Util.createNorFillCont and stores
	 * the result; a null or empty stem leaves mStrContent empty.
	 */
	private void dealStrContent(String strContent){
		if(strContent == null || strContent.equals("")){
			return;
		}
		
		// Slot width is the summed fill text width plus 20, floored at FILL_SPACE_MINWIDTH; e.g.
		// fills of 30 px and 40 px give 1+30+40+20 = 91, which is raised to 100.
		int width = getFillMaxWidth(mOptions) + 20;
		width = width > FILL_SPACE_MINWIDTH ? width : FILL_SPACE_MINWIDTH;
		int FILL_HEIGHT = getContext().getResources().getDimensionPixelOffset(R.dimen.widget_height_single_choose);
		String strReplace = Util.createNorFillCont(width, FILL_HEIGHT, FILL_ID, CUSTOM_FILL_GROUPID_STEM);
	
		String normalMark = String.valueOf(new char[]{});
		String underLineMark = String.valueOf(new char[]{});
		if(strContent.contains(normalMark)){
			mUnderLineFill = false;
			strContent = strContent.replace(normalMark, strReplace);
		}else{
			mUnderLineFill = true;
			strContent = strContent.replace(underLineMark, strReplace);
		}
		
		this.mStrContent = strContent;
	}
	
	/**
	 * Returns 1 plus the summed measured width of every option's fillStr, so the slot can fit
	 * several answers appended together; null options give 1.
	 */
	private int getFillMaxWidth(Util.OptionInfo[] options){
		int maxWidth = 1;
		if(options != null){
			for (int i = 0; i < options.length; i++) {
				maxWidth += getTextWidth(options[i].fillStr);
			}
		}
		return maxWidth;
	}
	
	/**
	 * Measures with a throwaway TextView's paint at the question font size, the same size
	 * mFillShowTV uses, so the measured widths match what the slot shows.
	 */
	private int getTextWidth(String strText){
		TextView tv = new TextView(mContext);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelOffset(R.dimen.widget_question_default_font_size));
		TextPaint paint = tv.getPaint();
		float textWidth = paint.measureText(strText);
		return (int)textWidth;
	}
	
	/**
	 * Has effect only once initUI has created mMediaView, which is any time after construction.
	 */
	public void setMediaViewClickListener(RichMediaComView.MediaViewClickListener listener){
		if(mMediaView != null){
			mMediaView.setMediaViewClickListener(listener);
		}
	}
	
	private void initUI(){
		
		// The id is offset by mSubId, so questions with different sub ids get different media view
		// ids.
		mMediaView = new InstanceRichMediaComView(mContext, 8000 + mSubId);
		mMediaView.setTagGroupId(CUSTOM_FILL_TAG_GROUPID);
		mFillComView = mMediaView.getCustomFillComView();
		// The fill and tag position lookups below query mFillComView after draw has laid out
		// mStrContent.
		mMediaView.draw(mStrContent, mWidth);
		addView(mMediaView);
		
		mFillShowTV = new TextView(mContext);
		mFillShowTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelOffset(R.dimen.widget_question_default_font_size));
		mFillShowTV.setTextColor(0xff3ea1f4);
		mFillShowTV.setPadding(0, 0, 0, 2);
		mFillShowTV.setGravity(Gravity.CENTER);
		if(mUnderLineFill){
			mFillShowTV.setBackgroundResource(R.drawable.print_line);
		}
		
		// Places the answer TextView over the slot with FILL_ID, at the same size and shifted down
		// 10 px like most overlays here; if no such slot exists, e.g. for an empty stem, the
		// TextView is never added, yet setCheckOption still updates its text.
		List<CustomFillComView.FillPosInfo> inputs = mFillComView.getFillPosInfosByGroup(CUSTOM_FILL_GROUPID_STEM);
		if(inputs != null){
			for (int i = 0; i < inputs.size(); i++) {
				if(inputs.get(i).id == FILL_ID){
					LayoutParams absParams = new LayoutParams(inputs.get(i).width, inputs.get(i).height, inputs.get(i).x, inputs.get(i).y + 10);
					this.addView(mFillShowTV, absParams);
					break;
				}
			}
		}
		
		
		// Each media or frames tag becomes a native view at the tag's laid-out position, and tags
		// without a type are skipped. Attribute values are cut from after the key's opening quote
		// up to the last quote in the attribute text.
		List<Util.TagStringInfo> tagInfos =  mFillComView.getTagPosInfos(CUSTOM_FILL_TAG_GROUPID);
		if(tagInfos != null){
			int num = tagInfos.size();
			for (int i = 0; i < num; i++) {
				final Util.TagStringInfo item = tagInfos.get(i);
				if(item.type == null){
					continue;
				}
				
				if(item.tag.equalsIgnoreCase("media")){
					LayoutParams absParams;
					if(item.type.equalsIgnoreCase("5") || item.type.equalsIgnoreCase("4")){
						String attribute = item.attribute;
						int contentIndex = attribute.indexOf("content=\"") + "content=\"".length();
						String content = attribute.substring(contentIndex, attribute.lastIndexOf("\""));
						
						CalculatorView calculatorView = new CalculatorView(mContext);
						calculatorView.setFormula(content);
						absParams = new LayoutParams(item.width, item.height, item.x, item.y + 10);
						this.addView(calculatorView, absParams);
					}else if(item.type.equalsIgnoreCase("3")){
						String attribute = item.attribute;
						int contentIndex = attribute.indexOf("path=\"") + "path=\"".length();
						String content = attribute.substring(contentIndex, attribute.lastIndexOf("\""));
						
						DmplayerView dmplayerView = new DmplayerView(mContext);
						dmplayerView.setPath(content, 0);
						
						dmplayerView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								DmplayerView playerView = (DmplayerView)v;
								playerView.start();
							}
						});
						absParams = new LayoutParams(item.width, item.height, item.x, item.y + 10);
						this.addView(dmplayerView, absParams);
					}else if(item.type.equalsIgnoreCase("1")){
						String attribute = item.attribute;
						int contentIndex = attribute.indexOf("path=\"") + "path=\"".length();
						String content = attribute.substring(contentIndex, attribute.lastIndexOf("\""));
						
						MathModelView mathModelView = new MathModelView(mContext);
						mathModelView.setFilePath(content);
						
						absParams = new LayoutParams(item.width, item.height, item.x, item.y + 10);
						this.addView(mathModelView, absParams);
					}else if(item.type.equalsIgnoreCase("2")){
						String attribute = item.attribute;
						int contentIndex = attribute.indexOf("path=\"") + "path=\"".length();
						final String path = attribute.substring(contentIndex, attribute.lastIndexOf("\""));
						
						ImageView dmsView = new ImageView(mContext);
						dmsView.setImageResource(R.drawable.widget_dms_bt);
						dmsView.setTag(path);
						dmsView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								String strPath = "file://" + path;
								OtherUtils.startDMS(mContext, strPath);
							}
						});
						// This button is shifted down 130 px rather than the usual 10.
						absParams = new LayoutParams(item.width, item.height, item.x,  item.y + 130);
						this.addView(dmsView, absParams);
					}
				}else if(item.tag.equalsIgnoreCase("frames")){
					String attribute = item.attribute;
					// Frame width and height come from the tag's attributes rather than the tag
					// layout; once a parse fails, the values not yet parsed stay 0.
					int widthIndex = attribute.indexOf("width=\"") + "width=\"".length();
					int heightIndex = attribute.indexOf("height=\"") + "height=\"".length();
					int filesIndex = attribute.indexOf("files=\"") + "files=\"".length();
					
					int width = 0, height = 0;
					try {
						width = Integer.parseInt(attribute.substring(widthIndex, attribute.indexOf("\"", widthIndex)));
						height = Integer.parseInt(attribute.substring(heightIndex, attribute.indexOf("\"", heightIndex)));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					
					String fileString = attribute.substring(filesIndex, attribute.lastIndexOf("\""));  // 例：1.jpg,2.jpg,3.jpg
					String[] imgs = null;
					if(fileString != null){
						try {
							imgs = fileString.split(",");
						} catch (PatternSyntaxException e) {
							e.printStackTrace();
						}
					}
					
					ImgSwitcher imgSwitcher = new ImgSwitcher(mContext, imgs, 300, true);
					LayoutParams absParams = new LayoutParams(width, height, item.x, item.y + 10);
					this.addView(imgSwitcher, absParams);
				}
			}
		}
		
		
		// Options stack in a vertical LinearLayout placed 10 px from the left and 10 px below the
		// drawn stem's height.
		if(mOptions != null){
			LinearLayout optionLinear = new LinearLayout(mContext);
			optionLinear.setOrientation(LinearLayout.VERTICAL);
			int count = mOptions.length;
			mOptionViews = new OptionView[count];
			for (int i = 0; i < count; i++) {
				// The row index becomes the view id, so click handlers recover the option index
				// from v.getId().
				int id = i;
				// Each option is first rendered at the full width minus the checkbox column, then
				// redrawn at the width it reports as fitting.
				CustomFillComView chooseView = new CustomFillComView(mContext, mOptions[i].dispStr, mWidth - OptionView.CHECKBOX_WIDTH);
				chooseView.reDrawComView(mOptions[i].dispStr, chooseView.getFitWidth());
				OptionView optionView = new OptionView(mContext, chooseView, OPTION_VIEW_MINHEIGHT, id);
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lParams.bottomMargin = 5;
				optionLinear.addView(optionView, lParams);
				mOptionViews[i] = optionView;
				optionView.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						// Clicking anywhere on the row toggles its option, after a bounds check on
						// the id.
						if(!mEditAble){
							return;
						}
						int index = v.getId();
						if(index >= 0 && index < mOptionViews.length){
							setCheckOption(index, !mOptionViews[index].isChecked());
						}
					}
				});
				
			}
			
			LayoutParams absParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 10, mFillComView.mheight + 10);
			addView(optionLinear, absParams);
		}
		// Only the bottom padding is overridden, set to PADDING_BOTTOM px.
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), PADDING_BOTTOM);
	}
	
	/**
	 * Both click handlers also check mEditAble; setCheckOption itself ignores it, so checks set
	 * from code still apply while editing is off.
	 */
	public void setCando(boolean b){
		mEditAble = b;
		if(mOptionViews != null){
			for (int i = 0; i < mOptionViews.length; i++) {
				mOptionViews[i].setEnabled(b);
			}
		}
	}
	
	/**
	 * Checking appends the option's fillStr unless it already appears, and records the index once.
	 * Unchecking rebuilds the text from the remaining indices in selection order, skipping
	 * repeated strings; e.g. fills A, B, C checked as C then A show "CA", and unchecking C leaves
	 * "A". Out-of-range indices or a view without options are ignored.
	 */
	public void setCheckOption(int index, boolean bCheck){
		if(mOptions == null || index < 0 || index >= mOptions.length || mOptionViews == null || mFillShowTV == null){
			return;
		}
		
		mOptionViews[index].setChecked(bCheck);
		
		if(bCheck){
			boolean contains = false;
			CharSequence ch = mFillShowTV.getText();
			if(ch != null){
				String text = ch.toString();
				String tmp = mOptions[index].fillStr;
				// This is a substring test, so a fill already contained in the text (e.g. "A"
				// within "AB") is not appended again.
				if(text.contains(tmp)){
					contains = true;
				}
			}
			
			if(!contains){
				mFillShowTV.append(mOptions[index].fillStr);  // 多选题，多个填空的答案记录在一起
			}
			
			if(!mSelectIndexs.contains(index)){
				mSelectIndexs.add(Integer.valueOf(index));
			}
			
			
		}else{
			mSelectIndexs.remove(Integer.valueOf(index));
			String strShow = "";
			for (int i = 0; i <mSelectIndexs.size() ; i++) {
				int select = mSelectIndexs.get(i);
				if(select < 0 && select >= mOptions.length){
					continue;
				}
				
				String tmp = mOptions[select].fillStr;
				log(" strShow = " +  strShow + " tmp = " + tmp);
				if(strShow.indexOf(tmp) == -1){
					strShow += tmp;
				}
			}
			mFillShowTV.setText(strShow);
		}
	}
	
	public List<Integer> getCheckOptions(){
		return mSelectIndexs;
	}
	
	public String getOptionFillStr(int index){
		if(mOptions == null || index < 0 || index >= mOptions.length){
			return null;
		}
		return mOptions[index].fillStr;
	}
	
	/**
	 * Resets the boxes, the slot text and the recorded indices directly, without going through
	 * setCheckOption.
	 */
	public void clearCheck(){
		if(mOptionViews == null || mFillShowTV == null ){
			return;
		}
		
		for (int i = 0; i <mOptionViews.length; i++) {
			if(mOptionViews[i].isChecked()){
				mOptionViews[i].setChecked(false);
			}
		}
		
		mFillShowTV.setText("");
		mSelectIndexs.clear();
	}
	
	/**
	 * Marks the slot green for a right answer or red for a wrong one and disables it.
	 */
	public void setFillShowTVState(boolean bRight){
		if(bRight){
			mFillShowTV.setTextColor(0xff79cd27);
			mFillShowTV.setBackgroundResource(R.drawable.green);
		}else{
			mFillShowTV.setTextColor(0xfff73920);
			mFillShowTV.setBackgroundResource(R.drawable.red);
		}
		mFillShowTV.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.widget_padding_2));
		mFillShowTV.setEnabled(false);
	}
	
	/**
	 * The answer is the concatenated fill text shown in the slot, not the option indices.
	 */
	public String getCheckAnswer(){
		return mFillShowTV.getText().toString();
	}
	
	
	/**
	 * One option row, a checkbox followed by the option's rendered content, both bottom-aligned;
	 * setChecked keeps the row's own flag and the checkbox in sync.
	 */
	private class OptionView extends LinearLayout{
		public static final int CHECKBOX_WIDTH = 60;
		public CheckBox checkBox;
		public CustomFillComView customView;
		/**
		 * Kept apart from the CheckBox state because a CompoundButton toggles itself before its
		 * click listener runs; the checkbox handler uses this pre-click value to choose the new
		 * state.
		 */
		private boolean mChecked = false;
		public OptionView(Context context, CustomFillComView view, int minHeight, int id) {
			super(context);
			customView = view;
			setMinimumHeight(minHeight);
			setGravity(Gravity.LEFT);
			setId(id);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.BOTTOM;
			params.bottomMargin = 3;
			
			checkBox = new CheckBox(context);
			checkBox.setButtonDrawable(R.drawable.check_btn);
			checkBox.setId(id);
			checkBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!mEditAble){
						return;
					}
					setCheckOption(v.getId(), !mChecked);   // 多选题使用的setCheckOption
				}
			});
			addView(checkBox,params);
			
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			// The content cell is sized from the CustomFillComView's own width and height fields.
			params1.width = customView.mwidth;
			params1.height = customView.mheight;
			params1.gravity = Gravity.BOTTOM;
			addView(customView, params1);
		}
		
		public void setChecked(boolean b){
			mChecked = b;
			checkBox.setChecked(b);
		}
		
		public boolean isChecked(){
			return mChecked;
		}
		
		@Override
		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled);
			checkBox.setEnabled(enabled);
		}
	}
	
	/**
	 * log处理
	 */
	protected static void log(int level, String msg){
		String TAG = "MulChooseActorView";
		PrintLog.printLog(TAG, msg, level);
	}
	/**
	 * Logs at level 1 under this class's tag.
	 */
	protected static void log(String msg){
		log(1, msg);
	}
	
}
