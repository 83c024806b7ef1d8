/*
 * Draws a right arrow above a standard child box of height 11s, inside an outer box of 5s by 11s.
 * paint draws the arrow in the top rows with barbs of length s+1. It then centres the child just
 * under the lower barb. setSpace splits the child's height evenly about the baseline and adds 2s
 * above it to make room for the arrow.
 */
package com.dortevio.application.np2600.mathml.module.symbol.newsym;

import android.graphics.Canvas;

import com.dortevio.application.np2600.mathml.graphics.CommonPaint;
import com.dortevio.application.np2600.mathml.module.BoxBasic;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.MathMLParseTemplet;
import com.dortevio.application.np2600.mathml.module.SymbolBox;

/**
 * Right-pointing arrow drawn above a standard child box.
 */
public class OverUpRightArrow extends SymbolBox {
	private BoxBasic	box;
	private CommonPaint mPaint = null;
	public OverUpRightArrow(HandleMathML parent) {
		super(parent);
		int s = parent.getScale();
		float w = 5 * s;
		float h = 11 * s;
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
		int s = handle.getScale();
		box.setHeight(s*11);
		box.setMiniHeight(s*11);
		
		box.setID("#001#");
		box.setParent(this);
		children.put(box.getID(), box);
	}
	
	@Override
	public void paint(Canvas g) {
		super.paint(g);	
		// Barb length, which is also the shaft's depth below the top: 2 pixels at scale 1, 3 at
		// scale 2.
		float scale = handle.getScale()+1;
		float w = getWidth()-2;
		//顶端箭头
		g.drawLine(x+ w - scale, y , x+ w, y+scale, mPaint);
		//横线
		g.drawLine(x, y + scale , x+ w, y+scale, mPaint);
		//底端箭头
		g.drawLine(x+ w - scale, y+scale + scale , x+ w, y + scale, mPaint);
		// The lower barb ends at y+2*scale, so the child's top starts 2 pixels above that point,
		// at y+2 for scale 1.
		box.setLocation(x+(getWidth()-box.getWidth())/2, y+2*scale-2);
		box.paint(g);
	}
	
	@Override
	public void setSpace() {
		box.setHspace(0);
		box.setVspace(2*handle.getScale());
		setOverh(box.getHeight()/2+2*handle.getScale());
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
