/*
 * Builds a paged container in which a WorkSpace fills most of the space and an indicator strip
 * sits beside it. The strip holds a ScrollIndicator between two step buttons in portrait, or a
 * VerticalScrollIndicator in landscape. The constructor picks the layout once, and later methods
 * test the orientation again to cast mSIndicator to the matching class. mCurrent is the page index
 * shared by the click handler, the indicator's level callback and the focus handler; each of them
 * updates it and enables or disables the two buttons at the ends.
 */
package com.dortevio.dragview;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class DragView extends LinearLayout{

	private Context mResContext = null;
	private WorkSpace mWorkSpace = null;
	/**
	 * Its concrete class is fixed in the constructor, so every later cast relies on
	 * UtilityFunction.isPortrait giving the same answer it gave at construction.
	 */
	private FrameLayout mSIndicator = null;  // ScrollIndicator or VerticalScrollIndicator
	private LinearLayout mIndicatorLY = null;
	private Button mLeftTopBtn = null; 
	private Button mRightBottomBtn = null;
	/**
	 * Stays -1 until a level change, a focus gain or a click sets it. A first left click from -1
	 * gives -2, which is clamped to 0.
	 */
	private int mCurrent = -1;
	/**
	 * Time of the last accepted click, shared by both buttons, so a left click followed by a right
	 * click within a second drops the second one.
	 */
	private long clickTime=0;
	/**
	 * String.hashCode of a fixed literal gives the same id on every run; onClick compares view ids
	 * against these constants.
	 */
	public static final int LEFTBUTTON_ID = "left".hashCode();
	public static final int RIGHTBUTTON_ID = "right".hashCode();
	
	public enum IndicatorButtonType{LEFTTOP,RIGHTBOTTOM};
	
	public DragView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(android.graphics.Color.TRANSPARENT);
		try {
			// Context of another installed package, used only to read dimension resources; if the
			// package is not found, the field stays null.
			mResContext = getContext().createPackageContext("com.dortevio.res", Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mWorkSpace = new WorkSpace(context,attrs);
		mIndicatorLY = new LinearLayout(context,attrs);
		
		mLeftTopBtn = new Button(context,attrs);
		mRightBottomBtn = new Button(context,attrs);
		
		mLeftTopBtn.setId(LEFTBUTTON_ID);
		mRightBottomBtn.setId(RIGHTBUTTON_ID);
		
		mLeftTopBtn.setOnClickListener(mOl);
		mRightBottomBtn.setOnClickListener(mOl);
		
		LinearLayout.LayoutParams ll_indicator = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// A weight of 1 gives the indicator all the length left over between the two fixed-size
		// buttons.
		ll_indicator.weight = 1.0f;
		LinearLayout.LayoutParams ll_button = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);		
		
		// Dimension ids below belong to the shared resource package
		if(UtilityFunction.isPortrait(getContext())){  						   //竖屏
			setOrientation(LinearLayout.VERTICAL);
			mIndicatorLY.setOrientation(LinearLayout.HORIZONTAL);  			  
			
			ll_indicator.gravity = Gravity.CENTER_VERTICAL;
			ll_button.gravity = Gravity.CENTER;
			ll_button.width = mResContext.getResources().getDimensionPixelSize(2131034126);
			ll_button.height = mResContext.getResources().getDimensionPixelSize(2131034125);
			mSIndicator = new ScrollIndicator(context,attrs);
			
			mIndicatorLY.addView(mLeftTopBtn,ll_button);
			mIndicatorLY.addView(mSIndicator,ll_indicator);
			mIndicatorLY.addView(mRightBottomBtn,ll_button);
			

			// A zero height with weight 1 lets the workspace take all the vertical space that
			// remains after the fixed-height indicator strip.
			LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,0,1.0f);
			addView(mWorkSpace,l);
			addView(mIndicatorLY,LayoutParams.MATCH_PARENT,mResContext.getResources().getDimensionPixelSize(2131034127));
			((ScrollIndicator)mSIndicator).getScreenIndicator().setOnLevelChange(mOc);
		}
		else{   									 //横屏
			setOrientation(LinearLayout.HORIZONTAL);
			mIndicatorLY.setOrientation(LinearLayout.VERTICAL);
			
			ll_indicator.gravity = Gravity.CENTER_HORIZONTAL;
			ll_button.gravity = Gravity.CENTER;
			ll_button.width = mResContext.getResources().getDimensionPixelSize(2131034126);
			ll_button.height = mResContext.getResources().getDimensionPixelSize(2131034125);
			mSIndicator = new VerticalScrollIndicator(context,attrs);
			
			mIndicatorLY.addView(mLeftTopBtn,ll_button);
			mIndicatorLY.addView(mSIndicator,ll_indicator);
			mIndicatorLY.addView(mRightBottomBtn,ll_button);
			

			// The same split as in portrait, but horizontal: zero width with weight 1 beside a
			// strip of fixed width.
			LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(0,LayoutParams.MATCH_PARENT,1.0f);
			addView(mWorkSpace,l);
			addView(mIndicatorLY,mResContext.getResources().getDimensionPixelSize(2131034128),LayoutParams.MATCH_PARENT);
			((VerticalScrollIndicator)mSIndicator).getScreenIndicator().setOnLevelChange(mOc);
		}
		// Hands the indicator to the workspace, which is done last so that it happens in both
		// orientations.
		mWorkSpace.setIndicators(mSIndicator);	
	}

	public void addWorkSpaceView(View child){
		// Takes the default child size from the resource package, passed as width then height.
		mWorkSpace.addView(child,mResContext.getResources().getDimensionPixelSize(2131034130),mResContext.getResources().getDimensionPixelSize(2131034129));
	}
   
	public void addWorkSpaceView(View child,int index)
	{
		mWorkSpace.addView(child,index);
	}
	public void addWorkSpaceView(View child,int width,int height)
	{
		mWorkSpace.addView(child,width,height);
	}
	public void addWorkSpaceView(View child,LinearLayout.LayoutParams ll)
	{
		mWorkSpace.addView(child,ll);
	}
	public void addWorkSpaceView(View child,int index,LinearLayout.LayoutParams layoutParams)
	{
		mWorkSpace.addView(child,index,layoutParams);
	}
	public void addIndicatorView(View child){
		if(UtilityFunction.isPortrait(getContext()))
			((ScrollIndicator)mSIndicator).addIndicatorView(child);
		else
			 ((VerticalScrollIndicator)mSIndicator).addIndicatorView(child);
	}
	public void setCurrentScreen(int current)
	{
		mWorkSpace.setCurrentScreen(current);
	}
	public void setOnScrollEvent(WorkSpace.OnScrollEvent ose)
	{
		mWorkSpace.setOnScrollEvent(ose);
	}
	
	public void setOnClickIndicatorIndex(ScreenIndicator.OnClickIndicatorIndex oci)
	{
		if(UtilityFunction.isPortrait(getContext()))
		    ((ScrollIndicator)mSIndicator).getScreenIndicator().setOnClickIndicatorIndex(oci);
		else
			((VerticalScrollIndicator)mSIndicator).getScreenIndicator().setOnClickIndicatorIndex(oci);
	}
	
	public WorkSpace getWorkSpace()
	{
		return mWorkSpace;
	}
	
	public void setMaxScreenCount(int count)
	{
		// Stays 0 only if the indicator reports no marks after the new count is applied.
		int nIndicatorCount = 0;
		if(UtilityFunction.isPortrait(getContext())){
		    ((ScrollIndicator)mSIndicator).setMaxScreenCount(count);
		    nIndicatorCount = ((ScrollIndicator)mSIndicator).getScreenIndicator().getIndicatorCount();
		}else{
			((VerticalScrollIndicator)mSIndicator).setMaxScreenCount(count);
			nIndicatorCount = ((VerticalScrollIndicator)mSIndicator).getScreenIndicator().getIndicatorCount();
		}
		// Hides both buttons when screens were requested but no marks exist; in other cases it
		// never makes them visible again, which is left to setLRButtonVisible.
		if(count > 0 && nIndicatorCount <= 0){
			if(mLeftTopBtn != null)
				mLeftTopBtn.setVisibility(View.GONE);
			if(mRightBottomBtn != null)
				mRightBottomBtn.setVisibility(View.GONE);
		}
	}
	
	public void removeIndicatorMark(boolean bleft)
	{
		if(UtilityFunction.isPortrait(getContext()))
		    ((ScrollIndicator)mSIndicator).getScreenIndicator().removeIndicatorMark(bleft);
		else
			((VerticalScrollIndicator)mSIndicator).getScreenIndicator().removeIndicatorMark(bleft);
	}
	public View getIndicatorView(int index)
	{
		if(UtilityFunction.isPortrait(getContext()))
		    return ((ScrollIndicator)mSIndicator).getScreenIndicator().getIndicatorView(index);
		else
			return ((VerticalScrollIndicator)mSIndicator).getScreenIndicator().getIndicatorView(index);
	}
	
	public void setScrollRectValid(boolean flag){
		mWorkSpace.setScrollRectValid(flag);
	}
	
	
	public void setLRButtonVisible(boolean visible){
		if(visible){
			if(mLeftTopBtn != null)
				mLeftTopBtn.setVisibility(View.VISIBLE);
			if(mRightBottomBtn != null)
				mRightBottomBtn.setVisibility(View.VISIBLE);
		}
		else{
			if(mLeftTopBtn != null)
				mLeftTopBtn.setVisibility(View.GONE);
			if(mRightBottomBtn != null)
				mRightBottomBtn.setVisibility(View.GONE);
		}
	}
	
	public void setIndicatorButtonDrawable(int id,IndicatorButtonType bt)
	{
		if(bt == IndicatorButtonType.LEFTTOP){
			if(mLeftTopBtn != null)
				mLeftTopBtn.setBackgroundResource(id);
		}
		else if(bt == IndicatorButtonType.RIGHTBOTTOM){
			if(mRightBottomBtn != null)
				mRightBottomBtn.setBackgroundResource(id);
		}
			
	}
	
	/**
	 * Replaces mOl on both buttons, so the built-in stepping, debounce and enable updates stop
	 * until mOl is set again.
	 */
	public void setOnClickListenerForButton(OnClickListener ol){
		if(mLeftTopBtn != null)
			mLeftTopBtn.setOnClickListener(ol);
		if(mRightBottomBtn != null)
			mRightBottomBtn.setOnClickListener(ol);
	}
	
	public Button getIndicatorLeftTopButton()
	{
		if(mLeftTopBtn != null)
			return mLeftTopBtn;
		
		return null;
	}
	public Button getIndicatorRightBottomButton()
	{
		if(mRightBottomBtn != null)
			return mRightBottomBtn;
		
		return null;
	}
	
	private OnClickListener mOl = new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// ignore clicks less than a second apart
			if(System.currentTimeMillis() - clickTime < 1000)
				return;
			else
				clickTime = System.currentTimeMillis();
			
			// Example with four children: when mCurrent is 2, a right click gives 3, which is the
			// last index, so the right button is disabled; a left click at 0 gives -1, which is
			// clamped back to 0.
			if(view.getId() == LEFTBUTTON_ID)
			{
				mCurrent--;
				
				if(mCurrent <= 0)
					mCurrent = 0;
			}
			else if(view.getId() == RIGHTBUTTON_ID)
			{
				mCurrent++;
				
				if(mCurrent >= mWorkSpace.getChildCount() - 1)
					mCurrent = mWorkSpace.getChildCount() - 1;
			}
			
			// The workspace snaps before the enabled states change, and those states come from the
			// clamped index.
			mWorkSpace.snapToScreen(mCurrent);
			if(mCurrent <= 0){
				mLeftTopBtn.setEnabled(false);  
			}
			else
			{
				mLeftTopBtn.setEnabled(true);
			}	
			if(mCurrent >= mWorkSpace.getChildCount() - 1){
				mRightBottomBtn.setEnabled(false);  
			}
			else 
			{
				mRightBottomBtn.setEnabled(true);  
			}	
		}
	};
	
	private ScreenIndicator.OnLevelChange mOc = new ScreenIndicator.OnLevelChange() {
		
		@Override
		public void OnScreenLevelChange(int nLevel) {
			// Indicator taps and scrolls report the new level here, which keeps mCurrent in step
			// with what the buttons step from.
			mCurrent = nLevel;
			// A single child is handled on its own because 0 is both the first and last index. The
			// two independent checks below would otherwise run in turn and leave the left button
			// enabled.
			if(mWorkSpace.getChildCount() == 1)
			{
				if(mLeftTopBtn != null)
					mLeftTopBtn.setEnabled(false);
				if(mRightBottomBtn != null)
					mRightBottomBtn.setEnabled(false);
			}
			else{
				// These checks are independent ifs and not else-ifs; with two or more children, at
				// most one of them matches for any level.
				if(mCurrent == 0){
					if(mLeftTopBtn != null)
						mLeftTopBtn.setEnabled(false);
					if(mRightBottomBtn != null)
					    mRightBottomBtn.setEnabled(true);
				}
				if(mCurrent == mWorkSpace.getChildCount() - 1){
					if(mRightBottomBtn != null)
						mRightBottomBtn.setEnabled(false);
					if(mLeftTopBtn != null)
					    mLeftTopBtn.setEnabled(true);
				}
				if(mCurrent > 0 && mCurrent < mWorkSpace.getChildCount() - 1){
					if(mLeftTopBtn != null)
						mLeftTopBtn.setEnabled(true);
					if(mRightBottomBtn != null)
					    mRightBottomBtn.setEnabled(true);
				}
			}
		}
	};
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if(hasWindowFocus == true)
		{
			// When the window regains focus, the buttons are re-synced to the workspace's current
			// screen. For example, with one child at screen 0, the middle branch disables both
			// buttons.
			if(mWorkSpace.getCurrentScreen() != 0 && mWorkSpace.getCurrentScreen() != mWorkSpace.getChildCount() - 1)
			{
				mLeftTopBtn.setEnabled(true);  
				mRightBottomBtn.setEnabled(true);
			}
			else if(mWorkSpace.getCurrentScreen() == 0)
			{
				mLeftTopBtn.setEnabled(false);  
				if(mWorkSpace.getCurrentScreen() == mWorkSpace.getChildCount() - 1)
					mRightBottomBtn.setEnabled(false);
				else
				    mRightBottomBtn.setEnabled(true);
			}
			else if(mWorkSpace.getCurrentScreen() == mWorkSpace.getChildCount() - 1)
			{
				mRightBottomBtn.setEnabled(false);
				if(mWorkSpace.getCurrentScreen() == 0)
				    mLeftTopBtn.setEnabled(false);
				else
					mLeftTopBtn.setEnabled(true);
			}
			// mCurrent is resynced so that the next click steps from the screen actually shown and
			// not from a stale index.
			mCurrent = mWorkSpace.getCurrentScreen();
		}
	}
}
