/*
 * Draws an ellipse around one small editable box, as a fixed 24 by 24 symbol whose MathML template
 * holds that single slot.
 */
package com.dortevio.application.np2600.GongshiView.com.symbol.chymist;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.dortevio.application.np2600.GongshiView.com.Box;
import com.dortevio.application.np2600.GongshiView.com.Handle;
import com.dortevio.application.np2600.GongshiView.com.SymbolBox;

import org.w3c.dom.Node;

public class AtomicNucleusnucleus extends SymbolBox{
	private Box nucleusBox;//原子核box
	private Paint mPaint;
	public AtomicNucleusnucleus(Handle p_handle)
	{
		super(p_handle);
		setMathTag("<matomic><mrow>#1#</mrow></matomic>");		
		setSize(24, 24);
		setminiSize(24,24);
		addBox();
		mainChild=nucleusBox;		
		mPaint=new Paint();
	}

	@Override
	public void paint(Canvas g) {
		super.paint(g);
		mPaint.setStyle(Paint.Style.STROKE);
		RectF f=new RectF();		
		// The oval leaves 3 pixels free at the bottom, matching the 3-pixel top inset given to the
		// inner box below.
		f.set(x, y, x+width,y+height-3);		
		g.drawOval(f, mPaint);		
		nucleusBox.setLocation(x+6,y+3);
		nucleusBox.paint(g);
	}

	@Override
	public void addBox() {
		// The inner box is fixed at 10 wide, so with its 6-pixel left inset it ends at 16, inside
		// the 24-wide oval.
		nucleusBox=createSmallBox(handle);
		nucleusBox.setMiniWidth(10);
		nucleusBox.setWidth(10);
		nucleusBox.setID("#1#");
		nucleusBox.setParent(this);
		children.put(nucleusBox.getID(), nucleusBox);
	}

	@Override
	public void setSpace() {
		nucleusBox.setHspace(8);
		nucleusBox.setVspace(8);
	}

	@Override
	public void allotMathML_to_children(Node node) {
		Node n=node.getFirstChild();
		// Unlike the two-slot symbols, the slot receives the child nodes of the first element
		// rather than the element itself.
		children.get("#1#").allotMathML_to_children(n.getChildNodes());
	}

}
