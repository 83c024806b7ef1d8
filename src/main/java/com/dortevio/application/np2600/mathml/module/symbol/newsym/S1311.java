/*
 * Draws a glyph from filled shapes on a 10-by-18 grid, in a box of 20 by 23 at scale 2 and 12 by
 * 14 otherwise. The constructor also sets font size 20 and calls addBox and resize. paint switches
 * the shared paint to FILL, fills two path contours, then draws four bars.
 */
package com.dortevio.application.np2600.mathml.module.symbol.newsym;

import android.graphics.Canvas;

import com.dortevio.application.np2600.mathml.graphics.CommonPaint;
import com.dortevio.application.np2600.mathml.graphics.CommonPath;
import com.dortevio.application.np2600.mathml.graphics.CommonRectF;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.SymbolBox;

/**
 * Symbol drawn from filled paths and four filled bars on a 10 x 18 grid.
 */
public class S1311 extends SymbolBox {
	private CommonPaint mPaint = null;
	public S1311(HandleMathML parent) {
		super(parent);
		if(parent.getScale() == 2) {
			setSize(20, 23);
			setminiSize(20, 23);
		} else {
			setSize(12, 14);
			setminiSize(12, 14);
		}
		setFont(20);
		addBox();
		resize();
		mPaint = new CommonPaint();
	}
	@Override
	public void paint(Canvas g) {
		super.paint(g);
		double rowC = 10;
		double colC = 18;
		double xsize = width/rowC;
		double ysize = height/colC;		
		
		// FILL stays set on the shared paint after paint returns.
		mPaint.setStyle(CommonPaint.CommonStyle.FILL);
		CommonPath path = new CommonPath();
		// First contour: a narrow sliver between columns 7 and 8, running from row 4 down to row
		// 9.
		path.moveTo((float)(x + xsize*7), (float)(y + ysize*4));
		path.lineTo((float)(x + xsize*8), (float)(y + ysize*5));		
		path.lineTo((float)(x + xsize*8), (float)(y + ysize*8));
		path.lineTo((float)(x + xsize*7), (float)(y + ysize*9));
		path.lineTo((float)(x + xsize*7), (float)(y + ysize*8));
		path.lineTo((float)(x + xsize*7), (float)(y + ysize*5));
		path.lineTo((float)(x + xsize*7), (float)(y + ysize*4));
		g.drawPath(path, mPaint);
		
		// The path is not reset, so this second drawPath fills the first contour again together
		// with the new one.
		path.moveTo((float)(x + xsize*3), (float)(y + ysize*9));
		// The points alternate between rows 9 and 16, so the outline crosses itself and forms two
		// slanted strokes between columns 3 and 7.
		path.lineTo((float)(x + xsize*6), (float)(y + ysize*16));		
		path.lineTo((float)(x + xsize*7), (float)(y + ysize*9));
		path.lineTo((float)(x + xsize*4), (float)(y + ysize*16));
		path.lineTo((float)(x + xsize*3), (float)(y + ysize*9));
		g.drawPath(path, mPaint);
		
		// Bars start at column 2 in rows 4, 8, 11 and 14, each with ysize as the last argument;
		// the lower two pass six cells instead of five as the third argument.
		CommonRectF oval = new CommonRectF((float)(x + xsize*2), (float)(y + ysize*4), (float)xsize*5, (float)ysize);
		g.drawRect(oval, mPaint);
		oval = new CommonRectF((float)(x + xsize*2), (float)(y + ysize*8), (float)xsize*5, (float)ysize);
		g.drawRect(oval, mPaint);
		oval = new CommonRectF((float)(x + xsize*2), (float)(y + ysize*11), (float)xsize*6, (float)ysize);
		g.drawRect(oval, mPaint);
		oval = new CommonRectF((float)(x + xsize*2), (float)(y + ysize*14), (float)xsize*6, (float)ysize);
		g.drawRect(oval, mPaint);
	}
}
