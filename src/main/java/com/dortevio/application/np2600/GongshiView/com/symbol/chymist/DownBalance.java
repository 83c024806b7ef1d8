/*
 * Draws two parallel horizontal lines with one editable box below them, mapped to the one-slot
 * <mdbalance> template. The constructor sizes the symbol from the scale and makes the box the main
 * child. paint draws the lines near the top, then centres and paints the box.
 */
package com.dortevio.application.np2600.GongshiView.com.symbol.chymist;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dortevio.application.np2600.GongshiView.com.Box;
import com.dortevio.application.np2600.GongshiView.com.Handle;
import com.dortevio.application.np2600.GongshiView.com.SymbolBox;

import org.w3c.dom.Node;

public class DownBalance extends SymbolBox{
	static final int FIX_HEIGHT=6;
	static final int FIX_WIDTH=1;		
	private Box downBox;
	Paint mPaint;
	public DownBalance(Handle p_handle)
	{
		super(p_handle);
		setMathTag("<mdbalance><mrow>#1#</mrow></mdbalance>");
		
		int w=p_handle.getScale()*7;
		int dis=FIX_HEIGHT/p_handle.getScale();		
		// Scale 1 gives 7 by 14. Scale 2 gives 14 by 22 because dis drops to 3.
		int h=p_handle.getScale()*(dis+8);
		setSize(w,h);
		setminiSize(w,h);
		addBox();
		mainChild=downBox;
		mPaint=new Paint();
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
		int upspace=1*handle.getScale();
		
		// The lines lie one FIX_WIDTH above and one below the point upspace plus 3 pixels down, so
		// they are 2 pixels apart.
		p_Painter.drawLine(x, y+upspace+FIX_HEIGHT/2-FIX_WIDTH,x+width, y-FIX_WIDTH+FIX_HEIGHT/2+upspace, mPaint);
		p_Painter.drawLine(x, y+FIX_WIDTH+upspace+FIX_HEIGHT/2,x+width, y+FIX_WIDTH+FIX_HEIGHT/2+upspace, mPaint);
		
		downBox.setLocation(x+(width-downBox.getWidth())/2,y+upspace+FIX_HEIGHT);
		downBox.paint(p_Painter);			
	}

	@Override
	public void setSpace() {
		downBox.setHspace(FIX_WIDTH*2);
		// Reserves 10 per scale plus the 6-pixel gap, which is 16 at scale 1.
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
