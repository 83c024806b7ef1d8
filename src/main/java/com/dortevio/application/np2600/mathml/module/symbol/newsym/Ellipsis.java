/*
 * Draws three dots in a horizontal row across the middle of a symbol box, placed on an 11-column
 * by 18-row grid laid over its bounds. The constructor fixes the size at 20 by 23 for scale 2 and
 * 12 by 14 for any other scale. paint derives the cell size from the current width and height each
 * time, so the dots keep their proportions if the box is resized later.
 */
package com.dortevio.application.np2600.mathml.module.symbol.newsym;

import android.graphics.Canvas;

import com.dortevio.application.np2600.mathml.graphics.CommonPaint;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.SymbolBox;

public class Ellipsis extends SymbolBox
{
	private CommonPaint mPaint = null;
	public Ellipsis(HandleMathML handle)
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

		// Dots sit at columns 2, 5 and 8 on row 9, which is half the height; at width 20 those
		// columns land at x + 3.6, x + 9.1 and x + 14.5.
		g.drawPoint(
				(float) (x + sizex * 2*rate),
				(float) (y + sizey * 9*rate), mPaint
				);
		g.drawPoint(
				(float) (x + sizex * 5*rate),
				(float) (y + sizey * 9*rate), mPaint
				);
		g.drawPoint(
				(float) (x + sizex * 8*rate),
				(float) (y + sizey * 9*rate), mPaint
				);

		// The next nine points repeat the three dots shifted one pixel right, one pixel down and
		// both, so each dot is painted as a 2 by 2 pixel block rather than a single point.
		g.drawPoint(
				(float) (x + sizex * 2*rate) + 1,
				(float) (y + sizey * 9*rate), mPaint
				);
		g.drawPoint(
				(float) (x + sizex * 5*rate) + 1,
				(float) (y + sizey * 9*rate), mPaint
				);
		g.drawPoint(
				(float) (x + sizex * 8*rate) + 1,
				(float) (y + sizey * 9*rate), mPaint
				);

		g.drawPoint(
				(float) (x + sizex * 2*rate),
				(float) (y + sizey * 9*rate) + 1, mPaint
				);
		g.drawPoint(
				(float) (x + sizex * 5*rate) ,
				(float) (y + sizey * 9*rate) + 1, mPaint
				);
		g.drawPoint(
				(float) (x + sizex * 8*rate)  ,
				(float) (y + sizey * 9*rate)+ 1, mPaint
				);

		g.drawPoint(
				(float) (x + sizex * 2*rate) + 1,
				(float) (y + sizey * 9*rate) + 1, mPaint
				);
		g.drawPoint(
				(float) (x + sizex * 5*rate) + 1,
				(float) (y + sizey * 9*rate) + 1, mPaint
				);
		g.drawPoint(
				(float) (x + sizex * 8*rate) + 1,
				(float) (y + 9*sizey*rate)+ 1, mPaint
				);
	}

}
