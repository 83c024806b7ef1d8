/*
 * Draws two parallel slanted strokes in a fixed box of 20 by 23 when the scale is 2, and 12 by 14
 * otherwise.
 */
package com.dortevio.application.np2600.mathml.module.symbol.newsym;

import android.graphics.Canvas;

import com.dortevio.application.np2600.mathml.graphics.CommonPaint;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.SymbolBox;

/**
 * Symbol drawn as two slanted parallel strokes.
 */
public class Par extends SymbolBox {
	private CommonPaint mPaint = null;
	public Par(HandleMathML parent) {
		super(parent);
		if(parent.getScale() == 2) {
			setSize(20, 23);
			setminiSize(20, 23);
		} else {
			setSize(12, 14);
			setminiSize(12, 14);
		}
		mPaint = new CommonPaint();
	}
	@Override
	public void paint(Canvas g) {
		super.paint(g);
		double rowC = 11;
		double colC = 18;
		// Cells of an 11-by-18 grid; at scale 2 a cell is about 1.82 by 1.28 pixels.
		double xsize = width/rowC;
		double ysize = height/colC;		
		// Each stroke moves one column left from row 4 down to row 17, and the second stroke lies
		// two columns right of the first.
		g.drawLine((float)(x + xsize*5), (float)(y + ysize*4), (float)(x + xsize*4), (float)(y + ysize*17), mPaint);
		g.drawLine((float)(x + xsize*7), (float)(y + ysize*4), (float)(x + xsize*6), (float)(y + ysize*17), mPaint);
	}
}
