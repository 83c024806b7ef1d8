/*
 * Places a small child box above a right arrow, with sizes taken from the handle's scale s. The
 * constructor sets the outer size to 5s by 11s and builds the child through addBox. It then calls
 * resize and records the child as mainChild. paint centres the child at the top and draws the
 * shaft 3 pixels below the child's bottom edge. Two quarter arcs close the shaft's right end.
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
 * Small child box with a horizontal line under it whose right end
 * is closed by two arcs forming the arrow head.
 */
public class OverRightArrow extends SymbolBox {
	/**
	 * Only child, stored under id "#001#" and also used as mainChild.
	 */
	private BoxBasic	box;
	/**
	 * Created last in the constructor, so it is still null while super(parent) runs.
	 */
	private CommonPaint mPaint = null;
	
	public OverRightArrow(HandleMathML parent) {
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
		box = BoxBasic.createSmallBox(this.handle);
		int s = handle.getScale();
		box.setHeight(s*4);
		box.setMiniHeight(s*4);
		
		box.setID("#001#");
		box.setParent(this);
		children.put(box.getID(), box);
	}
	
	@Override
	public void paint(Canvas g) {
		super.paint(g);
		
		box.setLocation(x+(getWidth()-box.getWidth())/2, y);
		box.paint(g);
		
		float space = 2;
		// Arc radius 2s+2, which gives 4 pixels at scale 1 and 6 at scale 2.
		float scale = handle.getScale()*space + 2;
		float w = getWidth();
		g.drawLine(x, y+box.getHeight() - 1+4 , x+ w, y+box.getHeight()-1+4, mPaint);
		
		CommonRectF oval = new CommonRectF();
		oval.left = x + w - scale;
		oval.top = y + box.getHeight() - 1+4 - 2*scale;
		oval.right = x+ w  + scale;
		oval.bottom = y + box.getHeight() - 1 + 4;
		mPaint.setStyle(CommonPaint.CommonStyle.STROKE);
		mPaint.setAntiAlias(true);

		// Angles run clockwise from three o'clock, so 90 to 180 goes from the oval's bottom, at
		// the shaft's end, up to its left side and draws the upper barb.
		g.drawArc(oval, 90, 90, false, mPaint);
		
		oval.left = x + w - scale;
		oval.top = y + box.getHeight() - 1+4 ;
		oval.right = x+ w + scale;
		oval.bottom = y + box.getHeight() - 1+4 + 2*scale;
		mPaint.setStyle(CommonPaint.CommonStyle.STROKE);
		mPaint.setAntiAlias(true);

		// Here 180 to 270 goes from the lower oval's left side up to its top, which is the shaft's
		// end, and draws the lower barb.
		g.drawArc(oval, 180, 90, false, mPaint);
	}
	@Override
	public void setSpace() {
		box.setHspace(0);
		// Both this and the space below the baseline are 4s-4, which is 0 at scale 1.
		box.setVspace(4*handle.getScale()-4);
		setOverh(box.getHeight());
		setUnderh(4*handle.getScale()-4);
	}
	@Override
	public MathMLParseTemplet[] getMathMLParseTemplet() {
		return new MathMLParseTemplet[] {
				new MathMLParseTemplet(),
				new MathMLParseTemplet("#001#",new String[]{"mrow"})
		};
	}

}
