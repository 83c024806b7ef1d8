/*
 * Draws an outlined triangle pointing left on an 11-column by 18-row grid laid over a symbol box,
 * with its apex at the left edge around rows 8 and 9 and its vertical side at column 9. hDrawline
 * converts grid points to pixels for every stroke. The box is 20 by 23 at scale 2 and 12 by 14
 * otherwise.
 */
package com.dortevio.application.np2600.mathml.module.symbol.newsym;

import android.graphics.Canvas;

import com.dortevio.application.np2600.mathml.graphics.CommonPaint;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.SymbolBox;

public class LeftTriangle extends SymbolBox
{
	private CommonPaint mPaint = null;
	public LeftTriangle(HandleMathML handle)
	{ 
		super(handle);
		if(handle.getScale() == 2)
		{
			setSize(20, 23);
			setminiSize(20, 23);
		}else{
			setSize(12, 14);
			setminiSize(12, 14);
		}
		
		mPaint = new CommonPaint();
	}

	public void paint(Canvas g)
	{
		super.paint(g);
		double sizex;
		double sizey;
		double col = 11;
		double row = 18;

		double rate=1;
		sizex = width/col*rate;
		sizey = height/row*rate;

		// Each slanted edge is drawn four times with its endpoints shifted by one grid cell, which
		// thickens the upper edge from the apex up to the corner at rows 3 to 4.
		hDrawline(0, 8, 9, 3, sizex, sizey, g);
		hDrawline(0, 9, 10, 3, sizex, sizey, g);
		hDrawline(1, 8, 9, 4, sizex, sizey, g);
		hDrawline(1, 9, 10, 4, sizex, sizey, g);

		hDrawline(0, 8, 9, 13, sizex, sizey, g);
		hDrawline(0, 9, 10, 13, sizex, sizey, g);
		hDrawline(1, 8, 9, 14, sizex, sizey, g);
		hDrawline(1, 9, 10, 14, sizex, sizey, g);

		// The vertical side runs from row 3 to row 14 and is repeated one pixel to the right to
		// match the thickened edges.
		hDrawline(9, 3, 9, 14, sizex, sizey, g);
		g.drawLine(
				(float) (x + sizex*9) + 1,
				(float) (y + sizey*3),
				(float) (x + sizex*9) + 1,
				(float) (y + sizey*14),
				mPaint);
	}

	/**
	 * Grid coordinates are scaled by the cell size and offset by the box's own x and y fields,
	 * e.g. column 9 at width 12 lands at x + 9.8.
	 */
	private void hDrawline(int x1,int y1,int x2,int y2,double sizex,double sizey,Canvas g)
	{
		g.drawLine(
				(float) (x+ x1*sizex),
				(float) (y+ y1*sizey),
				(float) (x+ x2*sizex),
				(float) (y+ y2*sizey),
				mPaint);
	}
}
