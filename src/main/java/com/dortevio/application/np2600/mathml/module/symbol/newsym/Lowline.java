/*
 * Holds one child box in slot #001# and draws a line under it. The constructor creates the child,
 * registers it in the children table and makes it the main child. paint centres the child
 * horizontally, paints it and then draws the underline. setSpace derives the box's over and under
 * heights from the child's height.
 */
package com.dortevio.application.np2600.mathml.module.symbol.newsym;

import android.graphics.Canvas;

import com.dortevio.application.np2600.mathml.graphics.CommonPaint;
import com.dortevio.application.np2600.mathml.module.BoxBasic;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.MathMLParseTemplet;
import com.dortevio.application.np2600.mathml.module.SymbolBox;

public class Lowline extends SymbolBox
{
	private CommonPaint mPaint = null;
	private BoxBasic childBox;

	public Lowline(HandleMathML handle)
	{ 
		super(handle);
		int scale = handle.getScale();
		setSize(5*scale, 15*scale);
		setminiSize(5*scale, 15*scale);
		// The child must exist before resize runs and before mainChild is taken from it, so addBox
		// has to come first.
		addBox();
		resize();

		mainChild = childBox;
		mPaint = new CommonPaint();
	}

	public void addBox()
	{
		childBox = BoxBasic.createStandardBox(handle);
		int scale = handle.getScale();
		// The child starts 13*scale tall, e.g. 26 at scale 2, inside an outer box 15*scale tall.
		childBox.setHeight(13 * scale);
		childBox.setMiniHeight(13 * scale);
		childBox.setID("#001#");
		childBox.setParent(this);

		// Storing the child under its ID lets lookups by the slot key #001# find it.
		children.put(childBox.getID(), childBox);
	}

	public void paint(Canvas g)
	{
		super.paint(g);

		// The child is repositioned on every paint so it follows the outer box's x and y, centred
		// by (outer width - child width) / 2.
		childBox.setLocation(
				x + (getWidth() - childBox.getWidth())/2,
				y);
		childBox.paint(g);

		float rate=handle.getScale();

		float tempW = childBox.getWidth();

		float space = 2f;

		// underline drawn just above the bottom of the child box
		g.drawLine(
				(float) x,
				(float) (y + childBox.getHeight()-space),
				(float) (x+tempW),
				(float) (y + childBox.getHeight()-space),
				mPaint);
	}

	public void setSpace()
	{
		childBox.setHspace(0);
		childBox.setVspace(2);

		// The child's height is split between over and under heights, with 2 extra below; a
		// 26-pixel child gives 13 above and 15 below.
		setOverh(childBox.getHeight()/2);
		setUnderh(childBox.getHeight()/2 + 2);
	}

	public MathMLParseTemplet[] getMathMLParseTemplet()
	{
		// Each template pairs a slot key with the MathML tags accepted for it, here mrow for both.
		return new MathMLParseTemplet[]{
				new MathMLParseTemplet("#001#",new String[]{"mrow"}), 
				new MathMLParseTemplet("#002#",new String[]{"mrow"}), 
		};
	}

}
