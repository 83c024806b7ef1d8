/*
 * Draws three dots, one above two, in a box of 20 by 23 at scale 2 and 12 by 14 otherwise. Dot
 * positions come from an 11-by-18 grid over the current size. Each dot takes four drawPoint calls
 * offset by ex, so it covers two pixels in each direction.
 */
package com.dortevio.application.np2600.mathml.module.symbol.newsym;

import android.graphics.Canvas;

import com.dortevio.application.np2600.mathml.graphics.CommonPaint;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.SymbolBox;

/**
 * Three dots in a triangle, one above and two below; each dot is a 2x2 block of points.
 */
public class Therefore extends SymbolBox {
	private CommonPaint mPaint = null;
	public Therefore(HandleMathML parent) {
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
		double xsize = width/rowC;
		double ysize = height/colC;		
		int ex = 1;
		// Top dot at column 4, row 8; at scale 1 a cell is 12/11 by 14/18, so the dot lands near
		// x+4.4, y+6.2.
		g.drawPoint((float)(x + xsize*4*ex), (float)(y + ysize*8*ex),mPaint);
		g.drawPoint((float)(x + xsize*4*ex) +ex, (float)(y + ysize*8*ex), mPaint);
		g.drawPoint((float)(x + xsize*4*ex) , (float)(y + ysize*8*ex)+ex, mPaint);
		g.drawPoint((float)(x + xsize*4*ex) +ex, (float)(y + ysize*8*ex)+ex, mPaint);
		
		// Lower left dot at column 2, row 12.
		g.drawPoint((float)(x + xsize*2*ex), (float)(y + ysize*12*ex),mPaint);		
		g.drawPoint((float)(x + xsize*2*ex) +ex, (float)(y + ysize*12*ex), mPaint);
		g.drawPoint((float)(x + xsize*2*ex) , (float)(y + ysize*12*ex)+ex, mPaint);
		g.drawPoint((float)(x + xsize*2*ex) +ex, (float)(y + ysize*12*ex)+ex, mPaint);
		
		// Lower right dot at column 6, row 12, which puts the top dot midway between the two lower
		// ones.
		g.drawPoint((float)(x + xsize*6*ex), (float)(y + ysize*12*ex),mPaint);		
		g.drawPoint((float)(x + xsize*6*ex) +ex, (float)(y + ysize*12*ex), mPaint);
		g.drawPoint((float)(x + xsize*6*ex) , (float)(y + ysize*12*ex)+ex, mPaint);
		g.drawPoint((float)(x + xsize*6*ex) +ex, (float)(y + ysize*12*ex)+ex, mPaint);
	
	}
}
