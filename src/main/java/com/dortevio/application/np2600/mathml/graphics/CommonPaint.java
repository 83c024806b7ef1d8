/*
 * Extends Android's Paint with its own style enum and font-metric holder types. It converts
 * between these and the platform types where a caller passes them in.
 */
package com.dortevio.application.np2600.mathml.graphics;

import android.graphics.Paint;
import android.graphics.Rect;

public class CommonPaint extends Paint {
	public  static enum CommonStyle {
		FILL(0),
		STROKE(1),
		FILL_AND_STROKE(2);
	    private CommonStyle(int nativeInt) {
	        this.nativeInt = nativeInt;
	    }
	    final int nativeInt;
	}
	public static class CommonFontMetrics {
		public float   top;
	    public float   ascent;
	    public float   bottom;
	    public float   descent;
	    public float   leading;
	}
	public static class CommonFontMetricsInt {
	    public int     top;
	    public int     ascent;
	    public int     bottom;
	    public int     descent;
	    public int     leading;
	    public String toString() {
	        return "CommonFontMetricsInt: top=" + top + " ascent=" + ascent + " descent=" + descent + " bottom=" + bottom + " leading=" + leading;
	    }
	}
	/**
	 * Maps each CommonStyle constant to the Paint.Style of the same name before passing it to
	 * Paint.setStyle.
	 */
	public void setStyle(CommonStyle style) {
		android.graphics.Paint.Style sty = null;
		if(style == CommonStyle.FILL)
			sty = Paint.Style.FILL;
		else if (style == CommonStyle.STROKE)
			sty = Paint.Style.STROKE;
		else if (style == CommonStyle.FILL_AND_STROKE)
			sty = Paint.Style.FILL_AND_STROKE;
		super.setStyle(sty);
	}
	/**
	 * Measures into a temporary android Rect, then copies its left, top, right and bottom into the
	 * supplied CommonRect. bounds must be non-null.
	 */
	public void getTextBounds (String text, int start, int end, CommonRect bounds)
	{
		Rect rect = new Rect();
		super.getTextBounds(text, start, end, rect);
		bounds.set(rect.left, rect.top, rect.right, rect.bottom);
	}

	/**
	 * Returns Android's own FontMetricsInt, not the CommonFontMetricsInt holder declared above.
	 */
	public android.graphics.Paint.FontMetricsInt getFontMetricsInt() {
		return super.getFontMetricsInt();
	}
}
