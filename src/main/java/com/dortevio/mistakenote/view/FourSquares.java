/*
 * Draws a horizontal row of four equal colored squares. init sets the default size, spacing and
 * color, and updateUI rebuilds the four ImageViews from those fields. Each setter calls updateUI,
 * which also resets every square to the default color, so setBackgroundColorList has to be called
 * after any size or margin change.
 */
package com.dortevio.mistakenote.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortevio.knowledge.R;
import com.dortevio.tool.Utils;

import java.util.ArrayList;
import java.util.List;

public class FourSquares extends LinearLayout {
    private Context mContext;
    private int mSquareWidth;
    private int mSquareMarginLeft;
    private int mSquareBgColor;
    private List<ImageView> mImageViewList;
    private final static int SIZE = 4;
    
    public FourSquares(Context context) {
        this(context, null);
    }
    
    public void setSquareWidth(int squareWidth) {
        this.mSquareWidth = squareWidth;
        updateUI();
    }
    
    public void setSquareMarginLeft(int squareMarginLeft) {
        this.mSquareMarginLeft = squareMarginLeft;
        updateUI();
    }

    public FourSquares(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FourSquares(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    private void init(Context context) {
        mContext = context;
        // The defaults are 15 dp squares with 6 dp gaps, converted to pixels for the current
        // density.
        mSquareWidth = Utils.dip2px(context, 15);
        mSquareMarginLeft = Utils.dip2px(mContext, 6);
        mSquareBgColor = mContext.getResources().getColor(R.color.print_commonbg);
        mImageViewList = new ArrayList<ImageView>();
        updateUI();
    }
    
    private void updateUI() {
        this.removeAllViews();
        mImageViewList.clear();
        this.setOrientation(LinearLayout.HORIZONTAL);
        for(int i = 0; i < SIZE; i++) {
            ImageView iv = new ImageView(mContext);
            iv.setBackgroundColor(mSquareBgColor);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mSquareWidth, mSquareWidth);
            // Only the squares after the first get a left margin, so the gaps sit between squares
            // and not before the row.
            if(i!=0){
                params.leftMargin = mSquareMarginLeft;
            }
            mImageViewList.add(iv);
            this.addView(iv, params);
        }
    }
    
    
    
    
    public void setBackgroundColorList(int[] colors) {
        if(colors == null || colors.length == 0) {
            return;
        }
        
        // Colors map to squares by index: a shorter array recolors only the first squares, and
        // extra entries are ignored.
        for(int i = 0; i < mImageViewList.size(); i++) {
            if(i < colors.length) {
                mImageViewList.get(i).setBackgroundColor(colors[i]);
            }
        }
    }
}
