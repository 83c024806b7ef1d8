/*
 * Draws a right-pointing arrow with an editable box above it and one below, and maps both boxes to
 * a two-slot MathML template. The constructor sizes the symbol from the handle's scale, links the
 * boxes north and south, and makes the upper box the main child. paint draws the shaft and head in
 * the gap between the boxes, then centres each box horizontally and paints it.
 */
package com.dortevio.application.np2600.GongshiView.com.symbol.chymist;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dortevio.application.np2600.GongshiView.com.Box;
import com.dortevio.application.np2600.GongshiView.com.Handle;
import com.dortevio.application.np2600.GongshiView.com.SymbolBox;

import org.w3c.dom.Node;

public class Arrow extends SymbolBox{
	static final int FIX_HEIGHT=6;
	static final int FIX_WIDTH=1;	
	private Box upBox;
	private Box downBox;
	private Paint mPaint;
	public Arrow(Handle p_handle)
	{
		super(p_handle);
		
		{			
			// Integer division makes the gap term shrink as scale grows: scale 1 gives 7 by 22,
			// and scale 2 gives dis 3 and a size of 14 by 38.
			int w=p_handle.getScale()*7;
			int dis=FIX_HEIGHT/p_handle.getScale();		
			int h=p_handle.getScale()*(dis+16);
			setSize(w,h);
			setminiSize(w,h);
			addBox();
			mainChild=upBox;
			upBox.setSouth(downBox);
			downBox.setNorth(upBox);
			mPaint=new Paint();			
		}
		setMathTag("<marrow><mrow>#1#</mrow><mrow>#2#</mrow></marrow>");		
	}

	@Override
	public void addBox() {
		upBox=createStandardBox(handle);
		upBox.setID("#1#");
		upBox.setParent(this);
		children.put(upBox.getID(), upBox);		

		downBox=createStandardBox(handle);
		downBox.setID("#2#");
		downBox.setParent(this);
		children.put(downBox.getID(), downBox);		
	}

	@Override
	public void paint(Canvas g) {
		super.paint(g);	
		// The two head strokes run back from the right end at 45 degrees, one up and one down,
		// each one unit per scale long.
		int btAngLen=1*handle.getScale();
		//三条边		
		g.drawLine(x, y+upBox.getHeight()+FIX_HEIGHT/2,x+width, y+FIX_HEIGHT/2+upBox.getHeight(), mPaint);
		g.drawLine(x+width, y+FIX_HEIGHT/2+upBox.getHeight(), x+width-btAngLen,y+FIX_HEIGHT/2+upBox.getHeight()-btAngLen,mPaint);		
		g.drawLine(x+width, y+FIX_HEIGHT/2+upBox.getHeight(), x+width-btAngLen,y+FIX_HEIGHT/2+upBox.getHeight()+btAngLen,mPaint);		
		
		upBox.setLocation(x+(width-upBox.getWidth())/2,y);
		upBox.paint(g);

		downBox.setLocation(x+(width-downBox.getWidth())/2,y+upBox.getHeight()+FIX_HEIGHT);
		downBox.paint(g);			
	}

	@Override
	public void setSpace() {
		// The wider box gets horizontal space 2, and the lower box gets it on a tie. The upper box
		// reserves the lower box's height plus the 6-pixel gap.
		if(upBox.getWidth()>downBox.getWidth())
			upBox.setHspace(FIX_WIDTH*2);
		else
			downBox.setHspace(FIX_WIDTH*2);
		upBox.setVspace(downBox.getHeight()+FIX_HEIGHT);		
	}

	@Override
	public void allotMathML_to_children(Node node) {
		Node n1=node.getFirstChild();
		Node n2=node.getLastChild();		
		children.get("#1#").allotMathML_to_children(n1);
		children.get("#2#").allotMathML_to_children(n2);
	}

}
