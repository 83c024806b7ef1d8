/*
 * Draws a right-pointing arrow with a single editable box beneath it, mapped to the one-slot
 * <mdarrow> template. The constructor sizes the symbol from the scale and makes that box the main
 * child. paint draws the arrow near the top, then centres and paints the box.
 */
package com.dortevio.application.np2600.GongshiView.com.symbol.chymist;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dortevio.application.np2600.GongshiView.com.Box;
import com.dortevio.application.np2600.GongshiView.com.Handle;
import com.dortevio.application.np2600.GongshiView.com.SymbolBox;

import org.w3c.dom.Node;

public class DownArrow extends SymbolBox{
	static final int FIX_HEIGHT=6;
	static final int FIX_WIDTH=1;	
	private Box downBox;
	Paint mPaint;
	public DownArrow(Handle p_handle)
	{
		super(p_handle);	
		int w=p_handle.getScale()*7;
		int dis=FIX_HEIGHT/p_handle.getScale();		
		// The height term is half that of the two-box arrow: scale 1 gives 7 by 14, and scale 2
		// gives 14 by 22.
		int h=p_handle.getScale()*(dis+8);
		setSize(w,h);
		setminiSize(w,h);
		addBox();
		mainChild=downBox;
		mPaint=new Paint();		
		setMathTag("<mdarrow><mrow>#1#</mrow></mdarrow>");
	}

	@Override
	public void addBox() {
		downBox=createStandardBox(handle);
		downBox.setID("#1#");
		downBox.setParent(this);
		children.put(downBox.getID(), downBox);		
	}

	@Override
	public void paint(Canvas p_Painter) {
		super.paint(p_Painter);
		int btAngLen=1*handle.getScale();
		// The shaft sits upspace plus 3 pixels below the top. The box starts 6 pixels below
		// upspace, under the head strokes.
		int upspace=1*handle.getScale();
		//三条边		
		p_Painter.drawLine(x, y+upspace+FIX_HEIGHT/2,x+width, upspace+(y+FIX_HEIGHT/2), mPaint);
		p_Painter.drawLine(x+width, y+FIX_HEIGHT/2+upspace, x+width-btAngLen,y+FIX_HEIGHT/2+upspace-btAngLen,mPaint);		
		p_Painter.drawLine(x+width, y+FIX_HEIGHT/2+upspace, x+width-btAngLen,y+FIX_HEIGHT/2+upspace+btAngLen,mPaint);		
		
		downBox.setLocation(x+(width-downBox.getWidth())/2,y+upspace+FIX_HEIGHT);
		downBox.paint(p_Painter);			
	}

	@Override
	public void setSpace() {
		downBox.setHspace(FIX_WIDTH*2);
		// Vertical space reserves 10 per scale plus the 6-pixel gap, which is 16 at scale 1.
		downBox.setVspace(10*handle.getScale()+FIX_HEIGHT);		
	}

	@Override
	public void allotMathML_to_children(Node node) {
		Node n1=node.getFirstChild();
		Box childBox=children.get("#1#");
		childBox.allotMathML_to_children(n1);
	}
}
