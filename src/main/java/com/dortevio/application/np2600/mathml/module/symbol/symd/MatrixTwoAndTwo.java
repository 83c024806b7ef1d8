/*
 * Builds a two-by-two grid of child boxes, links each cell to its neighbours for navigation, and
 * places the cells when painted. addBox registers the cells in children as #001# to #004#, in
 * order across each row and then down. allotMathML_to_children fills the cells in that order from
 * MathML row and cell nodes. setSpace gives each cell room for the other column and the other row
 * plus a 5-unit gap, and sets the over and under heights. paint centres each cell within its
 * column width and row height, using the cells' current sizes.
 */
package com.dortevio.application.np2600.mathml.module.symbol.symd;

import android.graphics.Canvas;

import com.dortevio.application.np2600.mathml.module.BoxBasic;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.SymbolBox;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MatrixTwoAndTwo extends SymbolBox {

	private BoxBasic topLeft;

	private BoxBasic topRight;

	private BoxBasic bottomLeft;

	private BoxBasic bottomRight;

	public MatrixTwoAndTwo(HandleMathML handle) {
		super(handle);
		int scale = handle.getScale();
        // The starting size grows with the handle's scale; a scale of 2 gives 25 by 45.
        float w = 12.5F * scale;
        float h = 22.5F * scale;
        
		setSize(w, h);
		setminiSize(w, h);

		// The cells must exist before the neighbour links below call methods on them.
		addBox();
		resize();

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
		topLeft = BoxBasic.createStandardBox(handle);
		topLeft.setID("#001#");
		topLeft.setParent(this);
		this.children.put(topLeft.getID(), topLeft);

		topRight = BoxBasic.createStandardBox(handle);
		topRight.setID("#002#");
		topRight.setParent(this);
		this.children.put(topRight.getID(), topRight);

		bottomLeft = BoxBasic.createStandardBox(handle);
		bottomLeft.setID("#003#");
		bottomLeft.setParent(this);
		this.children.put(bottomLeft.getID(), bottomLeft);

		bottomRight = BoxBasic.createStandardBox(handle);
		bottomRight.setID("#004#");
		bottomRight.setParent(this);
		this.children.put(bottomRight.getID(), bottomRight);
	}

	@Override
	public void paint(Canvas g) {
		super.paint(g);
		float x1 = topLeft.getWidth();
		float y1 = topLeft.getHeight();
		float x2 = topRight.getWidth();
		float y2 = topRight.getHeight();
		float x3 = bottomLeft.getWidth();
		float y3 = bottomLeft.getHeight();
		float x4 = bottomRight.getWidth();
		float y4 = bottomRight.getHeight();

		// topLeft starts at the box's own x and y and is centred within the wider left-column cell
		// and the taller top-row cell. For example, x1=10 and x3=16 give an x offset of 3.
		float x1_1;
		float y1_1;
		if (x1 >= x3) {
			x1_1 = x + 0f;
		} else {
			x1_1 = x + (x3 - x1) / 2;
		}
		if (y1 >= y2) {
			y1_1 = y + 0f;
		} else {
			y1_1 = y + (y2 - y1) / 2;
		}
		topLeft.setLocation(x1_1, y1_1);

		float x2_1;
		float y2_1;
		// The right column starts after the wider left-column cell plus a 5-unit gap, and the
		// narrower right cell is centred. For example, x1=10, x3=16, x2=8, x4=12 give 16 + 2 + 5 =
		// 23 past x.
		if (x2 >= x4) {
			if (x1 >= x3) {
				x2_1 = x + x1 + 5f;
			} else {
				x2_1 = x + x3 + 5f;
			}
		} else {
			if (x1 >= x3) {
				x2_1 = x + x1 + (x4 - x2) / 2 + 5f;
			} else {
				x2_1 = x + x3 + (x4 - x2) / 2 + 5f;
			}
		}
		if (y2 > y1) {
			y2_1 = y + 0f;
		} else {
			y2_1 = y + 0f + (y1 - y2) / 2;
		}
		topRight.setLocation(x2_1, y2_1);

		float x3_1;
		float y3_1;
		if (x3 >= x1) {
			x3_1 = x + 0f;
		} else {
			x3_1 = (x1 - x3) / 2 + x;
		}
		// The bottom row starts below the taller top-row cell plus a 5-unit gap, with the shorter
		// bottom cell centred vertically.
		if (y3 >= y4) {
			if (y1 >= y2) {
				y3_1 = y + y1 + 5f;
			} else {
				y3_1 = y + y2 + 5f;
			}
		} else {
			if (y1 >= y2) {
				y3_1 = y + y1 + (y4 - y3) / 2 + 5f;
			} else {
				y3_1 = y + y2 + (y4 - y3) / 2 + 5f;
			}
		}
		bottomLeft.setLocation(x3_1, y3_1);

		float x4_1;
		float y4_1;
		if (x4 >= x2) {
			if (x1 > x3) {
				x4_1 = x + x1 + 5f;
			} else {
				x4_1 = x + x3 + 5f;
			}
		} else {
			if (x1 > x3) {
				x4_1 = x + x1 + (x2 - x4) / 2 + 5f;
			} else {
				x4_1 = x + x3 + (x2 - x4) / 2 + 5f;
			}
		}
		if (y4 > y3) {
			if (y1 > y2) {
				y4_1 = y + y1 + 5f;
			} else {
				y4_1 = y + y2 + 5f;
			}
		} else {
			if (y1 > y2) {
				y4_1 = y + y1 + (y3 - y4) / 2 + 5f;
			} else {
				y4_1 = y + y2 + (y3 - y4) / 2 + 5f;
			}
		}
		bottomRight.setLocation(x4_1, y4_1);

		// The cells are painted only after all four locations are set.
		topLeft.paint(g);
		topRight.paint(g);
		bottomLeft.paint(g);
		bottomRight.paint(g);

	}

	@Override
	public void setSpace() {
		// Each cell's Hspace is the widest cell of the other column plus the 5-unit gap. Each
		// cell's Vspace is the tallest cell of the other row plus the gap.
		if (topRight.getWidth() >= bottomRight.getWidth()) {
			topLeft.setHspace(topRight.getWidth() + 5f);
		} else {
			topLeft.setHspace(bottomRight.getWidth() + 5f);
		}
		// The taller bottom cell's height is kept for the under height set at the end.
		float bottomRowHeight;
		if (bottomLeft.getHeight() >= bottomRight.getHeight()) {
			topLeft.setVspace(bottomLeft.getHeight() + 5f);
			bottomRowHeight = bottomLeft.getHeight();
		} else {
			topLeft.setVspace(bottomRight.getHeight() + 5f);
			bottomRowHeight = bottomRight.getHeight();
		}
		if (topLeft.getWidth() >= bottomLeft.getWidth()) {
			topRight.setHspace(topLeft.getWidth() + 5f);
		} else {
			topRight.setHspace(bottomLeft.getWidth() + 5f);
		}
		if (bottomRight.getHeight() > bottomLeft.getHeight()) {
			topRight.setVspace(bottomRight.getHeight() + 5f);
		} else {
			topRight.setVspace(bottomLeft.getHeight() + 5f);
		}
		if (topRight.getWidth() >= bottomRight.getWidth()) {
			bottomLeft.setHspace(topRight.getWidth() + 5f);
		} else {
			bottomLeft.setHspace(bottomRight.getWidth() + 5f);
		}
		if (topLeft.getHeight() >= topRight.getHeight()) {
			bottomLeft.setVspace(topLeft.getHeight() + 5f);
		} else {
			bottomLeft.setVspace(topRight.getHeight() + 5f);
		}
		if (topLeft.getWidth() >= bottomLeft.getWidth()) {
			bottomRight.setHspace(topLeft.getWidth() + 5f);
		} else {
			bottomRight.setHspace(bottomLeft.getWidth() + 5f);
		}
		// The taller top cell's height is kept for the over height set at the end.
		float topRowHeight;
		if (topRight.getHeight() >= topLeft.getHeight()) {
			bottomRight.setVspace(topRight.getHeight() + 5f);
			topRowHeight = topRight.getHeight();
		} else {
			bottomRight.setVspace(topLeft.getHeight() + 5f);
			topRowHeight = topLeft.getHeight();
		}

		// topRowHeight is the taller top cell and bottomRowHeight the taller bottom cell, and the 2 and 3 added to them
		// together make the 5-unit row gap. Rows 20 and 30 tall give over = 22 and under = 33,
		// totalling 55 = 20 + 5 + 30.
		this.setOverh(topRowHeight + 2f);
		this.setUnderh(bottomRowHeight + 3f);
	}


    @Override
    public void allotMathML_to_children(Node node) {
        // Takes the node's children as rows and each row's children as cells. record counts cells
        // across all rows starting from 1, and each cell's child nodes go to the box whose key is
        // built from that count. The lookup finds a box only when the built key equals an ID set
        // in addBox.
        NodeList nodelist = node.getChildNodes();
        int record = 1;
        for(int i = 0; i < nodelist.getLength(); i++) {
            Node rowNode = nodelist.item(i);
            NodeList cellNodes = rowNode.getChildNodes();
            for(int j = 0; j < cellNodes.getLength(); j++) {
                Node cellNode = cellNodes.item(j);
                String key = "#" + calcNewRecord(record) + "#";
                BoxBasic box = this.children.get(key);
                box.allotMathML_to_children(cellNode.getChildNodes());
                record++;
            }
        }

    }


}
