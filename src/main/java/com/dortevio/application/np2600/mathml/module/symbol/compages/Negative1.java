/*
 * Supplies the fixed-size -1 superscript box: createNegative1 sizes it from the handle's scale and
 * sets its <mn>-1</mn> tag, and paint draws the text with the box's own paint.
 */
package com.dortevio.application.np2600.mathml.module.symbol.compages;

import android.graphics.Canvas;

import com.dortevio.application.np2600.mathml.graphics.CommonPaint;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.SymbolBox;

public class Negative1 extends SymbolBox
{
	private CommonPaint mPaint = null;
	public Negative1(HandleMathML handle)
	{ 
		super(handle);
		mPaint = new CommonPaint();
	}

	public static Negative1 createNegative1(HandleMathML handle)
	{
		Negative1 box = new Negative1(handle);

		int w,h;
		// Scale 1 gives a 7 by 7 box; scale 2 and any other value give 14 by 14.
		switch(handle.getScale()){
		case 1:
			w=7;
			h=7;
			break;
		case 2:
			w=14;
			h=14;
			break;
		default:
			w=14;
			h=14;
			break;
		}
		box.setSize(w, h);
		box.setminiSize(w, h);

		box.setFont(12);
		box.setMathTag("<mn>-1</mn>");

		return box;
	}

	public void paint(Canvas g)
	{
		// The text baseline sits scale*2 below the box top, e.g. y + 4 at scale 2, and both
		// coordinates are truncated to int.
		g.drawText("-1", (int) x, (int) y + handle.getScale() * 2, mPaint);
	}
}
