/*
 * Draws divider lines between the children of a GridLayout, using a color and width read from XML
 * attributes. init reads the attributes and prepares the Paint, and onDraw walks the children row
 * by row, drawing lines only on edges shared with a neighbor. setDiverWidth changes the width
 * later and requests a redraw; the color stays fixed after construction.
 */
package com.dortevio.mistakenote.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.GridLayout;

import com.dortevio.knowledge.R;

/**
 * 带分割线的gridLayout
 */
public class GridLayoutWithDivider extends GridLayout {

  private static final String TAG = "dortevio.GridViewWithDivider";
  private int mDiverColor;
  private float mDiverWidth;

  private Paint mPaint;


  public GridLayoutWithDivider(Context context) {
      this(context, null);
  }

  public GridLayoutWithDivider(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
      
  }

  public GridLayoutWithDivider(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);

      // ViewGroups skip onDraw unless this flag is cleared, and the dividers are drawn there.
      setWillNotDraw(false);
      init(context, attrs);
  }


  private void init(Context context, AttributeSet attrs) {
      TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
              R.styleable.GridLayoutWithDivider);
      // Unset attributes fall back to black and the gridlayout_with_divider_width dimension; the
      // TypedArray is recycled once both values are read.
      mDiverColor = mTypedArray.getColor(
              R.styleable.GridLayoutWithDivider_diverColor,
              getContext().getResources().getColor(R.color.black));
      mDiverWidth = mTypedArray.getDimension(
              R.styleable.GridLayoutWithDivider_diverWidth,
              getContext().getResources().getDimension(R.dimen.gridlayout_with_divider_width));
      
      mTypedArray.recycle();
      
      
      mPaint = new Paint();
      mPaint.setColor(mDiverColor);
      mPaint.setAntiAlias(true);
      mPaint.setStyle(Paint.Style.FILL);
  }
  
 
  public void setDiverWidth(float mDiverWidth) {
      this.mDiverWidth = mDiverWidth;
      invalidate();
  }

  
  @Override
  protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      
      int columnNum = getColumnCount();
      // Guards the row-count division below against a zero or negative column count.
      if(columnNum < 1) {
          return;
      } 
      
      int childCount = getChildCount();
      if (childCount <= 1) {
          // 只有一个元素不需要分割线
          return;
      }
      
      mPaint.setStrokeWidth(mDiverWidth / 2);
      
      int firstY = 0;
      
      int lineCount = 0;
      // The row count is the ceiling of childCount / columnNum: 7 children in 3 columns give 2
      // full rows plus one partial row, 3 in all.
      if(childCount % columnNum == 0){
          lineCount = childCount / columnNum;
      }else{
          lineCount = (childCount / columnNum) + 1;
      }
      
      for(int j = 0; j <= lineCount -1; j++)  {
          
          for(int i = 0; i < columnNum; i++) {
              
              int index = j * columnNum + i;
              final View child = getChildAt(index);
              // getChildAt returns null past the last child, which happens only in a partial last
              // row.
              if (child == null) {
                  // 最后一行未填满
                  continue;
              }

              int top = child.getTop();
              int bottom = child.getBottom();
              int left = child.getLeft();
              int right = child.getRight();

              if (j != 0) {
                  float y = top;
                  canvas.drawLine(left, y, right, y, mPaint);
                  Log.v(TAG, "111  i = " + j + "; j = " + i + "; top = " 
	                          + top + "; bottom = " + top 
	                          + "; mDiverWidth = " + mDiverWidth);
              }
              if (j != lineCount-1) {
            	  // The first cell of each row always exists, so firstY is set from its bottom,
            	  // and every cell of that row draws its lower line at the same y, raised by half
            	  // the width.
            	  if(i==0){
            		  firstY = bottom;
            	  }
                  float y = firstY;

                      canvas.drawLine(left, y-mDiverWidth/2, right, y-mDiverWidth/2, mPaint);
                      Log.v(TAG, "222  i = " + j + "; j = " + i + "; y = " + (bottom - mDiverWidth / 2)  
                              + "; y = " + (bottom - mDiverWidth / 2) + "; mDiverWidth = " + mDiverWidth 
                              + "; bottom = " + bottom);
              }
              
              // Vertical lines go on the left edge of every cell except in the first column, and
              // on the right edge, shifted in by half the width, of every cell except in the last
              // column, so each inner boundary gets a line from both sides.
              if (i != 0) {
                  canvas.drawLine(left, top, left, bottom, mPaint);
              }
              if (i != columnNum - 1) {
                  canvas.drawLine(right - mDiverWidth / 2, top,
                          right - mDiverWidth / 2, bottom, mPaint);
              }
              
          }// end of for columNum
          
      } // end of for lineCount
      
  }
  
}
