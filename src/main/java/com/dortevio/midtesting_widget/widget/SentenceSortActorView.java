/*
 * Builds an ordering widget: a row of answer slots on top, then one numbered, clickable card per
 * option, all stacked in a vertical LinearLayout placed at the origin of this AbsoluteLayout.
 * Tapping an unchecked card writes its 1-based number into the first empty slot, and tapping a
 * checked card clears the slot holding its number, so the slots record the order in which cards
 * were picked. The slot texts are the shared state: getSortIndexList reads them back, setSortState
 * refills them and re-marks the named cards, and setCando turns tapping on or off.
 */
package com.dortevio.midtesting_widget.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.knowledge.R;

import java.util.List;

public class SentenceSortActorView extends AbsoluteLayout{
	private final static int DISPLINEHEIGHT = 55;
	private final static int DISPITEMSPACE = 20;
	public final static int OPTION_VIEW_MINHEIGHT = 45;
	
	
	private Context mContext = null;
	protected static final String tag = "SentenceSortActorView";
	private int mWidth;
	/**
	 * When false, card taps return at once and change neither slots nor checked flags; only
	 * setCando sets it.
	 */
	private boolean mEditAble = true;
	private List<String> mOptions;
	private PlaceInViewportVG mSortRstVG = null;
	private OptionView[] mOptionViewGroup;
	/**
	 * One slot per option, in slot order; the same views are the children of mSortRstVG, so both
	 * hold the chosen order.
	 */
	private TextView[] mSortIndexTVGroup;
	/**
	 * Read in initUI before any OptionView is built, because each card's number label takes this
	 * width and each option's text view gets mWidth minus it.
	 */
	private int mIndexTVWidth;
	private final static  int PADDING_BOTTOM = 15;
	protected void log(int level, String s) {
	        PrintLog.printLog(tag, s,level);
	    }
		 protected void log(String s) {
		 	log(1, s);
		 }
	
	public SentenceSortActorView(Context context, List<String> options, int width) {
		super(context);
		mContext = context;
		mWidth = width;
		mOptions = options;
		initUI();
	}

	private  void initUI(){
		Resources res = this.getContext().getResources();
		int lineHeight = res.getDimensionPixelOffset(R.dimen.widget_sentence_sort_line_height);
		int padding = res.getDimensionPixelSize(R.dimen.widget_padding_10);
		int minWidth = res.getDimensionPixelSize(R.dimen.widget_sentence_sort_item_min_width);
		int maxHeight = res.getDimensionPixelSize(R.dimen.widget_sentence_sort_item_max_height);
		int itemSpace = res.getDimensionPixelSize(R.dimen.widget_sentence_sort_item_space);
		mIndexTVWidth = res.getDimensionPixelSize(R.dimen.widget_sentence_sort_index_tv_width);
		mSortRstVG = new PlaceInViewportVG(mContext);
		mSortRstVG.setLayoutLineWidth(mWidth);
		mSortRstVG.setLayoutLineHeight(lineHeight);
		mSortRstVG.setItemSpace(itemSpace);
		TextView textView;
		mSortIndexTVGroup = new TextView[mOptions.size()];
		
		
		for(int i=0;i<mOptions.size();i++){
			// An EditText is used for the slot, but it is made unfocusable with TYPE_NULL input
			// below, so its text changes only from code.
			textView = new EditText(mContext);
			textView.setTextColor(Color.BLACK);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
			textView.setPadding(padding, 0, padding, 0);
			textView.setGravity(Gravity.CENTER);
			textView.setMinWidth(minWidth);
			textView.setMaxHeight(maxHeight);
			
			textView.setFocusable(false);
			textView.setInputType(InputType.TYPE_NULL);
			textView.setBackgroundResource(R.drawable.drag_item_nor);
			mSortRstVG.addView(textView);
			mSortIndexTVGroup[i] = textView;
		}
		
		OptionView optionView = null;
		LinearLayout optionLinear = new LinearLayout(mContext);

		optionLinear.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lParams1 = new
		            LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int padding15 = mContext.getResources().getDimensionPixelSize(R.dimen.widget_padding_15);
		lParams1.bottomMargin = padding15;
		// Added first so the slot row sits above all option cards in the vertical layout.
		optionLinear.addView(mSortRstVG, lParams1);
		mOptionViewGroup = new OptionView[mOptions.size()];
		int minHeight = mContext.getResources().getDimensionPixelSize(R.dimen.widget_sentence_sort_min_height);
		for(int i=0;i<mOptions.size();i++){
			CustomFillComView chooseView = new CustomFillComView(mContext, mOptions.get(i), mWidth - mIndexTVWidth);
			optionView = new OptionView(mContext, chooseView, mWidth,minHeight, i+1);
			LinearLayout.LayoutParams lParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lParams2.bottomMargin = padding15;
        	optionLinear.addView(optionView, lParams2);
			
			mOptionViewGroup[i] = optionView;
			
			// With three options, picking card 2 then card 1 gives slots "2","1",""; tapping card
			// 2 again empties slot 0, and then picking card 3 fills that first empty slot, giving
			// "3","1","".
			optionView.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					
			           if(!mEditAble){
			           		return;
			           }
			            if(v instanceof OptionView){
			            OptionView optionView = (OptionView) v;
				            int index = optionView.getOptionIndex();
							
				            boolean bChecked = optionView.isChecked();
							if(bChecked){				
								//uncheck, clear this option's index slot
								if(mSortRstVG!=null){
									int count = mSortRstVG.getChildCount();
									for(int i=0;i<count; i++){
										View temp = mSortRstVG.getChildAt(i);
										if(temp instanceof TextView){
											String strIndex = ((TextView)temp).getText().toString();
											// Slots are matched by their text, and the loop stops
											// at the first match, so only one slot holding this
											// number is cleared.
											if(null != strIndex && strIndex.equals(String.valueOf(index))){
												((TextView)temp).setText("");
												break;
											}
										}
									}
								}
							}else{
								//check, put the index into the first empty slot
								if(mSortRstVG!=null){
									int count = mSortRstVG.getChildCount();
									for(int i=0;i<count; i++){
										View temp = mSortRstVG.getChildAt(i);
										if(temp instanceof TextView){
											String strIndex = ((TextView)temp).getText().toString();
											// Each slot starts empty and there are as many slots
											// as cards, so the first empty slot is the next
											// position in the pick order.
											if(null == strIndex || strIndex.equals("")){
												((TextView)temp).setText(String.valueOf(index));
												break;
											}
										}
									}
								}
								
								
							}
							// The flag flips only after the slot edit, because the branch above
							// depends on the old value; grey marks a picked card and pale yellow
							// is the default colour the constructor also sets.
							optionView.setChecked(!bChecked);
							optionView.setBackgroundColor(!bChecked?0xFFCCCCCC:0xFFFCF4D4);
						}
				}
				
			});
		}
			
		AbsoluteLayout.LayoutParams lParams2;
		lParams2 = new AbsoluteLayout.LayoutParams
		            (AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT,
		             0, 0);
		addView(optionLinear,lParams2);
		
	
		
		int paddingBottom = this.getContext().getResources().getDimensionPixelSize(R.dimen.widget_padding_15);
		this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), paddingBottom);

	}
	
	/**
	 * A card made of an orange label showing the option's 1-based number, followed by the option's
	 * content view. It keeps its own checked flag, which the click listener and setSortState read
	 * and set.
	 */
	private class OptionView extends LinearLayout{
		public final static int INDEX_TV_WIDTH = 40;
		
		private int optionIndex = -1;
		private boolean mChecked = false;
		public OptionView(Context context, CustomFillComView v, int minWidth, 
    			int minHeight, int index) {
    		super(context);
    		customView = v;
    		
    		optionIndex = index;
    		setMinimumWidth(minWidth);
    		setMinimumHeight(minHeight);
    		setGravity(Gravity.LEFT);
    		context.getResources().getDimensionPixelSize(R.dimen.widget_sentence_sort_index_tv_width);
    		LinearLayout.LayoutParams lParams1 = new
 		            LinearLayout.LayoutParams(mIndexTVWidth, LayoutParams.MATCH_PARENT);
    		TextView indexTV = new TextView(mContext);
            indexTV.setGravity(Gravity.CENTER);
            indexTV.setTextColor(Color.WHITE);
            indexTV.setBackgroundColor(0xFFFE9D20);
            indexTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            indexTV.setText(String.valueOf(index));
            addView(indexTV, lParams1);
            
            lParams1 = new
		            LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The content view is sized from its own mwidth and mheight fields rather than by
            // wrap_content.
            lParams1.width = v.mwidth;
            lParams1.height = v.mheight;
            lParams1.gravity = Gravity.CENTER_VERTICAL;
       		addView(v, lParams1);
       		setBackgroundColor(0xFFFCF4D4);
    	}
    	
    	public int getOptionIndex(){
    		return optionIndex;
    	}
    	
    	public void setChecked(boolean bChecked){
    		mChecked = bChecked;
    	}
    	
    	public boolean isChecked(){
    		return mChecked;
    	}
    	
    	public CustomFillComView customView;
	}
	
	/**
	 * Returns one string per slot, in slot order, with empty strings for unfilled slots; for
	 * example, after picking card 2 then card 1 with three options, it gives {"2","1",""}. It
	 * returns null only if initUI has not built the slots.
	 */
	public String[] getSortIndexList(){
		if(mSortIndexTVGroup!=null){
			String[] tag = new String[mSortIndexTVGroup.length];
			for(int i=0;i<mSortIndexTVGroup.length;i++){
				tag[i] = mSortIndexTVGroup[i].getText().toString();
			}
			return tag;
		}else
			return null;
	}
	
	/**
	 * Writes up to min(list size, option count) entries into the slots in order and marks each
	 * named card as checked. Cards not named in the list keep whatever checked state they already
	 * had, and a null list leaves everything unchanged.
	 */
	public void setSortState(List<String> strIndexList){
		if(strIndexList==null)
			return;
		int num = Math.min(strIndexList.size(), mOptions.size()); 
		for(int i=0;i<num; i++){
			String strIndex = strIndexList.get(i);
			if(null!=mSortIndexTVGroup){
				if(i < mSortIndexTVGroup.length)
					mSortIndexTVGroup[i].setText(strIndex);
				
			}
			
			if(strIndex==null || strIndex.equals(""))
				continue;	
			try {
	            // Slot text is a 1-based card number, so "2" checks mOptionViewGroup[1]. Numbers
	            // out of range and text that fails to parse are skipped, though the slot still
	            // shows that text.
	            int index = Integer.parseInt(strIndex) - 1;
	            if(null!=mOptionViewGroup){
	            	if(index>=0 && index < mOptionViewGroup.length){
	            		mOptionViewGroup[index].setChecked(true);
	            		mOptionViewGroup[index].setBackgroundColor(0xFFCCCCCC);
	            	}
	            	
	            }
	        } catch (NumberFormatException e) {
	        }
		}
	}
	
	/**
	 * Turns card tapping on or off. Slots can still be set through setSortState while tapping is
	 * off.
	 */
	public void setCando(boolean can){
		mEditAble = can;
	}
	
	
	
}
