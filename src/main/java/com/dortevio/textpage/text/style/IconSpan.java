/*
 * Draws a drawable in the leading margin of a paragraph's first line and reserves its width plus
 * 20 pixels. The margin width is the same for first and later lines, and the line count is fixed
 * at 3.
 */
package com.dortevio.textpage.text.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.dortevio.textpage.text.Layout;

  public class IconSpan implements LeadingMarginSpan.LeadingMarginSpan2{

    private Drawable mBitmap;
	private int mLines;
	public IconSpan(Drawable b) {
            Log.v("IconSpan", "IconSpan:" + b);
		mBitmap = b;
		mLines = 0;
	}

	@Override
	public void drawLeadingMargin(Canvas c, Paint p, final int x,
			final int dir, final int top, final int baseline, final int bottom,
			final CharSequence text, final int start, final int end,
			final boolean first, final Layout layout) {     
            Log.v("IconSpan", "drawLeadingMargin");
	    if(first) {
		int lineHeight = (bottom - top);
		// Integer division: a 48px icon on 20px lines gives 2. The drawable is then stretched to
		// this line's top and bottom rather than its intrinsic height.
		mLines = mBitmap.getIntrinsicHeight() / lineHeight;	
		mBitmap.setBounds(x, top, x+mBitmap.getIntrinsicWidth(), bottom);
		mBitmap.draw(c);
	    }
	}

	@Override
	public int getLeadingMargin(boolean first) {
            Log.v("IconSpan", "getLeadingMargin");
		return mBitmap.getIntrinsicWidth() +20;
	}

	@Override
	public int getLeadingMarginLineCount() {
            Log.v("IconSpan", "getLeadingMarginLineCount");
		return 3;
	}
}
