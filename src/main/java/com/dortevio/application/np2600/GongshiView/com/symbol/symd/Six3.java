/*
 * Lays out four child boxes in a two-by-two grid inside a symbol box and fills them from a
 * table-like MathML node. The constructor sizes the symbol from the handle's scale, creates the
 * boxes through addBox, and links each one to its horizontal and vertical neighbours. paint
 * centres each child within its column and row, with a 5-unit gap between them, and then paints
 * it. setSpace gives each child the extent of the opposite column and row plus that gap, and
 * allotMathML_to_children hands table cells to the boxes by ID in row-major order.
 */
package com.dortevio.application.np2600.GongshiView.com.symbol.symd;

import android.graphics.Canvas;

import com.dortevio.application.np2600.GongshiView.com.Box;
import com.dortevio.application.np2600.GongshiView.com.Handle;
import com.dortevio.application.np2600.GongshiView.com.SymbolBox;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Six3 extends SymbolBox {
	private Box topLeft;
	private Box topRight;
	private Box bottomLeft;
	private Box bottomRight;

	/**
	 * Uses 12.5 × 22.5 multiplied by the handle's scale as both size and minimum size, so a scale
	 * of 2 gives 25 × 45. addBox must run before the neighbour links below, because those calls
	 * dereference the four fields it fills.
	 */
	public Six3(Handle handle) {
		super(handle);
		int scale = handle.getScale();
		float w = 12.5f * scale;
		float h = 22.5f * scale;
		setSize(w, h);
		setminiSize(w, h);
		addBox();
		resize();
		// topLeft is the main child, and each box is linked only to the two boxes it shares a side
		// with.
		mainChild = topLeft;
		topLeft.setEast(topRight);
		topLeft.setSouth(bottomLeft);
		topRight.setWest(topLeft);
		topRight.setSouth(bottomRight);
		bottomLeft.setEast(bottomRight);
		bottomLeft.setNorth(topLeft);
		bottomRight.setWest(bottomLeft);
		bottomRight.setNorth(topRight);
	}

	@Override
	public void addBox() {
		topLeft = Box.createStandardBox(handle);
		topLeft.setID("#1#");
		topLeft.setParent(this);
		children.put(topLeft.getID(), topLeft);

		topRight = Box.createStandardBox(handle);
		topRight.setID("#2#");
		topRight.setParent(this);
		children.put(topRight.getID(), topRight);

		bottomLeft = Box.createStandardBox(handle);
		bottomLeft.setID("#3#");
		bottomLeft.setParent(this);
		children.put(bottomLeft.getID(), bottomLeft);

		bottomRight = Box.createStandardBox(handle);
		bottomRight.setID("#4#");
		bottomRight.setParent(this);
		children.put(bottomRight.getID(), bottomRight);
	}

	@Override
	public void paint(Canvas g) {
		super.paint(g);
		float topLeftWidth = topLeft.getWidth();
		float topLeftHeight = topLeft.getHeight();
		float topRightWidth = topRight.getWidth();
		float topRightHeight = topRight.getHeight();
		float bottomLeftWidth = bottomLeft.getWidth();
		float bottomLeftHeight = bottomLeft.getHeight();
		float bottomRightWidth = bottomRight.getWidth();
		float bottomRightHeight = bottomRight.getHeight();

		// ////上面////
		float topLeftX;
		if (topLeftWidth >= bottomLeftWidth) {
			topLeftX = x + 0;
		} else {
			topLeftX = x + (bottomLeftWidth - topLeftWidth) / 2f;
		}
		float topLeftY;
		if (topLeftHeight >= topRightHeight) {
			topLeftY = y + 0;
		} else {
			topLeftY = y + (topRightHeight - topLeftHeight) / 2f;
		}
		topLeft.setLocation(topLeftX, topLeftY);

		// The right column starts after the left column's width plus 5. For example, if topLeft is
		// 10 wide and bottomLeft 20, the left column is 20 wide; with topRight 8 and bottomRight
		// 12 wide, topRight lands at x + 20 + (12 − 8)/2 + 5 = x + 27.
		float topRightX;
		if (topRightWidth >= bottomRightWidth) {
			if (topLeftWidth >= bottomLeftWidth) {
				topRightX = x + topLeftWidth + 5;
			} else {
				topRightX = x + bottomLeftWidth + 5;
			}
		} else {
			if (topLeftWidth >= bottomLeftWidth) {
				topRightX = x + topLeftWidth
						+ (bottomRightWidth - topRightWidth) / 2f + 5;
			} else {
				topRightX = x + bottomLeftWidth
						+ (bottomRightWidth - topRightWidth) / 2f + 5;
			}
		}
		float topRightY;
		if (topRightHeight > topLeftHeight) {
			topRightY = y + 0;
		} else {
			topRightY = y + 0 + (topLeftHeight - topRightHeight) / 2f;
		}
		topRight.setLocation(topRightX, topRightY);

		// ////下面////
		float bottomLeftX;
		if (bottomLeftWidth >= topLeftWidth) {
			bottomLeftX = x + 0;
		} else {
			bottomLeftX = (topLeftWidth - bottomLeftWidth) / 2f + x;
		}
		// The bottom row starts below the taller top box plus 5, and the shorter of the two bottom
		// boxes is lowered by half the height difference.
		float bottomLeftY;
		if (bottomLeftHeight >= bottomRightHeight) {
			if (topLeftHeight >= topRightHeight) {
				bottomLeftY = y + topLeftHeight + 5;
			} else {
				bottomLeftY = y + topRightHeight + 5;
			}
		} else {
			if (topLeftHeight >= topRightHeight) {
				bottomLeftY = y + topLeftHeight
						+ (bottomRightHeight - bottomLeftHeight) / 2f + 5;
			} else {
				bottomLeftY = y + topRightHeight
						+ (bottomRightHeight - bottomLeftHeight) / 2f + 5;
			}
		}
		bottomLeft.setLocation(bottomLeftX, bottomLeftY);

		float bottomRightX;
		if (bottomRightWidth >= topRightWidth) {
			if (topLeftWidth > bottomLeftWidth) {
				bottomRightX = x + topLeftWidth + 5;
			} else {
				bottomRightX = x + bottomLeftWidth + 5;
			}
		} else {
			if (topLeftWidth > bottomLeftWidth) {
				bottomRightX = x + topLeftWidth
						+ (topRightWidth - bottomRightWidth) / 2f + 5;
			} else {
				bottomRightX = x + bottomLeftWidth
						+ (topRightWidth - bottomRightWidth) / 2f + 5;
			}
		}
		float bottomRightY;
		if (bottomRightHeight > bottomLeftHeight) {
			if (topLeftHeight > topRightHeight) {
				bottomRightY = y + topLeftHeight + 5;
			} else {
				bottomRightY = y + topRightHeight + 5;
			}
		} else {
			if (topLeftHeight > topRightHeight) {
				bottomRightY = y + topLeftHeight
						+ (bottomLeftHeight - bottomRightHeight) / 2f + 5;
			} else {
				bottomRightY = y + topRightHeight
						+ (bottomLeftHeight - bottomRightHeight) / 2f + 5;
			}
		}
		bottomRight.setLocation(bottomRightX, bottomRightY);

		topLeft.paint(g);
		topRight.paint(g);
		bottomLeft.paint(g);
		bottomRight.paint(g);
	}
	
	@Override
	public void setSpace() {
		// ////上面////
	    if(topRight.getWidth() >= bottomRight.getWidth()){
		    topLeft.setHspace(topRight.getWidth() + 5);
	    }else{
	    	topLeft.setHspace(bottomRight.getWidth() + 5);
	    }
	    if(bottomLeft.getHeight() >= bottomRight.getHeight()){
	    	topLeft.setVspace(bottomLeft.getHeight() + 5);
	    }else{
	    	topLeft.setVspace(bottomRight.getHeight() + 5);	    	
	    }

	    if(topLeft.getWidth() >= bottomLeft.getWidth()){
	    	topRight.setHspace(topLeft.getWidth() + 5);
	    }else{
	    	topRight.setHspace(bottomLeft.getWidth() + 5);
	    }
	    if(bottomRight.getHeight() > bottomLeft.getHeight()){
	    	topRight.setVspace(bottomRight.getHeight() + 5);
	    }else{
	    	topRight.setVspace(bottomLeft.getHeight() + 5);
	    }
		// ////下面////
	    if(topRight.getWidth() >= bottomRight.getWidth()){
		    bottomLeft.setHspace(topRight.getWidth() + 5);
	    }else{
	    	bottomLeft.setHspace(bottomRight.getWidth() + 5);
	    }
	    if(topLeft.getHeight() >= topRight.getHeight()){
	    	bottomLeft.setVspace(topLeft.getHeight() + 5);
	    }else{
	    	bottomLeft.setVspace(topRight.getHeight() + 5);	    	
	    }
	    
	    if(topLeft.getWidth() >= bottomLeft.getWidth()){
		    bottomRight.setHspace(topLeft.getWidth() + 5);
	    }else{
	    	bottomRight.setHspace(bottomLeft.getWidth() + 5);
	    }
	    if(topRight.getHeight() >= topLeft.getHeight()){
	    	bottomRight.setVspace(topRight.getHeight() + 5);
	    }else{
	    	bottomRight.setVspace(topLeft.getHeight() + 5);
	    }
	}

	@Override
	public void allotMathML_to_children(Node node) {
		NodeList nodelist = node.getChildNodes();
		int record = 1;
		for (int i=0; i < nodelist.getLength(); i++) {
			Node rowNode = nodelist.item(i);
			NodeList cellNodes = rowNode.getChildNodes();
			for (int j= 0; j < cellNodes.getLength(); j++) {
				Node cellNode = cellNodes.item(j);
				Box box = children.get("#" + record + "#");
				box.allotMathML_to_children(cellNode.getChildNodes());
				record++;
			}
		}
	}

}
