/*
 * Draws an outlined circle inside a symbol box that is 20 by 23 at scale 2 and 12 by 14 at any
 * other scale; paint recomputes the circle from the current width and height.
 */
package com.dortevio.application.np2600.mathml.module.symbol.newsym;

import android.graphics.Canvas;

import com.dortevio.application.np2600.mathml.graphics.CommonPaint;
import com.dortevio.application.np2600.mathml.graphics.CommonRectF;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.SymbolBox;

public class Bigcirc extends SymbolBox
{
	private CommonPaint mPaint = null;
	public Bigcirc(HandleMathML handle)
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

		CommonRectF rectf = new CommonRectF();
		rectf.left = x;
		// Each column is width/11, so 11*sizex equals the full width and the oval is a circle of
		// diameter width, centred vertically; at 20 by 23 its top is y + 1.5 and its bottom y +
		// 21.5.
		rectf.top  = (float) (y + (height - 11*sizex)/2);
		rectf.right  = (float) (x + 11*sizex);
		rectf.bottom = (float) (y+height - (height - 11*sizex)/2);

		// Stroke style makes drawOval outline the circle instead of filling it.
		mPaint.setStyle(CommonPaint.CommonStyle.STROKE);
		mPaint.setAntiAlias(true);
		g.drawOval(rectf, mPaint);
	}

}
