/*
 * Draws a single stroke from upper right to lower left in a box of 18 by 23 at scale 2, and 10 by
 * 14 otherwise.
 */
package com.dortevio.application.np2600.mathml.module.symbol.newsym;

import android.graphics.Canvas;

import com.dortevio.application.np2600.mathml.graphics.CommonPaint;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.SymbolBox;

/**
 * Symbol drawn as a single slanted stroke.
 */
public class Per extends SymbolBox {
	private CommonPaint mPaint = null;
	public Per(HandleMathML parent) {
		super(parent);
		if(parent.getScale() == 2) {
			setSize(18, 23);
			setminiSize(18, 23);
		} else {
			setSize(10, 14);
			setminiSize(10,14);
		}
		mPaint = new CommonPaint();
	}
	@Override
	public void paint(Canvas g) {
		super.paint(g);
		double rowC = 11;
		double colC = 18;
		// The 11-column grid is kept here too, so at scale 1 a cell is 10/11 wide, about 0.91
		// pixels.
		double xsize = width/rowC;
		double ysize = height/colC;		
		// Runs from column 8, row 3, down to column 3, row 16.
		g.drawLine((float)(x + xsize*8), (float)(y + ysize*3), (float)(x + xsize*3), (float)(y + ysize*16), mPaint);
	}
}
