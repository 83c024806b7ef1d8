/*
 * Lays out nine child boxes in a three-by-three grid inside a symbol box and fills them from a
 * table-like MathML node. The constructor sizes the symbol from the handle's scale, creates the
 * boxes via addBox, and links each box to the boxes beside, above and below it. paint uses getMax
 * and getCenter so that each column is as wide as its widest box and each row as tall as its
 * tallest, with 5 units between neighbours and smaller boxes centred. setSpace combines
 * getSurplusSize and getMax to give each child the rest of the grid's width and height, and
 * allotMathML_to_children distributes cells by ID in row-major order.
 */
package com.dortevio.application.np2600.GongshiView.com.symbol.symd;

import android.graphics.Canvas;

import com.dortevio.application.np2600.GongshiView.com.Box;
import com.dortevio.application.np2600.GongshiView.com.Handle;
import com.dortevio.application.np2600.GongshiView.com.SymbolBox;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Six4 extends SymbolBox {
	private Box topLeft;
	private Box topCenter;
	private Box topRight;
	private Box middleLeft;
	private Box center;
	private Box middleRight;
	private Box bottomLeft;
	private Box bottomCenter;
	private Box bottomRight;

	public Six4(Handle handle) {
		super(handle);
		setSize(40f, 70f);
		setminiSize(40f, 70f);
		// The scaled size of 20 × 35 times the scale replaces the 40 × 70 set just above, so scale
		// 1 ends at 20 × 35.
		int scale = handle.getScale();
		float w = 20 * scale;
		float h = 35 * scale;
		setSize(w, h);
		setminiSize(w, h);
		addBox();
		resize();
		// topLeft is the main child. The corner boxes get two links, the edge boxes three and
		// center four, and every link goes to a box sharing a side.
		mainChild = topLeft;
		topLeft.setEast(topCenter);
		topLeft.setSouth(middleLeft);
		topCenter.setWest(topLeft);
		topCenter.setEast(topRight);
		topCenter.setSouth(center);
		topRight.setWest(topCenter);
		topRight.setSouth(middleRight);
		middleLeft.setNorth(topLeft);
		middleLeft.setEast(center);
		middleLeft.setSouth(bottomLeft);
		center.setWest(middleLeft);
		center.setEast(middleRight);
		center.setNorth(topCenter);
		center.setSouth(bottomCenter);
		middleRight.setWest(center);
		middleRight.setNorth(topRight);
		middleRight.setSouth(bottomRight);
		bottomLeft.setNorth(middleLeft);
		bottomLeft.setEast(bottomCenter);
		bottomCenter.setWest(bottomLeft);
		bottomCenter.setEast(bottomRight);
		bottomCenter.setNorth(center);
		bottomRight.setWest(bottomCenter);
		bottomRight.setNorth(middleRight);
	}

	@Override
	public void addBox() {
		topLeft = Box.createStandardBox(handle);
		topLeft.setID("#1#");
		topLeft.setParent(this);
		children.put(topLeft.getID(), topLeft);

		topCenter = Box.createStandardBox(handle);
		topCenter.setID("#2#");
		topCenter.setParent(this);
		children.put(topCenter.getID(), topCenter);

		topRight = Box.createStandardBox(handle);
		topRight.setID("#3#");
		topRight.setParent(this);
		children.put(topRight.getID(), topRight);

		middleLeft = Box.createStandardBox(handle);
		middleLeft.setID("#4#");
		middleLeft.setParent(this);
		children.put(middleLeft.getID(), middleLeft);

		center = Box.createStandardBox(handle);
		center.setID("#5#");
		center.setParent(this);
		children.put(center.getID(), center);

		middleRight = Box.createStandardBox(handle);
		middleRight.setID("#6#");
		middleRight.setParent(this);
		children.put(middleRight.getID(), middleRight);

		bottomLeft = Box.createStandardBox(handle);
		bottomLeft.setID("#7#");
		bottomLeft.setParent(this);
		children.put(bottomLeft.getID(), bottomLeft);

		bottomCenter = Box.createStandardBox(handle);
		bottomCenter.setID("#8#");
		bottomCenter.setParent(this);
		children.put(bottomCenter.getID(), bottomCenter);

		bottomRight = Box.createStandardBox(handle);
		bottomRight.setID("#9#");
		bottomRight.setParent(this);
		children.put(bottomRight.getID(), bottomRight);
	}

	@Override
	public void paint(Canvas g) {
		super.paint(g);
		float topLeftWidth = topLeft.getWidth();
		float topLeftHeight = topLeft.getHeight();
		float topCenterWidth = topCenter.getWidth();
		float topCenterHeight = topCenter.getHeight();
		float topRightWidth = topRight.getWidth();
		float topRightHeight = topRight.getHeight();
		float middleLeftWidth = middleLeft.getWidth();
		float middleLeftHeight = middleLeft.getHeight();
		float centerWidth = center.getWidth();
		float centerHeight = center.getHeight();
		float middleRightWidth = middleRight.getWidth();
		float middleRightHeight = middleRight.getHeight();
		float bottomLeftWidth = bottomLeft.getWidth();
		float bottomLeftHeight = bottomLeft.getHeight();
		float bottomCenterWidth = bottomCenter.getWidth();
		float bottomCenterHeight = bottomCenter.getHeight();
		float bottomRightWidth = bottomRight.getWidth();
		float bottomRightHeight = bottomRight.getHeight();

		float topLeftX = x
				+ getCenter(topLeftWidth, middleLeftWidth, bottomLeftWidth, 0,
						0, 0);
		float topLeftY = y
				+ getCenter(topLeftHeight, topCenterHeight, topRightHeight, 0,
						0, 0);
		topLeft.setLocation(topLeftX, topLeftY);

		float topCenterX = x
				+ getCenter(topCenterWidth, centerWidth, bottomCenterWidth,
						getMax(topLeftWidth, middleLeftWidth, bottomLeftWidth),
						0, 5);
		float topCenterY = y
				+ getCenter(topCenterHeight, topLeftHeight, topRightHeight, 0,
						0, 0);
		topCenter.setLocation(topCenterX, topCenterY);

		// The third column starts after both earlier columns plus two 5-unit gaps, which is why
		// the two getMax terms are summed and the interval is 10.
		float topRightX = x
				+ getCenter(
						topRightWidth,
						middleRightWidth,
						bottomRightWidth,
						getMax(topLeftWidth, middleLeftWidth, bottomLeftWidth)
								+ getMax(topCenterWidth, centerWidth,
										bottomCenterWidth), 0, 10);
		float topRightY = y
				+ getCenter(topRightHeight, topLeftHeight, topCenterHeight, 0,
						0, 0);
		topRight.setLocation(topRightX, topRightY);

		float middleLeftX = x
				+ getCenter(middleLeftWidth, topLeftWidth, bottomLeftWidth, 0,
						0, 0);
		// Middle-row Y values are offset by the tallest top-row box plus 5, and bottom-row values
		// by the tallest top and middle boxes plus 10.
		float middleLeftY = y
				+ getCenter(middleLeftHeight, centerHeight, middleRightHeight,
						0, getMax(topLeftHeight, topCenterHeight, topRightHeight), 5);
		middleLeft.setLocation(middleLeftX, middleLeftY);

		float centerX = x
				+ getCenter(centerWidth, topCenterWidth, bottomCenterWidth,
						getMax(topLeftWidth, middleLeftWidth, bottomLeftWidth),
						0, 5);
		float centerY = y
				+ getCenter(centerHeight, middleLeftHeight, middleRightHeight,
						0, getMax(topLeftHeight, topCenterHeight, topRightHeight), 5);
		center.setLocation(centerX, centerY);

		float middleRightX = x
				+ getCenter(
						middleRightWidth,
						topRightWidth,
						bottomRightWidth,
						getMax(topLeftWidth, middleLeftWidth, bottomLeftWidth)
								+ getMax(topCenterWidth, centerWidth,
										bottomCenterWidth), 0, 10);
		float middleRightY = y
				+ getCenter(middleRightHeight, middleLeftHeight, centerHeight,
						0, getMax(topLeftHeight, topCenterHeight, topRightHeight), 5);
		middleRight.setLocation(middleRightX, middleRightY);

		float bottomLeftX = x
				+ getCenter(bottomLeftWidth, topLeftWidth, middleLeftWidth,
						0, 0, 0);
		float bottomLeftY = y
				+ getCenter(bottomLeftHeight, bottomCenterHeight,
						bottomRightHeight, 0,
						getMax(topLeftHeight, topCenterHeight, topRightHeight)
								+ getMax(middleLeftHeight, centerHeight,
										middleRightHeight), 10);
		bottomLeft.setLocation(bottomLeftX, bottomLeftY);

		float bottomCenterX = x
				+ getCenter(bottomCenterWidth, topCenterWidth, centerWidth,
						getMax(topLeftWidth, middleLeftWidth, bottomLeftWidth),
						0, 5);
		float bottomCenterY = y
				+ getCenter(bottomCenterHeight, bottomLeftHeight,
						bottomRightHeight, 0,
						getMax(topLeftHeight, topCenterHeight, topRightHeight)
								+ getMax(middleLeftHeight, centerHeight,
										middleRightHeight), 10);
		bottomCenter.setLocation(bottomCenterX, bottomCenterY);

		float bottomRightX = x
				+ getCenter(
						bottomRightWidth,
						topRightWidth,
						middleRightWidth,
						getMax(topLeftWidth, middleLeftWidth, bottomLeftWidth)
								+ getMax(topCenterWidth, centerWidth,
										bottomCenterWidth), 0, 10);
		float bottomRightY = y
				+ getCenter(bottomRightHeight, bottomLeftHeight,
						bottomCenterHeight, 0,
						getMax(topLeftHeight, topCenterHeight, topRightHeight)
								+ getMax(middleLeftHeight, centerHeight,
										middleRightHeight), 10);
		bottomRight.setLocation(bottomRightX, bottomRightY);

		// All nine locations are set before any child is painted, and the children are painted in
		// row-major order.
		topLeft.paint(g);
		topCenter.paint(g);
		topRight.paint(g);
		middleLeft.paint(g);
		center.paint(g);
		middleRight.paint(g);
		bottomLeft.paint(g);
		bottomCenter.paint(g);
		bottomRight.paint(g);
	}

	@Override
	public void setSpace() {
		float topLeftWidth = topLeft.getWidth();
		float topLeftHeight = topLeft.getHeight();
		float topCenterWidth = topCenter.getWidth();
		float topCenterHeight = topCenter.getHeight();
		float topRightWidth = topRight.getWidth();
		float topRightHeight = topRight.getHeight();
		float middleLeftWidth = middleLeft.getWidth();
		float middleLeftHeight = middleLeft.getHeight();
		float centerWidth = center.getWidth();
		float centerHeight = center.getHeight();
		float middleRightWidth = middleRight.getWidth();
		float middleRightHeight = middleRight.getHeight();
		float bottomLeftWidth = bottomLeft.getWidth();
		float bottomLeftHeight = bottomLeft.getHeight();
		float bottomCenterWidth = bottomCenter.getWidth();
		float bottomCenterHeight = bottomCenter.getHeight();
		float bottomRightWidth = bottomRight.getWidth();
		float bottomRightHeight = bottomRight.getHeight();

		topLeft.setHspace(getSurplusSize(topLeftWidth, middleLeftWidth,
				bottomLeftWidth)
				+ getMax(topCenterWidth, centerWidth, bottomCenterWidth)
				+ getMax(topRightWidth, middleRightWidth, bottomRightWidth)
				+ 10);
		topLeft.setVspace(getSurplusSize(topLeftHeight, topCenterHeight,
				topRightHeight)
				+ getMax(middleLeftHeight, centerHeight, middleRightHeight)
				+ getMax(bottomLeftHeight, bottomCenterHeight, bottomRightHeight)
				+ 10);

		topCenter.setHspace(getSurplusSize(topCenterWidth, centerWidth,
				bottomCenterWidth)
				+ getMax(topLeftWidth, middleLeftWidth, bottomLeftWidth)
				+ getMax(topRightWidth, middleRightWidth, bottomRightWidth)
				+ 10);
		topCenter.setVspace(getSurplusSize(topCenterHeight, topLeftHeight,
				topRightHeight)
				+ getMax(middleLeftHeight, centerHeight, middleRightHeight)
				+ getMax(bottomLeftHeight, bottomCenterHeight, bottomRightHeight)
				+ 10);

		topRight.setHspace(getSurplusSize(topRightWidth, middleRightWidth,
				bottomRightWidth)
				+ getMax(topLeftWidth, middleLeftWidth, bottomLeftWidth)
				+ getMax(topCenterWidth, centerWidth, bottomCenterWidth)
				+ 10);
		topRight.setVspace(getSurplusSize(topRightHeight, topLeftHeight,
				topCenterHeight)
				+ getMax(middleLeftHeight, centerHeight, middleRightHeight)
				+ getMax(bottomLeftHeight, bottomCenterHeight, bottomRightHeight)
				+ 10);

		middleLeft.setHspace(getSurplusSize(middleLeftWidth, topLeftWidth,
				bottomLeftWidth)
				+ getMax(topCenterWidth, centerWidth, bottomCenterWidth)
				+ getMax(topRightWidth, middleRightWidth, bottomRightWidth)
				+ 10);
		middleLeft.setVspace(getSurplusSize(middleLeftHeight, centerHeight,
				middleRightHeight)
				+ getMax(topLeftHeight, topCenterHeight, topRightHeight)
				+ getMax(bottomLeftHeight, bottomCenterHeight, bottomRightHeight)
				+ 10);

		center.setHspace(getSurplusSize(centerWidth, topCenterWidth,
				bottomCenterWidth)
				+ getMax(topLeftWidth, middleLeftWidth, bottomLeftWidth)
				+ getMax(topRightWidth, middleRightWidth, bottomRightWidth)
				+ 10);
		center.setVspace(getSurplusSize(centerHeight, middleLeftHeight,
				middleRightHeight)
				+ getMax(topLeftHeight, topCenterHeight, topRightHeight)
				+ getMax(bottomLeftHeight, bottomCenterHeight, bottomRightHeight)
				+ 10);

		middleRight.setHspace(getSurplusSize(middleRightWidth, topRightWidth,
				bottomRightWidth)
				+ getMax(topLeftWidth, middleLeftWidth, bottomLeftWidth)
				+ getMax(topCenterWidth, centerWidth, bottomCenterWidth)
				+ 10);
		middleRight.setVspace(getSurplusSize(middleRightHeight, centerHeight,
				middleLeftHeight)
				+ getMax(topLeftHeight, topCenterHeight, topRightHeight)
				+ getMax(bottomLeftHeight, bottomCenterHeight, bottomRightHeight)
				+ 10);

		bottomLeft.setHspace(getSurplusSize(bottomLeftWidth, topLeftWidth,
				middleLeftWidth)
				+ getMax(topCenterWidth, centerWidth, bottomCenterWidth)
				+ getMax(topRightWidth, middleRightWidth, bottomRightWidth)
				+ 10);
		bottomLeft.setVspace(getSurplusSize(bottomLeftHeight,
				bottomCenterHeight, bottomRightHeight)
				+ getMax(topLeftHeight, topCenterHeight, topRightHeight)
				+ getMax(middleLeftHeight, centerHeight, middleRightHeight)
				+ 10);

		bottomCenter.setHspace(getSurplusSize(bottomCenterWidth,
				topCenterWidth, centerWidth)
				+ getMax(topLeftWidth, middleLeftWidth, bottomLeftWidth)
				+ getMax(topRightWidth, middleRightWidth, bottomRightWidth)
				+ 10);
		bottomCenter.setVspace(getSurplusSize(bottomCenterHeight,
				bottomLeftHeight, bottomRightHeight)
				+ getMax(topLeftHeight, topCenterHeight, topRightHeight)
				+ getMax(middleLeftHeight, centerHeight, middleRightHeight)
				+ 10);

		bottomRight.setHspace(getSurplusSize(bottomRightWidth, topRightWidth,
				middleRightWidth)
				+ getMax(topLeftWidth, middleLeftWidth, bottomLeftWidth)
				+ getMax(topCenterWidth, centerWidth, bottomCenterWidth)
				+ 10);
		bottomRight.setVspace(getSurplusSize(bottomRightHeight,
				bottomLeftHeight, bottomCenterHeight)
				+ getMax(topLeftHeight, topCenterHeight, topRightHeight)
				+ getMax(middleLeftHeight, centerHeight, middleRightHeight)
				+ 10);
	}

	/**
	 * Returns a box's offset along one axis as w + h + interval when x is at least the larger of y
	 * and z. Otherwise it adds half of x's shortfall from that larger size, which centres the box.
	 * Callers pass the preceding widths as w or the preceding heights as h and leave the other at
	 * 0. For example, getCenter(10, 20, 16, 30, 0, 5) gives (20 − 10)/2 + 30 + 5 = 40.
	 */
	public float getCenter(float x, float y, float z, float w, float h,
			float interval) {
		if (x >= (y >= z ? y : z)) {
			return w + h + interval;
		} else if (y >= z) {
			return (y - x) / 2f + w + h + interval;
		} else {
			return (z - x) / 2f + w + h + interval;
		}
	}

	/**
	 * Returns the largest of the three values, which paint and setSpace use as a column width or
	 * row height.
	 */
	public float getMax(float x, float y, float z) {
		float temp = x >= y ? x : y;
		return temp >= z ? temp : z;
	}

	/**
	 * Returns how far x falls short of the larger of y and z, or 0 when x is at least as large as
	 * both; swapping y and z does not change the result. For example, (10, 20, 16) gives 10 and
	 * (20, 10, 16) gives 0.
	 */
	public float getSurplusSize(float x, float y, float z) {
		if (x >= (y >= z ? y : z)) {
			return 0;
		} else if (y >= z)
			return y - x;
		else
			return z - x;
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
