/*
 * Draws two parallel horizontal lines with an editable box above and one below, mapped to the
 * two-slot <mbalance> template. The constructor sizes the symbol from the scale, links the upper
 * box south to the lower one, and makes the upper box the main child. paint draws the lines in the
 * gap between the boxes, then centres and paints each box.
 */
package com.dortevio.application.np2600.GongshiView.com.symbol.chymist;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dortevio.application.np2600.GongshiView.com.Box;
import com.dortevio.application.np2600.GongshiView.com.Handle;
import com.dortevio.application.np2600.GongshiView.com.SymbolBox;

import org.w3c.dom.Node;

public class Balance extends SymbolBox{
	static final int FIX_HEIGHT=6;
	static final int FIX_WIDTH=1;	
	private Box upBox;
	private Box downBox;
	Paint mPaint;
	public Balance(Handle p_handle)
	{
		super(p_handle);
		
		// Scale 1 gives w 7, dis 6 and h 22. At scale 3, integer division makes dis 2, so h is 54.
		int w=p_handle.getScale()*7;
		int dis=FIX_HEIGHT/p_handle.getScale();		
		int h=p_handle.getScale()*(dis+16);
		setSize(w,h);
		setminiSize(w,h);
		addBox();
		mainChild=upBox;
		upBox.setSouth(downBox);
		downBox.setNorth(upBox);	

		setMathTag("<mbalance><mrow>#1#</mrow><mrow>#2#</mrow></mbalance>");	
		mPaint=new Paint();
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
	public void paint(Canvas p_Painter) {
		super.paint(p_Painter);
		//上下放两条边
		p_Painter.drawLine(x, y+upBox.getHeight()+FIX_HEIGHT/2-FIX_WIDTH,x+width, y+FIX_HEIGHT/2+upBox.getHeight()-FIX_WIDTH, mPaint);
		p_Painter.drawLine(x, y+upBox.getHeight()+FIX_HEIGHT/2+FIX_WIDTH,x+width, y+FIX_HEIGHT/2+upBox.getHeight()+FIX_WIDTH, mPaint);
		
		upBox.setLocation(x+(width-upBox.getWidth())/2,y);
		upBox.paint(p_Painter);

		downBox.setLocation(x+(width-downBox.getWidth())/2,y+upBox.getHeight()+FIX_HEIGHT);
		downBox.paint(p_Painter);			
	}

	@Override
	public void setSpace()
	{
		if(upBox.getWidth()>downBox.getWidth())
			upBox.setHspace(FIX_WIDTH*2);
		else
			downBox.setHspace(FIX_WIDTH*2);
		upBox.setVspace(downBox.getHeight()+FIX_HEIGHT);		
	}

	@Override
	public void allotMathML_to_children(Node node)
	{
		Node n1,n2;
		// The first and last child nodes go to slots #1# and #2#, in the order of the template's
		// two mrow elements.
		n1=node.getFirstChild();
		n2=node.getLastChild();		
		Box childBox1=children.get("#1#");
		Box childBox2=children.get("#2#");
		childBox1.allotMathML_to_children(n1);
		childBox2.allotMathML_to_children(n2);
	}

}
