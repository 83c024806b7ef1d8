/*
 * Draws two parallel lines with a one-sided barb at each end and one editable box below, mapped to
 * the one-slot <mdbalanceharu> template. Sizing, main child, spacing and MathML assignment match
 * the plain one-box double-line symbol. paint adds the barbs.
 */
package com.dortevio.application.np2600.GongshiView.com.symbol.chymist;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dortevio.application.np2600.GongshiView.com.Box;
import com.dortevio.application.np2600.GongshiView.com.Handle;
import com.dortevio.application.np2600.GongshiView.com.SymbolBox;

import org.w3c.dom.Node;

public class DownBalanceHaru extends SymbolBox{
	static final int FIX_HEIGHT=6;
	static final int FIX_WIDTH=1;		
	private Box downBox;
	Paint mPaint;
	public DownBalanceHaru(Handle p_handle)
	{
		super(p_handle);
		setMathTag("<mdbalanceharu><mrow>#1#</mrow></mdbalanceharu>");
		mPaint=new Paint();
		
		int w=p_handle.getScale()*7;
		int dis=FIX_HEIGHT/p_handle.getScale();		
		// Scale 1 gives 7 by 14. Scale 2 gives 14 by 22, because integer division drops dis to 3.
		int h=p_handle.getScale()*(dis+8);
		setSize(w,h);
		setminiSize(w,h);
		addBox();
		mainChild=downBox;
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
		int upspace=1*handle.getScale();
		//四条边
		
		p_Painter.drawLine(x, y+upspace+FIX_HEIGHT/2-FIX_WIDTH,x+width, y+FIX_HEIGHT/2+upspace-FIX_WIDTH, mPaint);
		p_Painter.drawLine(x, y+upspace+FIX_HEIGHT/2+FIX_WIDTH,x+width, y+FIX_HEIGHT/2+upspace+FIX_WIDTH, mPaint);
		
		// The upper line gets a barb going up and left from its right end. The lower line gets one
		// going down and right from its left end. Each barb is scale pixels long.
		p_Painter.drawLine(x+width, y+FIX_HEIGHT/2+upspace-FIX_WIDTH, x+width-btAngLen,y+FIX_HEIGHT/2+upspace-btAngLen-FIX_WIDTH,mPaint);		
		p_Painter.drawLine(x, y+FIX_HEIGHT/2+upspace+FIX_WIDTH,x+btAngLen,y+FIX_HEIGHT/2+upspace+btAngLen+FIX_WIDTH,mPaint);		
		
		// The box starts 6 pixels below upspace, which at scale 1 clears both lines and their
		// barbs.
		downBox.setLocation(x+(width-downBox.getWidth())/2,y+upspace+FIX_HEIGHT);
		downBox.paint(p_Painter);			
	}

	@Override
	public void setSpace() {
		downBox.setHspace(FIX_WIDTH*2);
		downBox.setVspace(10*handle.getScale()+FIX_HEIGHT);		
	}

	@Override
	public void allotMathML_to_children(Node node)
	{
		Node n1=node.getFirstChild();;
		Box childBox=children.get("#1#");
		childBox.allotMathML_to_children(n1);
	}
}
