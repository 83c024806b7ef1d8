/*
 * Draws a horizontal row of numbered buttons, labelled from 1, that marks the current screen and
 * lets the user pick one. setMaxScreens builds the buttons and records them in mBtList. A click or
 * setLevel then restores the previous button to the normal drawable, nor size and black text, and
 * gives the new one the focused drawable, clk size and white text. mCurrent is the shared index
 * both paths read and write; a click also reports the new index through OnChangeButton. setLevel
 * additionally scrolls a HorizontalScrollView parent so the chosen button stays in view.
 */
package com.dortevio.knowledge.customwidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dortevio.knowledge.R;

import java.util.ArrayList;
import java.util.List;

public class ScreenIndicator extends LinearLayout implements WorkSpace.Indicator {
    
    private static final String TAG = "Launcher.ScreenIndicator";    
    /**
     * Index of the focused button in mBtList; each restyle path reads it before overwriting it.
     */
    private int mCurrent = 0;
    
    /**
     * Number of buttons built by the last setMaxScreens; setLevel clamps against it.
     */
    private int mCount = 0;
    
    private List<Button> mBtList = new ArrayList<Button>();
    
    private OnChangeButton mOcb = null;
    
    private Drawable mIndicatorNormal;
    private Drawable mIndicatorFocused;

    public ScreenIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorNormal = context.getResources().getDrawable(R.drawable.sampleindicator_nor);
        mIndicatorFocused = context.getResources().getDrawable(R.drawable.sampleindicator_clk);
    }

    /**
     * Negative counts and an unchanged count are ignored, so calling again with the same value
     * builds nothing new.
     */
    public void setMaxScreens(int maxScreens) {
        if (maxScreens < 0) {
            return;
        }
        if(mCount == maxScreens){
            return;
        }
        
        mCount = maxScreens;
        // Starts at the middle button rounded up: 4 gives 2, 5 gives 3, 0 gives 0; for 1 the
        // formula gives 1, past the only index, hence the reset to 0 below.
        mCurrent = (maxScreens + 1) / 2;
        if (maxScreens == 1) {
            mCurrent = 0;
        }

        // Each button carries its index as tag, which the click handler reads back into mCurrent;
        // none is focused here, since the focused look comes only from a click or setLevel.
        for (int i = 0; i < maxScreens; i++) {
            Button bt = new Button(getContext());
            bt.setTag(i);
            bt.setTextColor(Color.BLACK);
            bt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            bt.setText(String.valueOf(i+1));
            bt.setBackground(mIndicatorNormal);
            LinearLayout.LayoutParams lc = new LinearLayout.LayoutParams(getContext().getResources().getDimensionPixelSize(R.dimen.sd_nor_width),getContext().getResources().getDimensionPixelSize(R.dimen.sd_nor_height));
            // Only buttons after the first get the gap, so the row starts flush at its left edge.
            if(i!=0){
                lc.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.sd_leftmargin);
            }else{
                lc.leftMargin = 0;
            }
            lc.gravity = Gravity.BOTTOM;
            lc.bottomMargin = 0;
            bt.setLayoutParams(lc);
            this.addView(bt);
            mBtList.add(bt);
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old button is restored first, using mCurrent before it is overwritten;
                    // its margin rule depends on its own index.
                    mBtList.get(mCurrent).setBackground(mIndicatorNormal);
                    LinearLayout.LayoutParams lc = new LinearLayout.LayoutParams(getContext().getResources().getDimensionPixelSize(R.dimen.sd_nor_width),getContext().getResources().getDimensionPixelSize(R.dimen.sd_nor_height));
                    if(mCurrent!=0){
                        lc.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.sd_leftmargin);
                    }else{
                        lc.leftMargin = 0;
                    }
                    lc.gravity = Gravity.BOTTOM;
                    lc.bottomMargin = 0;
                    mBtList.get(mCurrent).setLayoutParams(lc);
                    mBtList.get(mCurrent).setTextColor(Color.BLACK);
                    mCurrent = (Integer) bt.getTag();
                    bt.setBackground(mIndicatorFocused);
                    LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(getContext().getResources().getDimensionPixelSize(R.dimen.sd_clk_width),getContext().getResources().getDimensionPixelSize(R.dimen.sd_clk_height));
                    if(mCurrent!=0){
                        ll.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.sd_leftmargin);
                    }else{
                        ll.leftMargin = 0;
                    }
                    bt.setLayoutParams(ll);
                    bt.setTextColor(Color.WHITE);
                    // The listener hears only user taps; setLevel restyles without calling it.
                    if(mOcb!=null){
                        mOcb.changeBt(mCurrent);
                    }
                }
                
            });
        }
        requestLayout();
    }
    
    /**
     * Zeroing mCount lets the next setMaxScreens pass its unchanged-count check and build buttons
     * again, even for the same count.
     */
    public void resetScreenIndicatorParam() {
        mCurrent = 0;
        mCount = 0;
        mBtList.clear();
    }
    
    @Override
    public void setLevel(int level) {
        // temp records the direction, true when moving to a higher index, and picks the forward
        // scrolling rules below.
        boolean temp = false;
        if(level> mCurrent){
            temp = true;
        }else{
            temp = false;
        }
        // Same index: only the focused style is reapplied, with no restore and no scrolling.
        if(mCurrent == level){
            mBtList.get(level).setTextColor(Color.WHITE);
            mBtList.get(level).setBackground(mIndicatorFocused);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(getContext().getResources().getDimensionPixelSize(R.dimen.sd_clk_width),getContext().getResources().getDimensionPixelSize(R.dimen.sd_clk_height));
            if(level!=0){
                ll.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.sd_leftmargin);
            }else{
                ll.leftMargin = 0;
            }
            mBtList.get(level).setLayoutParams(ll);
            return;
        }else{
        	mBtList.get(mCurrent).setTextColor(Color.BLACK);
        	mBtList.get(mCurrent).setBackground(mIndicatorNormal);
        	LinearLayout.LayoutParams lc = new LinearLayout.LayoutParams(getContext().getResources().getDimensionPixelSize(R.dimen.sd_nor_width),getContext().getResources().getDimensionPixelSize(R.dimen.sd_nor_height));
        	if(mCurrent!=0){
        		lc.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.sd_leftmargin);
        	}else{
        		lc.leftMargin = 0;
        	}
        	lc.gravity = Gravity.BOTTOM;
        	lc.bottomMargin = 0;
        	mBtList.get(mCurrent).setLayoutParams(lc);	
        	// Out-of-range levels clamp mCurrent: with 4 buttons, level 9 sets it to 3 and level
        	// -1 sets it to 0.
        	if(level>=mCount){
        		mCurrent = Math.max(0, mCount-1);
        	}else if(level<0){
        		mCurrent = 0;
        	}else{
        		mCurrent = level;
        	}
        	mBtList.get(level).setTextColor(Color.WHITE);
        	mBtList.get(level).setBackground(mIndicatorFocused);
        	LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(getContext().getResources().getDimensionPixelSize(R.dimen.sd_clk_width),getContext().getResources().getDimensionPixelSize(R.dimen.sd_clk_height));
        	if(mCurrent!=0){
        		ll.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.sd_leftmargin);
        	}else{
        		ll.leftMargin = 0;
        	}
			mBtList.get(level).setLayoutParams(ll);
			// keep the selected indicator visible inside the scrolling parent
			if (((FrameLayout.LayoutParams) getLayoutParams()).gravity == Gravity.LEFT) {
				View v = this.getChildAt(mCurrent);

				if (v == null) {
					return;
				}
				// This cast needs the parent to be a HorizontalScrollView, just as the check above
				// needs FrameLayout.LayoutParams; other types throw ClassCastException.
				HorizontalScrollView si = (HorizontalScrollView) this.getParent();
				if (temp) {
					// Forward rules with 2 px slack on each side: with viewport width 300, scrollX
					// 0 and a button spanning 250 to 350, the right edge overflows, so it scrolls
					// by 352 - 0 - 300 = 52. A button wholly past the right edge is scrolled fully
					// into view; one at or left of scrollX is scrolled to its left edge minus 2.
					if (v.getRight() + 2 - si.getScrollX() > si.getWidth() && v.getLeft() - 2 - si.getScrollX() < si.getWidth()) {
						si.scrollBy(v.getRight() + 2 - si.getScrollX() - si.getWidth(), 0);
					} else if(v.getLeft()-2-si.getScrollX()>=si.getWidth()){
						si.scrollBy(v.getLeft()-si.getScrollX()-si.getWidth()+v.getWidth()+2, 0);
					}else if (v.getRight() <= si.getScrollX()) {
						si.scrollTo(v.getLeft() - 2, v.getTop());
					}else if( v.getRight() + 2>si.getScrollX() && v.getLeft()-2<si.getScrollX()){
						si.scrollTo(v.getLeft() - 2, v.getTop());
					}
				} else {
					// Backward rules mirror the forward ones: a button cut off at or past the left
					// edge is brought to left - 2, so scrollX 200 and left 150 scroll by -52; one
					// beyond or cut by the right edge is scrolled until its right edge plus 2
					// meets the viewport's right edge.
					if (v.getLeft() - 2 <  si.getScrollX() && v.getRight() + 2 >= si.getScrollX()) {
						int value = si.getScrollX() - (v.getLeft() - 2);
						si.scrollBy(-value, 0);
					} else if (v.getRight() + 2 < si.getScrollX()) {
						int value = si.getScrollX() - (v.getLeft() - 2);
						si.scrollBy(-value, 0);
					} else if (v.getLeft() - 2 >= si.getScrollX() + si.getWidth()) {
						si.scrollTo(v.getRight() + 2 - si.getWidth(), v.getTop());
					}else if(v.getLeft()-2<si.getScrollX()+si.getWidth() && v.getRight()+2>si.getScrollX()+si.getWidth()){
						si.scrollTo(v.getRight() + 2 - si.getWidth(), v.getTop());
					}
				}
			}
		}
    }

    public void setOnChangeButton(OnChangeButton ob){
        this.mOcb = ob;
    }
    /**
     * Receives the zero-based index of the tapped button.
     */
    public interface OnChangeButton{
      public void changeBt(int index);  
    }

}
