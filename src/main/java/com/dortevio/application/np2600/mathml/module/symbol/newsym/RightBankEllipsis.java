/*
 * Draws three dots that step up to the right, in a box of 20 by 23 at scale 2 and 12 by 14
 * otherwise. Dot positions come from an 11-by-18 grid over the current width and height. Every dot
 * is drawn with the shared paint through four drawPoint calls.
 */
package com.dortevio.application.np2600.mathml.module.symbol.newsym;

import android.graphics.Canvas;

import com.dortevio.application.np2600.mathml.graphics.CommonPaint;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.SymbolBox;

/**
 * Three dots rising to the right; each dot is a 2x2 block of points.
 */
public class RightBankEllipsis extends SymbolBox {
	private CommonPaint mPaint = null;
	public RightBankEllipsis(HandleMathML parent) {
		super(parent);
		if(parent.getScale() == 2) {
			setSize(20, 23);
			setminiSize(20, 23);
		} else {
			setSize(12, 14);
			setminiSize(12,14);
		}
		
		mPaint = new CommonPaint();
	}
	@Override
	public void paint(Canvas g) {
		super.paint(g);
		double rowC = 11;
		double colC = 18;
		double xsize = width/rowC;
		double ysize = height/colC;		
		// ex scales both the grid position and the one-pixel offset; at 1 it leaves the positions
		// as they are.
		int ex = 1;
		// Dots sit at columns 2, 5, 9 and rows 12, 8, 4; at scale 2 the top dot lands near x+16.4,
		// y+5.1.
		g.drawPoint((float)(x + xsize*2*ex), (float)(y + ysize*12*ex),mPaint);
		g.drawPoint((float)(x + xsize*5*ex), (float)(y + ysize*8*ex),mPaint);
		g.drawPoint((float)(x + xsize*9*ex), (float)(y + ysize*4*ex),mPaint);
		
		// Each later group of three shifts all the dots right, down, or both by ex, which fills
		// each dot's block.
		g.drawPoint((float)(x + xsize*2*ex) +ex, (float)(y + ysize*12*ex), mPaint);
		g.drawPoint((float)(x + xsize*5*ex) +ex, (float)(y + ysize*8*ex), mPaint);
		g.drawPoint((float)(x + xsize*9*ex) +ex, (float)(y + ysize*4*ex), mPaint);
		
		g.drawPoint((float)(x + xsize*2*ex) , (float)(y + ysize*12*ex)+ex, mPaint);
		g.drawPoint((float)(x + xsize*5*ex) , (float)(y + ysize*8*ex)+ex, mPaint);
		g.drawPoint((float)(x + xsize*9*ex) , (float)(y + ysize*4*ex)+ex, mPaint);
		
		g.drawPoint((float)(x + xsize*2*ex) +ex, (float)(y + ysize*12*ex)+ex, mPaint);
		g.drawPoint((float)(x + xsize*5*ex) +ex, (float)(y + ysize*8*ex)+ex, mPaint);
		g.drawPoint((float)(x + xsize*9*ex) +ex, (float)(y + ysize*4*ex)+ex, mPaint);

	}
}
