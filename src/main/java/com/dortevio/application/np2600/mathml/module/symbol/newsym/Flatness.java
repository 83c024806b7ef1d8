/*
 * Outlines a parallelogram whose top edge sits two columns right of its bottom edge, drawn on an
 * 11-column by 18-row grid laid over a symbol box that is 20 by 23 at scale 2 and 12 by 14
 * otherwise.
 */
package com.dortevio.application.np2600.mathml.module.symbol.newsym;

import android.graphics.Canvas;

import com.dortevio.application.np2600.mathml.graphics.CommonPaint;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.SymbolBox;

public class Flatness extends SymbolBox
{
	private CommonPaint mPaint = null;
	public Flatness(HandleMathML handle)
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
		// A cell is width/11 by height/18, so at 20 by 23 row 7 lands at y + 8.9 and row 11 at y +
		// 14.1.
		sizex = width/col*rate;
		sizey = height/row*rate;

		// The top edge runs along row 7 from column 4 to 10 and the bottom edge along row 11 from
		// column 2 to 8; the two side strokes join their ends, each shifting two columns left over
		// four rows.
		g.drawLine(
				(float) (x + 4*sizex*rate),
				(float) (y + sizey * 7*rate),

				(float) (x + sizex * 10*rate),
				(float) (y + sizey * 7*rate), 
				mPaint
				);
		g.drawLine(
				(float) (x + 4*sizex*rate),
				(float) (y + sizey * 7*rate),

				(float) (x + sizex *2*rate),
				(float) (y + sizey * 11*rate), 
				mPaint
				);
		g.drawLine(
				(float) (x + sizex * 10*rate),
				(float) (y + sizey * 7*rate),

				(float) (x + sizex * 8*rate),
				(float) (y + sizey * 11*rate), 
				mPaint
				);
		g.drawLine(
				(float) (x + sizex * 2*rate),
				(float) (y + 11*sizey*rate),

				(float) (x + sizex * 8*rate),
				(float) (y + sizey * 11*rate), 
				mPaint
				);
	}

}
