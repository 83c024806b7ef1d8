/*
 * Draws two parallel strokes, each leaning so its bottom sits one column left of its top, on an
 * 11-column by 18-row grid laid over a symbol box that is 20 by 23 at scale 2 and 12 by 14
 * otherwise.
 */
package com.dortevio.application.np2600.mathml.module.symbol.newsym;

import android.graphics.Canvas;

import com.dortevio.application.np2600.mathml.graphics.CommonPaint;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.SymbolBox;

public class NPar extends SymbolBox
{
	private CommonPaint mPaint = null;
	public NPar(HandleMathML handle)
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

		sizex = width/col;
		sizey = height/row;

		// Strokes run from row 4 to row 17, one from column 5 to 4 and one from column 7 to 6; at
		// width 12 they start at x + 5.5 and x + 7.6.
		g.drawLine(
				(float) (x + 5* sizex),
				(float) (y + 4 * sizey),

				(float) (x + sizex * 4),
				(float) (y + sizey * 17), 
				mPaint
				);
		g.drawLine(
				(float) (x + 7* sizex),
				(float) (y + 4 * sizey),

				(float) (x + sizex * 6),
				(float) (y + sizey * 17), 
				mPaint
				);
	}

}
