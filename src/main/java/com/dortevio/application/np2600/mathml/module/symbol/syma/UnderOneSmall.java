/*
 * Stacks a standard slot over a small slot, each centred horizontally, as munder. The constructor
 * creates the slots, sizes the box and links them north and south. setSpace gives SymbolBox.resize
 * the stacked height, and paint centres each slot in the current width. The parse plan maps the
 * first element child to #001# and the second to #002#, unwrapping mrow.
 */
package com.dortevio.application.np2600.mathml.module.symbol.syma;

import android.graphics.Canvas;

import com.dortevio.application.np2600.mathml.module.BoxBasic;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.MathMLParseTemplet;
import com.dortevio.application.np2600.mathml.module.SymbolBox;

/**
 * A standard cell (#001#) centred above a small cell (#002#), as munder (e.g. lim over x→0).
 */
public class UnderOneSmall extends SymbolBox {

	private BoxBasic topBox;
	private BoxBasic bottomBox;

	public UnderOneSmall(HandleMathML handle) {
		super(handle);
		int s = handle.getScale();
		float width = (float) 5 * s;
		float height = (float) 17 * s;
		setSize(width, height);
		setminiSize(width, height);
		// addBox must run before resize, whose setSpace reads both slots.
		addBox();
		resize();
		mainChild = topBox;
		topBox.setSouth(bottomBox);
		bottomBox.setNorth(topBox);
	}

	@Override
	public void addBox() {
		topBox = BoxBasic.createStandardBox(handle);
		topBox.setID("#001#");
		topBox.setParent(this);
		children.put(topBox.getID(), topBox);
		bottomBox = BoxBasic.createSmallBox(handle);
		bottomBox.setID("#002#");
		bottomBox.setParent(this);
		children.put(bottomBox.getID(), bottomBox);
	}

	@Override
	public void paint(Canvas g) {
		super.paint(g);
		// For a width of 40 and a top slot 30 wide, the slot starts at x + 5.
		topBox.setLocation(x + ((float) getWidth() - topBox.getWidth()) / 2, y);
		topBox.paint(g);
		bottomBox.setLocation(x + ((float) getWidth() - bottomBox.getWidth()) / 2, y + topBox.getHeight());
		bottomBox.paint(g);
	}

	@Override
	public void setSpace() {
		// Each slot's vspace is the other slot's height, so resize gets top + bottom from either
		// slot.
		topBox.setVspace(bottomBox.getHeight());
		bottomBox.setVspace(topBox.getHeight());
		// The centre line runs through the middle of the top slot: with top 30 and bottom 12, that
		// is 15 above and 27 below.
		setOverh((float) topBox.getHeight() / 2f);
		setUnderh(topBox.getHeight() / 2f + bottomBox.getHeight());
	}

	@Override
	public MathMLParseTemplet[] getMathMLParseTemplet() {
		return new MathMLParseTemplet[] { new MathMLParseTemplet("#001#", new String[] { "mrow" }),
				new MathMLParseTemplet("#002#", new String[] { "mrow" }) };
	}
}
