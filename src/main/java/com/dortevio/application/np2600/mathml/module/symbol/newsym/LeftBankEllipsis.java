/*
 * Draws three dots on a diagonal that falls from upper left to lower right, placed on an 11-column
 * by 18-row grid laid over a symbol box. The box is 20 by 23 at scale 2 and 12 by 14 at any other
 * scale, and paint recomputes the cell size from the current width and height on every call.
 */
package com.dortevio.application.np2600.mathml.module.symbol.newsym;

import android.graphics.Canvas;

import com.dortevio.application.np2600.mathml.graphics.CommonPaint;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.SymbolBox;

public class LeftBankEllipsis extends SymbolBox
{
	private CommonPaint mPaint = null;
	public LeftBankEllipsis(HandleMathML handle)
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

		// Dot positions are grid points (1,4), (4,8) and (7,12); in a 20 by 23 box the first lands
		// at x + 1.8, y + 5.1 and the last at x + 12.7, y + 15.3.
		g.drawPoint(
				(float) (x + sizex * 1*rate),
				(float) (y + sizey * 4*rate), mPaint
				);
		g.drawPoint(
				(float) (x + sizex * 4*rate),
				(float) (y + sizey * 8*rate), mPaint
				);
		g.drawPoint(
				(float) (x + sizex * 7*rate),
				(float) (y + sizey *12*rate), mPaint
				);

		// The remaining groups repeat each dot one pixel right, one pixel down and one pixel
		// diagonally, so every dot is a 2 by 2 pixel block.
		g.drawPoint(
				(float) (x + sizex * 1*rate) + 1,
				(float) (y + sizey * 4*rate), mPaint
				);
		g.drawPoint(
				(float) (x + sizex * 4*rate) + 1,
				(float) (y + sizey * 8*rate), mPaint
				);
		g.drawPoint(
				(float) (x + sizex * 7*rate) + 1,
				(float) (y + sizey * 12*rate), mPaint
				);

		g.drawPoint(
				(float) (x + sizex * 1*rate),
				(float) (y + sizey * 4*rate) + 1, mPaint
				);
		g.drawPoint(
				(float) (x + sizex * 4*rate),
				(float) (y + sizey * 8*rate) + 1, mPaint
				);
		g.drawPoint(
				(float) (x + sizex * 7*rate),
				(float) (y + sizey * 12*rate) + 1, mPaint
				);

		g.drawPoint(
				(float) (x + sizex * 1*rate) + 1,
				(float) (y + sizey * 4*rate) + 1, mPaint
				);
		g.drawPoint(
				(float) (x + 4*sizex*rate)+ 1,
				(float) (y + 8*sizey*rate) + 1, mPaint
				);
		g.drawPoint(
				(float) (x + sizex * 7*rate)+ 1,
				(float) (y + sizey * 12*rate) + 1, mPaint
				);
	}

}
