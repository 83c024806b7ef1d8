/*
 * Draws two quarter arcs on an 11-by-18 grid, in a box of 20 by 23 at scale 2 and 12 by 14
 * otherwise. Both ovals span columns 0 to 10. The upper oval covers rows 2 to 9 and the lower one
 * covers rows 9 to 16.
 */
package com.dortevio.application.np2600.mathml.module.symbol.newsym;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.dortevio.application.np2600.mathml.graphics.CommonPaint;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.SymbolBox;

/**
 * Symbol drawn as two quarter arcs meeting at the middle of the box.
 */
public class RightPerson extends SymbolBox {
	private CommonPaint mPaint = null;
	public RightPerson(HandleMathML parent) {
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
		RectF oval = new RectF();
		oval.left = (float)(x + 0*xsize*ex);
		oval.right = (float)(x + 10*xsize*ex);
		oval.top =  (float)(y + 2*ysize*ex);
		oval.bottom = (float)(y + 9*ysize*ex);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(1*ex);
		// Clockwise from three o'clock, 90 to 180 goes from the oval's bottom centre, at column 5,
		// row 9, to its left side at row 5.5.
		g.drawArc(oval, 90, 90, false, mPaint);		
		
		oval.left = (float)(x + 0*xsize*ex);
		oval.right = (float)(x + 10*xsize*ex);
		oval.top =  (float)(y + 9*ysize*ex);
		oval.bottom = (float)(y + 16*ysize*ex);
		// 180 to 270 goes from the left side at row 12.5 up to the top centre, so both arcs meet
		// at column 5, row 9; the STROKE style set above stays on the paint.
		g.drawArc(oval, 180, 90, false, mPaint);			
	}
}
