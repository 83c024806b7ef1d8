/*
 * Lays out the standard box against the right edge, centred vertically, with two small boxes
 * stacked at the left edge, 5 units apart and centred as a pair. The constructor runs addBox
 * before resize and before the neighbour links because the child fields are null until addBox
 * fills them. setSpace derives spacing and the extents above and below the reference line from the
 * children's current sizes, and paint uses x, y, width and height to place each child.
 */
package com.dortevio.application.np2600.mathml.module.symbol.syma;

import android.graphics.Canvas;

import com.dortevio.application.np2600.mathml.module.BoxBasic;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.MathMLParseTemplet;
import com.dortevio.application.np2600.mathml.module.SymbolBox;

public class Mmsu1_0 extends SymbolBox {

	private BoxBasic rightBox;
	private BoxBasic upperBox;
	private BoxBasic lowerBox;
	private BoxBasic extraBox;

	public Mmsu1_0(HandleMathML handle) {
		super(handle);
		int s = handle.getScale();
		float width = (float) s * 9;
		float height = (float) s * 14.5f;
		setSize(width, height);
		setminiSize(width, height);
		addBox();
		resize();

		mainChild = rightBox;

		// Neighbour links: west of the right box is the upper box, the upper and lower boxes point
		// north/south at each other, and both lead east back to the right box.
		rightBox.setWest(upperBox);
		upperBox.setEast(rightBox);
		upperBox.setSouth(lowerBox);
		lowerBox.setNorth(upperBox);
		lowerBox.setEast(rightBox);
	}

	@Override
	public void addBox() {
		rightBox = BoxBasic.createStandardBox(handle);
		rightBox.setID("#001#");
		rightBox.setParent(this);
		children.put(rightBox.getID(), rightBox);

		upperBox = BoxBasic.createSmallBox(handle);
		upperBox.setID("#002#");
		upperBox.setParent(this);
		children.put(upperBox.getID(), upperBox);

		lowerBox = BoxBasic.createSmallBox(handle);
		lowerBox.setID("#003#");
		lowerBox.setParent(this);
		children.put(lowerBox.getID(), lowerBox);

		extraBox = BoxBasic.createSmallBox(handle);
		extraBox.setID("#004#");
		extraBox.setParent(this);
		children.put(extraBox.getID(), extraBox);
	}

	@Override
	public void paint(Canvas g) {
		super.paint(g);
		rightBox.setLocation(
				x + width - rightBox.getWidth(),
				y + ((float) (getHeight() - rightBox.getHeight()) / 2));
		rightBox.paint(g);

		upperBox
				.setLocation(
						x,
						y
								+ (float) (getHeight() - upperBox.getHeight()
										- 5f - lowerBox.getHeight()) / 2);
		upperBox.paint(g);

		lowerBox.setLocation(x, upperBox.getY() + upperBox.getHeight() + 5f);
		lowerBox.paint(g);
		extraBox.setLocation(x, upperBox.getY() + upperBox.getHeight() + 5f);
		extraBox.paint(g);
	}

	@Override
	public void setSpace() {
		float upOrUnder = 0f;
		// Takes the wider of the two left boxes, the lower one on a tie; e.g. widths 12 and 20
		// give the right box an hspace of 22.
		if (upperBox.getWidth() > lowerBox.getWidth()) {
			upOrUnder = upperBox.getWidth();
		} else {
			upOrUnder = lowerBox.getWidth();
		}
		rightBox.setHspace(upOrUnder + 2f);
		rightBox.setVspace(0f);
		upperBox.setVspace(lowerBox.getHeight() + 5f);
		lowerBox.setVspace(upperBox.getHeight() + 5f);
		setOverh(upperBox.getHeight() + 3f);
		setUnderh(lowerBox.getHeight() + 2f);
	}

	@Override
	public MathMLParseTemplet[] getMathMLParseTemplet() {
		MathMLParseTemplet[] temp = {
				new MathMLParseTemplet("#001#", new String[] { "mrow" }),
				new MathMLParseTemplet("#004#", new String[] { "mrow" }),
				new MathMLParseTemplet("#003#", new String[] { "mrow" }),
				new MathMLParseTemplet("#002#", new String[] { "mrow" }) };
		return temp;
	}

}
