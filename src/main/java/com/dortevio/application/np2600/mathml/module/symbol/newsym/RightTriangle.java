/*
 * Draws a triangle that points right, in a box of 20 by 23 at scale 2 and 12 by 14 otherwise.
 * paint sets the size of cells on an 11-by-18 grid. hDrawline turns grid points into pixels and
 * joins them with the shared paint.
 */
package com.dortevio.application.np2600.mathml.module.symbol.newsym;

import android.graphics.Canvas;

import com.dortevio.application.np2600.mathml.graphics.CommonPaint;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.SymbolBox;

/**
 * Symbol drawn from straight strokes on an 11 x 18 grid.
 */
public class RightTriangle extends SymbolBox {
	private CommonPaint mPaint = null;
	public RightTriangle(HandleMathML parent) {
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
		xsize *= ex;
		ysize *= ex;
		// Upper edge: four strokes from tips at columns 9 and 10, rows 8 and 9, to the left side
		// at rows 3 and 4, which makes the edge several pixels thick.
		this.hDrawline(10, 8, 1, 3, xsize, ysize, g);
		this.hDrawline(10, 9, 0, 3, xsize, ysize, g);
		this.hDrawline(9, 8, 1, 4, xsize, ysize, g);
		this.hDrawline(9, 9, 0, 4, xsize, ysize, g);
		// Lower edge, the mirror of the upper one: the same tips, ending at rows 13 and 14.
		this.hDrawline(10, 8, 1, 13, xsize, ysize, g);
		this.hDrawline(10, 9, 0, 13, xsize, ysize, g);
		this.hDrawline(9, 8, 1, 14, xsize, ysize, g);
		this.hDrawline(9, 9, 0, 14, xsize, ysize, g);
		this.hDrawline(1, 3, 1, 14, xsize, ysize, g);
		// The left edge is column 1 from row 3 to row 14, drawn twice, with the second copy one
		// pixel further left.
		g.drawLine((float)(x + xsize*1) - 1, (float)(y + ysize*3), (float)(x + 1*xsize) - 1, (float)(y + ysize*14), mPaint);
	}
	
	/** Draws a line between two grid points. */
	private void hDrawline(int startX, int startY, int endX, int endY, double xsize, double ysize, Canvas g) {
		g.drawLine((float)(x + startX*xsize), (float)(y + startY*ysize), (float)(x + endX*xsize), (float)(y + endY*ysize), mPaint);
	}
}
