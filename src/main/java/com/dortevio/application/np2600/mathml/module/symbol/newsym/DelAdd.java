/*
 * Draws a symbol from three straight strokes placed on an 11-column by 18-row grid laid over the
 * box, which is 20 by 23 at scale 2 and 12 by 14 otherwise.
 */
package com.dortevio.application.np2600.mathml.module.symbol.newsym;

import android.graphics.Canvas;

import com.dortevio.application.np2600.mathml.graphics.CommonPaint;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.SymbolBox;

public class DelAdd extends SymbolBox
{
	private CommonPaint mPaint = null;
	public DelAdd(HandleMathML handle)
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
		// One grid cell is width/11 by height/18; at 12 by 14 a cell is about 1.09 by 0.78 pixels,
		// so row 3 lands at y + 2.33.
		sizex = width/col*rate;
		sizey = height/row*rate;

		// Horizontal bars at rows 3 and 10 span columns 1 to 9; the vertical stroke at column 5
		// runs from row 6 to row 16 and crosses the lower bar.
		g.drawLine(
				(float) (x + 1*sizex*rate),
				(float) (y + 3*sizey*rate), 
				(float) (x + 9*sizex*rate),
				(float) (y + 3*sizey*rate), 
				mPaint);
		g.drawLine(
				(float) (x + 1*sizex*rate),
				(float) (y + 10*sizey*rate), 
				(float) (x + 9*sizex*rate),
				(float) (y + 10*sizey*rate), 
				mPaint);
		g.drawLine(
				(float) (x + 5*sizex*rate),
				(float) (y + 6*sizey*rate), 
				(float) (x + 5*sizex*rate),
				(float) (y + 16*sizey*rate), 
				mPaint);
	}

}
