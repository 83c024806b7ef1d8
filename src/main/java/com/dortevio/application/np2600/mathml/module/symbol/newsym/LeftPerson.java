/*
 * Strokes two quarter-ellipse arcs on an 11-column by 18-row grid laid over a symbol box; they
 * meet at column 5, row 9 and both open out to column 10, forming a curved angle that points left.
 * The box is 20 by 23 at scale 2 and 12 by 14 otherwise.
 */
package com.dortevio.application.np2600.mathml.module.symbol.newsym;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.dortevio.application.np2600.mathml.graphics.CommonPaint;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.SymbolBox;

public class LeftPerson extends SymbolBox
{
	private CommonPaint mPaint = null;
	public LeftPerson(HandleMathML handle)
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

		RectF rectf = new RectF();
		// The arc bounds are built from sizex and sizey, offset by the box's x and y.
		rectf.left = (float) (x + sizex*0.0*rate);
		rectf.right = (float) (x + sizex*10*rate);
		rectf.top = (float) (y + sizey*2*rate);
		rectf.bottom = (float) (y + sizey*9*rate);

		// Stroke style with width 1 keeps drawArc to an outline, and passing false for useCenter
		// stops the arcs from being joined to the oval centres.
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth((float) (rate*1));
		// Android measures angles clockwise from three o'clock, so a sweep from 0 to 90 runs from
		// the oval's right end at row 5.5 down to its bottom centre at column 5, row 9.
		g.drawArc(rectf, 0, 90, false, mPaint);

		rectf.left = (float) (x + sizex*0.0*rate);
		rectf.right = (float) (x + sizex*10*rate);
		rectf.top = (float) (y + sizey*9*rate);
		rectf.bottom = (float) (y + sizey*16*rate);

		// A sweep from 270 to 360 runs from this oval's top centre, the same point at column 5,
		// row 9, to its right end at row 12.5, so the two arcs join.
		g.drawArc(rectf, 270, 90, false, mPaint);
	}

}
