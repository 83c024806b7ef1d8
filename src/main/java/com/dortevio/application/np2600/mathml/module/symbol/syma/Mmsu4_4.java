/*
 * Places the standard box between four two-cell columns on each side; in every column the
 * odd-numbered cell sits 1 unit below the base's vertical centre and the even-numbered cell ends 1
 * unit above it. setSpace stores each column's width as the wider of its two cells plus 1, and
 * paint adds those widths up to find each column and the base; until setSpace runs they are 0 and
 * the columns collapse onto one x. Left columns run from cells 1–2 at the far left to cells 7–8
 * beside the base, right columns from cells 1–2 beside the base outward.
 */
package com.dortevio.application.np2600.mathml.module.symbol.syma;

import android.graphics.Canvas;

import com.dortevio.application.np2600.mathml.module.BoxBasic;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.MathMLParseTemplet;
import com.dortevio.application.np2600.mathml.module.SymbolBox;

public class Mmsu4_4 extends SymbolBox {

	/**
	 * The standard box, registered as #001# and set as mainChild; its vertical centre is the line
	 * all sixteen cells are placed against.
	 */
	private BoxBasic baseBox;

	private BoxBasic spareCell;

	/**
	 * Right-side cells, IDs #002# to #009#; each pair shares a column, with pair 1–2 nearest the
	 * base.
	 */
	private BoxBasic rightCell1;
	private BoxBasic rightCell2;
	private BoxBasic rightCell3;
	private BoxBasic rightCell4;
	private BoxBasic rightCell5;
	private BoxBasic rightCell6;
	private BoxBasic rightCell7;
	private BoxBasic rightCell8;

	/**
	 * Left-side cells, IDs #011# to #018#, with pair 1–2 in the outermost column and pair 7–8 next
	 * to the base.
	 */
	private BoxBasic leftCell1;
	private BoxBasic leftCell2;
	private BoxBasic leftCell3;
	private BoxBasic leftCell4;
	private BoxBasic leftCell5;
	private BoxBasic leftCell6;
	private BoxBasic leftCell7;
	private BoxBasic leftCell8;

	/**
	 * Right column widths, innermost first, written by setSpace and read by paint to step each
	 * column's left edge.
	 */
	private float rightWidth1 = 0f;
	private float rightWidth2 = 0f;
	private float rightWidth3 = 0f;
	private float rightWidth4 = 0f;

	/**
	 * Left column widths, outermost first; their sum is the base's x offset from the symbol's left
	 * edge.
	 */
	private float leftWidth1 = 0f;
	private float leftWidth2 = 0f;
	private float leftWidth3 = 0f;
	private float leftWidth4 = 0f;

	public Mmsu4_4(HandleMathML handle) {
		super(handle);
		int s = handle.getScale();
		float width = (float) s * 9;
		float height = (float) s * 14.5f;
		setSize(width, height);
		setminiSize(width, height);
		addBox();
		resize();
		mainChild = baseBox;

		// righttopcorner
		baseBox.setEast(rightCell1);
		// Both cells of the innermost right column lead west to the base, while only the lower
		// cell 1 is the base's east neighbour.
		rightCell1.setWest(baseBox);
		rightCell1.setNorth(rightCell2);
		rightCell2.setSouth(rightCell1);

		rightCell2.setWest(baseBox);
		// Each lower cell links east/west to the next lower cell, each upper cell to the next
		// upper cell, and each column's lower cell points north to its upper cell.
		rightCell1.setEast(rightCell3);
		rightCell3.setWest(rightCell1);
		rightCell2.setEast(rightCell4);
		rightCell4.setWest(rightCell2);

		rightCell3.setNorth(rightCell4);
		rightCell4.setSouth(rightCell3);
		rightCell3.setEast(rightCell5);
		rightCell5.setWest(rightCell3);
		rightCell4.setEast(rightCell6);
		rightCell6.setWest(rightCell4);
		rightCell5.setNorth(rightCell6);
		rightCell6.setSouth(rightCell5);
		rightCell5.setEast(rightCell7);
		rightCell7.setWest(rightCell5);
		rightCell6.setEast(rightCell8);
		rightCell8.setWest(rightCell6);
		rightCell7.setNorth(rightCell8);
		rightCell8.setSouth(rightCell7);

		// topleftcorner
		baseBox.setWest(leftCell7);
		// Mirrors the right side: the base's west neighbour is the lower cell 7, both cells 7 and
		// 8 lead east back to the base, and the links then chain outward to cells 1 and 2.
		leftCell7.setEast(baseBox);
		leftCell7.setNorth(leftCell8);
		leftCell8.setSouth(leftCell7);

		leftCell8.setEast(baseBox);
		leftCell7.setWest(leftCell5);
		leftCell5.setEast(leftCell7);
		leftCell8.setWest(leftCell6);
		leftCell6.setEast(leftCell8);
		leftCell5.setNorth(leftCell6);
		leftCell6.setSouth(leftCell5);
		leftCell5.setWest(leftCell3);
		leftCell3.setEast(leftCell5);
		leftCell6.setWest(leftCell4);
		leftCell4.setEast(leftCell6);
		leftCell3.setNorth(leftCell4);
		leftCell4.setSouth(leftCell3);
		leftCell3.setWest(leftCell1);
		leftCell1.setEast(leftCell3);
		leftCell4.setWest(leftCell2);
		leftCell2.setEast(leftCell4);
		leftCell1.setNorth(leftCell2);
		leftCell2.setSouth(leftCell1);
	}

	/**
	 * Creates the base as a standard box and the seventeen other children as small boxes, giving
	 * each a fixed ID that is also its key in children and matches an entry in
	 * getMathMLParseTemplet.
	 */
	@Override
	public void addBox() {
		baseBox = BoxBasic.createStandardBox(handle);
		baseBox.setID("#001#");
		baseBox.setParent(this);
		children.put(baseBox.getID(), baseBox);

		rightCell1 = BoxBasic.createSmallBox(handle);
		rightCell1.setID("#002#");
		rightCell1.setParent(this);
		children.put(rightCell1.getID(), rightCell1);

		rightCell2 = BoxBasic.createSmallBox(handle);
		rightCell2.setID("#003#");
		rightCell2.setParent(this);
		children.put(rightCell2.getID(), rightCell2);

		rightCell3 = BoxBasic.createSmallBox(handle);
		rightCell3.setID("#004#");
		rightCell3.setParent(this);
		children.put(rightCell3.getID(), rightCell3);

		rightCell4 = BoxBasic.createSmallBox(handle);
		rightCell4.setID("#005#");
		rightCell4.setParent(this);
		children.put(rightCell4.getID(), rightCell4);

		rightCell5 = BoxBasic.createSmallBox(handle);
		rightCell5.setID("#006#");
		rightCell5.setParent(this);
		children.put(rightCell5.getID(), rightCell5);

		rightCell6 = BoxBasic.createSmallBox(handle);
		rightCell6.setID("#007#");
		rightCell6.setParent(this);
		children.put(rightCell6.getID(), rightCell6);

		rightCell7 = BoxBasic.createSmallBox(handle);
		rightCell7.setID("#008#");
		rightCell7.setParent(this);
		children.put(rightCell7.getID(), rightCell7);

		rightCell8 = BoxBasic.createSmallBox(handle);
		rightCell8.setID("#009#");
		rightCell8.setParent(this);
		children.put(rightCell8.getID(), rightCell8);

		spareCell = BoxBasic.createSmallBox(handle);
		spareCell.setID("#010#");
		spareCell.setParent(this);
		children.put(spareCell.getID(), spareCell);

		leftCell1 = BoxBasic.createSmallBox(handle);
		leftCell1.setID("#011#");
		leftCell1.setParent(this);
		children.put(leftCell1.getID(), leftCell1);

		leftCell2 = BoxBasic.createSmallBox(handle);
		leftCell2.setID("#012#");
		leftCell2.setParent(this);
		children.put(leftCell2.getID(), leftCell2);

		leftCell3 = BoxBasic.createSmallBox(handle);
		leftCell3.setID("#013#");
		leftCell3.setParent(this);
		children.put(leftCell3.getID(), leftCell3);

		leftCell4 = BoxBasic.createSmallBox(handle);
		leftCell4.setID("#014#");
		leftCell4.setParent(this);
		children.put(leftCell4.getID(), leftCell4);

		leftCell5 = BoxBasic.createSmallBox(handle);
		leftCell5.setID("#015#");
		leftCell5.setParent(this);
		children.put(leftCell5.getID(), leftCell5);

		leftCell6 = BoxBasic.createSmallBox(handle);
		leftCell6.setID("#016#");
		leftCell6.setParent(this);
		children.put(leftCell6.getID(), leftCell6);

		leftCell7 = BoxBasic.createSmallBox(handle);
		leftCell7.setID("#017#");
		leftCell7.setParent(this);
		children.put(leftCell7.getID(), leftCell7);

		leftCell8 = BoxBasic.createSmallBox(handle);
		leftCell8.setID("#018#");
		leftCell8.setParent(this);
		children.put(leftCell8.getID(), leftCell8);
	}

	@Override
	public void paint(Canvas g) {
		super.paint(g);

		baseBox.setLocation(x, y);

		// baseBox sits at x, y when the offset is requested; the offset then moves the base and,
		// further down, the symbol itself vertically.
		float delta = getDeltaInTwoBox(getParent(), baseBox);
		baseBox.setLocation(x, y + delta);
		leftCell1.setLocation(leftCell1.getX(), leftCell1.getY() + delta);
		leftCell2.setLocation(leftCell2.getX(), leftCell2.getY() + delta);
		leftCell3.setLocation(leftCell3.getX(), leftCell3.getY() + delta);
		leftCell4.setLocation(leftCell4.getX(), leftCell4.getY() + delta);
		leftCell5.setLocation(leftCell5.getX(), leftCell5.getY() + delta);
		leftCell6.setLocation(leftCell6.getX(), leftCell6.getY() + delta);
		leftCell7.setLocation(leftCell7.getX(), leftCell7.getY() + delta);
		leftCell8.setLocation(leftCell8.getX(), leftCell8.getY() + delta);

		rightCell1.setLocation(rightCell1.getX(), rightCell1.getY() + delta);
		rightCell2.setLocation(rightCell2.getX(), rightCell2.getY() + delta);
		rightCell3.setLocation(rightCell3.getX(), rightCell3.getY() + delta);
		rightCell4.setLocation(rightCell4.getX(), rightCell4.getY() + delta);
		rightCell5.setLocation(rightCell5.getX(), rightCell5.getY() + delta);
		rightCell6.setLocation(rightCell6.getX(), rightCell6.getY() + delta);
		rightCell7.setLocation(rightCell7.getX(), rightCell7.getY() + delta);
		rightCell8.setLocation(rightCell8.getX(), rightCell8.getY() + delta);

		setLocation(x, y + delta);
		// 求出base的竖向中心位置
		float midy = baseBox.getY() + baseBox.getHeight() / 2f;

		// leftTop1
		leftCell1.setLocation(x + leftWidth1 - leftCell1.getWidth(), midy + 1f);
		// 别忘了其padding的1
		leftCell2.setLocation(x + leftWidth1 - leftCell2.getWidth(), midy - 1
				- leftCell2.getHeight());

		// leftTop2
		leftCell3.setLocation(x + leftWidth1 + leftWidth2
				- leftCell3.getWidth(), midy + 1f);
		// Left cells are right-aligned in their column: a cell's x is the running total of column
		// widths up to its column minus its own width, e.g. widths 15 and 9 put a 6-wide cell 4 at
		// x + 24 − 6 = x + 18.
		leftCell4.setLocation(x + leftWidth1 + leftWidth2
				- leftCell4.getWidth(), midy - 1 - leftCell4.getHeight());

		// leftTop3
		leftCell5.setLocation(x + leftWidth1 + leftWidth2 + leftWidth3
				- leftCell5.getWidth(), midy + 1f);
		leftCell6.setLocation(x + leftWidth1 + leftWidth2 + leftWidth3
				- leftCell6.getWidth(), midy - 1 - leftCell6.getHeight());

		// leftTop4
		leftCell7.setLocation(x + leftWidth1 + leftWidth2 + leftWidth3
				+ leftWidth4 - leftCell7.getWidth(), midy + 1f);
		leftCell8.setLocation(x + leftWidth1 + leftWidth2 + leftWidth3
				+ leftWidth4 - leftCell8.getWidth(), midy - 1
				- leftCell8.getHeight());

		// The base starts right after the fourth left column; only its x changes here, keeping the
		// y that already includes delta.
		baseBox.setLocation(x + leftWidth1 + leftWidth2 + leftWidth3
				+ leftWidth4, baseBox.getY());

		// rightTop1
		rightCell1.setLocation(baseBox.getX() + baseBox.getWidth(), midy + 1f);
		// Right cells are left-aligned: each column starts at the base's right edge plus the
		// widths of the columns in between, e.g. a base at 40 that is 30 wide with rightWidth1 =
		// 11 puts cells 3 and 4 at 81.
		rightCell2.setLocation(baseBox.getX() + baseBox.getWidth(), midy - 1
				- rightCell2.getHeight());

		// rightTop2
		rightCell3.setLocation(baseBox.getX() + baseBox.getWidth()
				+ rightWidth1, midy + 1f);
		rightCell4.setLocation(baseBox.getX() + baseBox.getWidth()
				+ rightWidth1, midy - 1 - rightCell4.getHeight());

		// rightTop3
		rightCell5.setLocation(baseBox.getX() + baseBox.getWidth()
				+ rightWidth1 + rightWidth2, midy + 1f);
		rightCell6.setLocation(baseBox.getX() + baseBox.getWidth()
				+ rightWidth1 + rightWidth2, midy - 1 - rightCell6.getHeight());

		// rightTop4
		rightCell7.setLocation(baseBox.getX() + baseBox.getWidth()
				+ rightWidth1 + rightWidth2 + rightWidth3, midy + 1f);
		rightCell8.setLocation(baseBox.getX() + baseBox.getWidth()
				+ rightWidth1 + rightWidth2 + rightWidth3, midy - 1
				- rightCell8.getHeight());

		// Every child is drawn only after all positions are final: left cells, then the base, then
		// right cells.
		leftCell1.paint(g);
		leftCell2.paint(g);
		leftCell3.paint(g);
		leftCell4.paint(g);
		leftCell5.paint(g);
		leftCell6.paint(g);
		leftCell7.paint(g);
		leftCell8.paint(g);
		baseBox.paint(g);
		rightCell1.paint(g);
		rightCell2.paint(g);
		rightCell3.paint(g);
		rightCell4.paint(g);
		rightCell5.paint(g);
		rightCell6.paint(g);
		rightCell7.paint(g);
		rightCell8.paint(g);

	}

	@Override
	public void setSpace() {

		// Each column takes the wider of its pair, keeping the first cell's width on a tie; e.g.
		// leftCell1 10 wide and leftCell2 14 wide give leftWidth1 = 14, then 15 after the padding
		// below.
		leftWidth1 = leftCell1.getWidth();
		if (leftWidth1 < leftCell2.getWidth())
			leftWidth1 = leftCell2.getWidth();
		leftWidth2 = leftCell3.getWidth();
		if (leftWidth2 < leftCell4.getWidth())
			leftWidth2 = leftCell4.getWidth();
		leftWidth3 = leftCell5.getWidth();
		if (leftWidth3 < leftCell6.getWidth())
			leftWidth3 = leftCell6.getWidth();
		leftWidth4 = leftCell7.getWidth();
		if (leftWidth4 < leftCell8.getWidth())
			leftWidth4 = leftCell8.getWidth();

		rightWidth1 = rightCell1.getWidth();
		if (rightWidth1 < rightCell2.getWidth())
			rightWidth1 = rightCell2.getWidth();
		rightWidth2 = rightCell3.getWidth();
		if (rightWidth2 < rightCell4.getWidth())
			rightWidth2 = rightCell4.getWidth();
		rightWidth3 = rightCell5.getWidth();
		if (rightWidth3 < rightCell6.getWidth())
			rightWidth3 = rightCell6.getWidth();
		rightWidth4 = rightCell7.getWidth();
		if (rightWidth4 < rightCell8.getWidth())
			rightWidth4 = rightCell8.getWidth();

		// Adds a 1-unit padding to every column, which paint does not add again; because left
		// cells are right-aligned and right cells left-aligned, the extra unit falls on each
		// column's outer side.
		leftWidth1 += 1f;
		leftWidth2 += 1f;
		leftWidth3 += 1f;
		leftWidth4 += 1f;

		rightWidth1 += 1f;
		rightWidth2 += 1f;
		rightWidth3 += 1f;
		rightWidth4 += 1f;

		// The base's hspace covers all eight padded columns plus 2: e.g. eight columns of 15 give
		// 122.
		baseBox.setHspace(leftWidth1 + leftWidth2 + leftWidth3 + leftWidth4
				+ rightWidth1 + rightWidth2 + rightWidth3 + rightWidth4 + 2f);
		baseBox.setVspace(0f);

		leftCell1.setVspace(leftCell2.getHeight() + 2f);
		leftCell2.setVspace(leftCell1.getHeight() + 2f);

	}

	/**
	 * Lists all eighteen child IDs from #001# to #018#, each accepting an mrow; every ID matches a
	 * key stored by addBox.
	 */
	@Override
	public MathMLParseTemplet[] getMathMLParseTemplet() {
		MathMLParseTemplet[] temp = {
				new MathMLParseTemplet("#001#", new String[] { "mrow" }),
				new MathMLParseTemplet("#002#", new String[] { "mrow" }),
				new MathMLParseTemplet("#003#", new String[] { "mrow" }),
				new MathMLParseTemplet("#004#", new String[] { "mrow" }),
				new MathMLParseTemplet("#005#", new String[] { "mrow" }),
				new MathMLParseTemplet("#006#", new String[] { "mrow" }),
				new MathMLParseTemplet("#007#", new String[] { "mrow" }),
				new MathMLParseTemplet("#008#", new String[] { "mrow" }),
				new MathMLParseTemplet("#009#", new String[] { "mrow" }),
				new MathMLParseTemplet("#010#", new String[] { "mrow" }),
				new MathMLParseTemplet("#011#", new String[] { "mrow" }),
				new MathMLParseTemplet("#012#", new String[] { "mrow" }),
				new MathMLParseTemplet("#013#", new String[] { "mrow" }),
				new MathMLParseTemplet("#014#", new String[] { "mrow" }),
				new MathMLParseTemplet("#015#", new String[] { "mrow" }),
				new MathMLParseTemplet("#016#", new String[] { "mrow" }),
				new MathMLParseTemplet("#017#", new String[] { "mrow" }),
				new MathMLParseTemplet("#018#", new String[] { "mrow" }) };
		return temp;
	}
}
