/*
 * Draws a shallow arc over a standard child box, with an outer box of 5s by 14s. paint strokes the
 * arc across the top 14 pixels as wide as the child, then places the child 8 pixels down at the
 * left edge. setSpace matches this by putting half the child's height plus 8 above the baseline.
 * The arc and the offsets are fixed pixel counts that do not change with scale.
 */
package com.dortevio.application.np2600.mathml.module.symbol.newsym;

import android.graphics.Canvas;

import com.dortevio.application.np2600.mathml.graphics.CommonPaint;
import com.dortevio.application.np2600.mathml.graphics.CommonRectF;
import com.dortevio.application.np2600.mathml.module.BoxBasic;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.MathMLParseTemplet;
import com.dortevio.application.np2600.mathml.module.SymbolBox;

/**
 * Arc drawn over a standard child box.
 */
public class Overparenthesis extends SymbolBox {
	private BoxBasic	box;
	private CommonPaint mPaint = null;
	public Overparenthesis(HandleMathML parent) {
		super(parent);
		int s = parent.getScale();
		float w = 5 * s;
		float h = 14 * s;
		setSize(w, h);
		setminiSize(w, h);
		
		addBox();
		resize();
		mainChild = box;
		mPaint = new CommonPaint();
	}

	@Override
	public void addBox() {
		box = BoxBasic.createStandardBox(this.handle);
		box.setID("#001#");
		box.setParent(this);
		children.put(box.getID(), box);
	}
	
	@Override
	public void paint(Canvas g) {
		super.paint(g);
		//顶端弧线
		CommonRectF oval = new CommonRectF();
		oval.left = x;
		oval.top = y+1;
		oval.right = x+box.getWidth();
		oval.bottom = y+14;		
		mPaint.setStyle(CommonPaint.CommonStyle.STROKE);
		mPaint.setAntiAlias(true);
		// Angles run clockwise from three o'clock, so 210 to 330 is the top third of the oval and
		// is symmetric about its highest point.
		g.drawArc(oval,210, 120, false, mPaint);
		
		// The arc's ends sit near y+4.25 (centre y+7.5, radius 6.5, sin 210 = -0.5), so a child at
		// y+8 stays below them.
		box.setLocation(x, y+8);
		box.paint(g);
	}
	
	@Override
	public void setSpace() {
		box.setHspace(0);
		box.setVspace(8);
		setOverh(box.getHeight()/2+8);
		setUnderh(box.getHeight()/2);
	}
	@Override
	public MathMLParseTemplet[] getMathMLParseTemplet() {
		return new MathMLParseTemplet[] {
				new MathMLParseTemplet("#001#",new String[]{"mrow"}),
				new MathMLParseTemplet()
		};
	}
}
