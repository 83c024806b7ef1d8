/*
 * Lays out children left to right in rows of fixed height, wrapping to a new row when the next
 * child would pass the line width. It can also rule a line under every row. Measure and layout
 * repeat the same wrap walk, and after layout an optional callback receives the used width and
 * height. When underlines are on, a plain View of minimum width 1 is kept as a child and skipped
 * by layout.
 */
package com.dortevio.noah_exam.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dortevio.knowledge.R;

public class PlaceInView extends ViewGroup {
    private int mLineHeight;
    /**
     * Stays 0 until setLayoutLineWidth is called, so until then every child after the first starts
     * a new row.
     */
    private int mLineWidth;
    private int measureWidth;
    private int mItemSpace;
    private int mTotalHeight;
    private View mLineHolder = null;
    private boolean mDrawUnderLine = false;
    private int mStrokeWidth;
    private Paint mPaint = null;
    private ILayoutCallback mOnLayoutCallback = null;
    private Context mContext;

    public PlaceInView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public PlaceInView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        Resources res = getContext().getResources();
        mItemSpace = res.getDimensionPixelSize(R.dimen.place_viewport_item_space);
        mLineHeight = res.getDimensionPixelSize(R.dimen.place_viewport_line_h);
        measureWidth = res.getDimensionPixelSize(R.dimen.place_viewport_w);
        mStrokeWidth = res.getDimensionPixelSize(R.dimen.stroke_w_2);

        mPaint = new Paint();
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setColor(Color.BLACK);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        mLineHolder = new View(mContext);
        mLineHolder.setMinimumHeight(mLineHeight);
        mLineHolder.setMinimumWidth(1);
        // A ViewGroup skips onDraw unless this is cleared, so the rules show without a background.
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int nInsertWidth    = 0;
        int childCount = getChildCount();
        mTotalHeight = mLineHeight;
        for (int i= 0; i < childCount; ++i) 
        {
            View child = getChildAt(i);
            // A raw 100 is read as an UNSPECIFIED MeasureSpec of size 100, because that mode's
            // bits are zero. Unlike onLayout, this walk also counts the line holder and GONE
            // children.
            child.measure(100, heightMeasureSpec);
    
            // Example with line width 300 and item space 10: widths 100, 100, 100 would start at
            // 0, 110 and 220. Since 220 + 100 = 320 > 300, the third child moves to a second row,
            // so mTotalHeight is two line heights.
            if((nInsertWidth+child.getMeasuredWidth()) > mLineWidth) {
                nInsertWidth = 0;
                if(0!=i) {
                    mTotalHeight += mLineHeight;
                }
            }
            nInsertWidth += child.getMeasuredWidth();
            nInsertWidth += mItemSpace;
        }
        
        if (childCount == 0)
        {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), 0);
        }else {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), mTotalHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) 
    {
        int     childCount = getChildCount();
        int     nLineStep    = 0;
        int     nInsertWidth  = 0;
        for (int i = 0; i < childCount; i++) 
        {
            View child = getChildAt(i);
            if ((null == child)||(child == mLineHolder))
            {
                continue;
            }
            if(child.getVisibility() != View.GONE){
                // Every non-GONE child is forced to VISIBLE, so INVISIBLE children get shown.
                child.setVisibility(View.VISIBLE);
                // These raw ints are also read as UNSPECIFIED specs; measureWidth comes from a
                // dimension resource.
                child.measure(measureWidth, b-t);
                if((nInsertWidth + child.getMeasuredWidth()) > mLineWidth)
                {
                    nInsertWidth = 0;
                    if(0 != i)
                    {
                        ++nLineStep;
                    }
                }
                child.layout(nInsertWidth, mLineHeight * nLineStep, nInsertWidth + child.getMeasuredWidth(),
                        mLineHeight * nLineStep + child.getMeasuredHeight());

                nInsertWidth += child.getMeasuredWidth();
                nInsertWidth += mItemSpace;
            }
        }
        
        if(null!=mOnLayoutCallback)
        {
        	// Width is the full line width once any row has wrapped. Otherwise it is the used
        	// width including the trailing item space; for example, two 100 px children with space
        	// 10 give 220.
        	mOnLayoutCallback.layout(this, (nLineStep>0)?mLineWidth:nInsertWidth , (nLineStep+1)*mLineHeight);
        }
    }
    
    public void setLayoutLineHeight(int nLineHeight)
    {
    	mLineHeight = nLineHeight;
    }
    
    public void setLayoutLineWidth(int nLineWidth)
    {
    	mLineWidth = nLineWidth;
    }

    public void setItemSpace(int iItemSpace) 
    {
        mItemSpace = iItemSpace;
    }
    
    @Override
    public void removeAllViews() 
    {
    	// Re-adds the line holder when underlines are on, so it survives clearing.
    	super.removeAllViews();
    	if(mDrawUnderLine)
    	{
    	    addView(mLineHolder);
    	}
    }
    
    public void setDragUnderLine(boolean bDraw)
    {
    	mDrawUnderLine = bDraw;
    	// Adds the holder whenever it is missing, whether bDraw is true or false.
    	int indexOf = this.indexOfChild(mLineHolder);
    	if(indexOf<0)
    	{
    		addView(mLineHolder);
    	}
    }
    
    @Override
    protected void onDraw(Canvas canvas) 
    {
    	super.onDraw(canvas);
    	if(mDrawUnderLine)
    	{
    		float iStopX = getWidth();
        	// Rows are counted by integer division, so mLineHeight must be nonzero. For example,
        	// height 130 with line height 60 gives two lines, drawn at 60 and 120 minus the stroke
        	// width.
        	int rtn = (getHeight()/mLineHeight);
        	for (int i=0; i<rtn; ++i) {
        	    canvas.drawLine(0, (i+1)*mLineHeight-mStrokeWidth, iStopX, (i+1)*mLineHeight-mStrokeWidth, mPaint);
        	}
    	}
    }
    
    public void setOnLayoutCallback(ILayoutCallback callback)
    {
    	mOnLayoutCallback = callback;
    }
    
    public interface ILayoutCallback
    {
    	void layout(PlaceInView v, int w, int h);
    }
}
