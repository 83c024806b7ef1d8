/*
 * Builds a three-by-three grid of child boxes, links each cell to its grid neighbours for
 * navigation, and places the cells when painted. addBox creates the nine cell fields and registers
 * them in the inherited children map under fixed IDs, in order across each row and then down.
 * allotMathML_to_children relies on that order when it hands each MathML row's cells to those
 * boxes. setSpace gives every cell the extra horizontal and vertical room the rest of the grid
 * takes up, and sets the over and under heights. paint reads the cells' current sizes and centres
 * each cell in its column and row, with 5-unit gaps between columns and between rows.
 */
package com.dortevio.application.np2600.mathml.module.symbol.symd;

import android.graphics.Canvas;

import com.dortevio.application.np2600.mathml.module.BoxBasic;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.SymbolBox;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MatrixThreeAndThree extends SymbolBox {

	private BoxBasic topLeft;
	private BoxBasic topMiddle;
	private BoxBasic topRight;
	private BoxBasic midLeft;
	private BoxBasic center;
	private BoxBasic midRight;
	private BoxBasic bottomLeft;
	private BoxBasic bottomMiddle;
	private BoxBasic bottomRight;

	public MatrixThreeAndThree(HandleMathML handle) {
		super(handle);
		setSize(40.0F, 70.0F);
		setminiSize(40.0F, 70.0F);

		// The starting size grows with the handle's scale; a scale of 2 gives 40 by 70.
		int scale = handle.getScale();
		float w = 20 * scale;
		float h = 35 * scale;

		setSize(w, h);
		setminiSize(w, h);

		// addBox must run before the neighbour links below, because those links call methods on
		// the nine cell fields that addBox creates.
		addBox();
		resize();

		// topLeft is the mainChild. Each cell is linked only to its direct neighbours, so a cell
		// on an edge gets no link on the side that faces out of the grid.
		mainChild = topLeft;
		topLeft.setEast(topMiddle);
		topLeft.setSouth(midLeft);

		topMiddle.setWest(topLeft);
		topMiddle.setEast(topRight);
		topMiddle.setSouth(center);

		topRight.setWest(topMiddle);
		topRight.setSouth(midRight);

		midLeft.setNorth(topLeft);
		midLeft.setEast(center);
		midLeft.setSouth(bottomLeft);

		center.setWest(midLeft);
		center.setEast(midRight);
		center.setNorth(topMiddle);
		center.setSouth(bottomMiddle);

		midRight.setWest(center);
		midRight.setNorth(topRight);
		midRight.setSouth(bottomRight);

		bottomLeft.setNorth(midLeft);
		bottomLeft.setEast(bottomMiddle);

		bottomMiddle.setWest(bottomLeft);
		bottomMiddle.setEast(bottomRight);
		bottomMiddle.setNorth(center);

		bottomRight.setWest(bottomMiddle);
		bottomRight.setNorth(midRight);

	}

	@Override
	public void addBox() {
		// Each cell gets a fixed ID, this box as its parent, and an entry in children under that
		// ID. The IDs run #001# to #009# across each row and then down, which is the order
		// allotMathML_to_children fills the cells in.
		topLeft = BoxBasic.createStandardBox(handle);
		topLeft.setID("#001#");
		topLeft.setParent(this);
		this.children.put(topLeft.getID(), topLeft);

		topMiddle = BoxBasic.createStandardBox(handle);
		topMiddle.setID("#002#");
		topMiddle.setParent(this);
		this.children.put(topMiddle.getID(), topMiddle);

		topRight = BoxBasic.createStandardBox(handle);
		topRight.setID("#003#");
		topRight.setParent(this);
		this.children.put(topRight.getID(), topRight);

		midLeft = BoxBasic.createStandardBox(handle);
		midLeft.setID("#004#");
		midLeft.setParent(this);
		this.children.put(midLeft.getID(), midLeft);

		center = BoxBasic.createStandardBox(handle);
		center.setID("#005#");
		center.setParent(this);
		this.children.put(center.getID(), center);

		midRight = BoxBasic.createStandardBox(handle);
		midRight.setID("#006#");
		midRight.setParent(this);
		this.children.put(midRight.getID(), midRight);

		bottomLeft = BoxBasic.createStandardBox(handle);
		bottomLeft.setID("#007#");
		bottomLeft.setParent(this);
		this.children.put(bottomLeft.getID(), bottomLeft);

		bottomMiddle = BoxBasic.createStandardBox(handle);
		bottomMiddle.setID("#008#");
		bottomMiddle.setParent(this);
		this.children.put(bottomMiddle.getID(), bottomMiddle);

		bottomRight = BoxBasic.createStandardBox(handle);
		bottomRight.setID("#009#");
		bottomRight.setParent(this);
		this.children.put(bottomRight.getID(), bottomRight);

	}

	@Override
	public void paint(Canvas g) {
		super.paint(g);

		// The cell sizes are read again on every paint, so the layout follows any change in a
		// cell's size since the last paint.
		float x1 = topLeft.getWidth();
		float y1 = topLeft.getHeight();
		float x2 = topMiddle.getWidth();
		float y2 = topMiddle.getHeight();
		float x3 = topRight.getWidth();
		float y3 = topRight.getHeight();
		float x4 = midLeft.getWidth();
		float y4 = midLeft.getHeight();
		float x5 = center.getWidth();
		float y5 = center.getHeight();
		float x6 = midRight.getWidth();
		float y6 = midRight.getHeight();
		float x7 = bottomLeft.getWidth();
		float y7 = bottomLeft.getHeight();
		float x8 = bottomMiddle.getWidth();
		float y8 = bottomMiddle.getHeight();
		float x9 = bottomRight.getWidth();
		float y9 = bottomRight.getHeight();

		// 设置topLeft在MatrixThreeAndThree中的位置
		float x1_1 = x + this.getCenter(x1, x4, x7, 0f, 0f, 0f);
		float y1_1 = y + this.getCenter(y1, y2, y3, 0f, 0f, 0f);
		topLeft.setLocation(x1_1, y1_1);

		// 设置topMiddle在MatrixThreeAndThree中的位置
		float x2_1 = x + this.getCenter(x2, x5, x8, this.getMax(x1, x4, x7), 0f, 5f);
		float y2_1 = y + this.getCenter(y2, y1, y3, 0f, 0f, 0f);
		topMiddle.setLocation(x2_1, y2_1);

		// 设置topRight在MatrixThreeAndThree中的位置
		float x3_1 = x + this.getCenter(x3, x6, x9, this.getMax(x1, x4, x7) + this.getMax(x2, x5, x8), 0f, 10f);
		float y3_1 = y + this.getCenter(y3, y1, y2, 0f, 0f, 0f);
		topRight.setLocation(x3_1, y3_1);

		// 设置midLeft在MatrixThreeAndThree中的位置
		float x4_1 = x + this.getCenter(x4, x1, x7, 0f, 0f, 0f);
		float y4_1 = y + this.getCenter(y4, y5, y6, 0f, this.getMax(y1, y2, y3), 5f);
		midLeft.setLocation(x4_1, y4_1);

		// 设置center在MatrixThreeAndThree中的位置
		float x5_1 = x + this.getCenter(x5, x2, x8, this.getMax(x1, x4, x7), 0f, 5f);
		float y5_1 = y + this.getCenter(y5, y4, y6, 0f, this.getMax(y1, y2, y3), 5f);
		center.setLocation(x5_1, y5_1);

		// 设置midRight在MatrixThreeAndThree中的位置
		float x6_1 = x + this.getCenter(x6, x3, x9, this.getMax(x1, x4, x7) + this.getMax(x2, x5, x8), 0f, 10f);
		float y6_1 = y + this.getCenter(y6, y4, y5, 0f, this.getMax(y1, y2, y3), 5f);
		midRight.setLocation(x6_1, y6_1);

		// 设置bottomLeft在MatrixThreeAndThree中的位置
		float x7_1 = x + this.getCenter(x7, x1, x4, 0f, 0f, 0f);
		// The bottom row starts below the tallest cells of the first two rows plus two 5-unit
		// gaps.
		float y7_1 = y + this.getCenter(y7, y8, y9, 0f, this.getMax(y1, y2, y3) + this.getMax(y4, y5, y6), 10f);
		bottomLeft.setLocation(x7_1, y7_1);

		// 设置bottomMiddle在MatrixThreeAndThree中的位置
		float x8_1 = x + this.getCenter(x8, x2, x5, this.getMax(x1, x4, x7), 0f, 5f);
		float y8_1 = y + this.getCenter(y8, y7, y9, 0f, this.getMax(y1, y2, y3) + this.getMax(y4, y5, y6), 10f);
		bottomMiddle.setLocation(x8_1, y8_1);

		// 设置bottomRight在MatrixThreeAndThree中的位置
		float x9_1 = x + this.getCenter(x9, x3, x6, this.getMax(x1, x4, x7) + this.getMax(x2, x5, x8), 0f, 10f);
		float y9_1 = y + this.getCenter(y9, y7, y8, 0f, this.getMax(y1, y2, y3) + this.getMax(y4, y5, y6), 10f);
		bottomRight.setLocation(x9_1, y9_1);

		// The cells are painted only after all nine locations are set, in order across each row
		// and then down.
		topLeft.paint(g);
		topMiddle.paint(g);
		topRight.paint(g);
		midLeft.paint(g);
		center.paint(g);
		midRight.paint(g);
		bottomLeft.paint(g);
		bottomMiddle.paint(g);
		bottomRight.paint(g);

	}

	@Override
	public void setSpace() {
		float x1 = topLeft.getWidth();
		float y1 = topLeft.getHeight();
		float x2 = topMiddle.getWidth();
		float y2 = topMiddle.getHeight();
		float x3 = topRight.getWidth();
		float y3 = topRight.getHeight();
		float x4 = midLeft.getWidth();
		float y4 = midLeft.getHeight();
		float x5 = center.getWidth();
		float y5 = center.getHeight();
		float x6 = midRight.getWidth();
		float y6 = midRight.getHeight();
		float x7 = bottomLeft.getWidth();
		float y7 = bottomLeft.getHeight();
		float x8 = bottomMiddle.getWidth();
		float y8 = bottomMiddle.getHeight();
		float x9 = bottomRight.getWidth();
		float y9 = bottomRight.getHeight();

		// Hspace is the cell's shortfall against the widest cell in its column, plus the widest
		// cells of the other two columns, plus two 5-unit gaps. Every cell's width plus its Hspace
		// therefore gives the same total grid width. Example: x1=10, x4=16, x7=12 with other
		// column maxima of 20 and 25 give 6+20+25+10=61.
		topLeft.setHspace(this.getSurplusSize(x1, x4, x7) + this.getMax(x2, x5, x8) + this.getMax(x3, x6, x9) + 10f);
		// Vspace applies the same rule to rows: the shortfall within the cell's row, plus the
		// tallest cells of the other two rows, plus two gaps.
		topLeft.setVspace(this.getSurplusSize(y1, y2, y3) + this.getMax(y4, y5, y6) + this.getMax(y7, y8, y9) + 10f);

		topMiddle.setHspace(this.getSurplusSize(x2, x5, x8) + this.getMax(x1, x4, x7)+ this.getMax(x3, x6, x9) + 10f);
		topMiddle.setVspace(this.getSurplusSize(y2, y1, y3) + this.getMax(y4, y5, y6) + this.getMax(y7, y8, y9) + 10f);


		topRight.setHspace(this.getSurplusSize(x3, x6, x9) + this.getMax(x1, x4, x7)+ this.getMax(x2, x5, x8) + 10f);
		topRight.setVspace(this.getSurplusSize(y3, y1, y2) + this.getMax(y4, y5, y6) + this.getMax(y7, y8, y9) + 10f);


		midLeft.setHspace(this.getSurplusSize(x4, x1, x7)+ this.getMax(x2, x5, x8) + this.getMax(x3, x6, x9) + 10f);
		midLeft.setVspace(this.getSurplusSize(y4, y5, y6) + this.getMax(y1, y2, y3) + this.getMax(y7, y8, y9) + 10f);


		center.setHspace(this.getSurplusSize(x5, x2, x8) + this.getMax(x1, x4, x7)+ this.getMax(x3, x6, x9) + 10f);
		center.setVspace(this.getSurplusSize(y5, y4, y6) + this.getMax(y1, y2, y3) +this.getMax(y7, y8, y9) +  10f);


		midRight.setHspace(this.getSurplusSize(x6, x3, x9) + this.getMax(x1, x4, x7)+ this.getMax(x2, x5, x8) + 10f);
		midRight.setVspace(this.getSurplusSize(y6, y4, y5) + this.getMax(y1, y2, y3) + this.getMax(y7, y8, y9) + 10f);


		bottomLeft.setHspace(this.getSurplusSize(x7, x1, x4) + this.getMax(x2, x5, x8)+ this.getMax(x3, x6, x9) + 10f);
		bottomLeft.setVspace(this.getSurplusSize(y7, y8, y9) + this.getMax(y1, y2, y3) + this.getMax(y4, y5, y6) + 10f);


		bottomMiddle.setHspace(this.getSurplusSize(x8, x2, x5)+ this.getMax(x1, x4, x7) + this.getMax(x3, x6, x9) + 10f);
		bottomMiddle.setVspace(this.getSurplusSize(y8, y7, y9) + this.getMax(y1, y2, y3) + this.getMax(y4, y5, y6) + 10f);


		bottomRight.setHspace(this.getSurplusSize(x9, x3, x6)+ this.getMax(x1, x4, x7) + this.getMax(x2, x5, x8) + 10f);
		bottomRight.setVspace(this.getSurplusSize(y9, y7, y8)+ this.getMax(y1, y2, y3) + this.getMax(y4, y5, y6) + 10f);

		// The over height is the top row plus a gap plus half the middle row, and the under height
		// is the bottom row plus a gap plus the other half, so the two add up to the full grid
		// height. Rows 20, 30 and 40 tall give 40 and 60, totalling 100 = 20+5+30+5+40.
		setOverh(this.getMaxHeight(y1, y2, y3) + 5f + this.getMaxHeight(y4, y5, y6) / 2);
		setUnderh(this.getMaxHeight(y7, y8, y9) + 5f + this.getMaxHeight(y4, y5, y6) /2);

	}

	/**
	 * 求第一个参数相较于第二者及第三者而言, 居中时应该加上的偏移
	 * @param x,y,z 对应相应的长或宽
	 * @param w,h 前面各列(或各行)已占的长度
	 * @param interval 间隔
	 * 
	 * @return  返回居中偏移加上 w + h + interval
	 */
	public float getCenter(float x, float y, float z, float w, float h, float interval) {
		// Only the larger of y and z matters here. When x is at least that large, the cell is the
		// widest and gets no centring offset. Example: x=10, y=20, z=14, w=30, h=0, interval=5
		// returns 5 + 30 + 5 = 40.
		if (x >= ((y >= z) ? y : z)) {
			return w + h + interval;
		} else {
			if (y >= z) {
				return (y - x) / 2  + w + h + interval;

			} else {
				return (z - x) / 2 + w + h + interval;
			}
		}
	}
	
	/**
	 * 取三个数之中的最大值
	 * @param x,y,z 对应相应的长或宽
	 * 
	 * @return  返回三个数之中的最大值
	 */
	public float getMax(float x, float y, float z) {
		float temp = (x >= y) ? x : y;
		
		return (temp >= z) ? temp : z;
	}
	
	
	/**
	 * 求第一个参数相较于后两个参数而言应该增加的长度(宽度)
	 * @param x,y,z 对应相应的长或宽
	 * 
	 * @return  应该增加的长度(宽度)
	 */
	public float getSurplusSize(float x, float y, float z) {
		// The result is how far x falls short of the larger of y and z, and it is never negative.
		// For example, 10 against 16 and 12 gives 6, while 18 against 16 and 12 gives 0.
		if (x >= ((y >= z) ? y : z)) {
			return 0;

		} else {
			if (y >= z) {
				return y - x;

			} else {
				return z - x;
			}
		}
	}
	
	/**
	 * 获取 x, y, z 之间的最大高度值
	 * @param x,y,z 对应相应的长或宽
	 * 
	 * @return  返回 x, y, z 之间的最大高度值
	 */
	public float getMaxHeight(float x, float y, float z) {

		// This returns the same value as getMax: the largest of the three arguments.
		if (x >= ((y >= z) ? y : z)) {
			return x;
		} else {
			if (y >= z) {
				return  y;
			} else {
				return z;

			}
		}
	}

    @Override
    public void allotMathML_to_children(Node node) {
        // Takes the node's children as rows and each row's children as cells. record counts cells
        // across all rows starting from 1, so the fifth cell visited goes to the box whose key is
        // built from record 5. The lookup finds a box only when the key built through
        // calcNewRecord equals an ID set in addBox.
        NodeList nodelist = node.getChildNodes();
        int record = 1;
        for(int i = 0; i < nodelist.getLength(); i++) {
            Node rowNode = nodelist.item(i);
            NodeList cellNodes = rowNode.getChildNodes();
            for(int j = 0; j < cellNodes.getLength(); j++) {
                Node cellNode = cellNodes.item(j);
                String key = "#" + calcNewRecord(record) + "#";
                BoxBasic box = this.children.get(key);
                // The box receives the cell's own child nodes, not the cell node itself.
                box.allotMathML_to_children(cellNode.getChildNodes());
                record++;
            }
        }

    }

}
