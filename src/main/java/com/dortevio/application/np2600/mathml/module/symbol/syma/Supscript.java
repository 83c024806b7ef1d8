/*
 * Lays out msup: a standard base slot with a small superscript slot to its upper right. The
 * constructor creates the slots, sizes the box and links them as east and west neighbours.
 * setSpace, called from SymbolBox.resize, reserves the room beside and below each slot, and paint
 * places both slots using baseTop. The parse plan fills #001# and then #002# from the first two
 * element children, unwrapping mrow.
 */
package com.dortevio.application.np2600.mathml.module.symbol.syma;

import android.graphics.Canvas;

import com.dortevio.application.np2600.mathml.module.BoxBasic;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.MathMLParseTemplet;
import com.dortevio.application.np2600.mathml.module.SymbolBox;

/**
 * msup：标准底数格 #001# 与其右上方的小号上标格 #002#（MLsup 是左上标）。
 */
public class Supscript extends SymbolBox {

	private BoxBasic baseBox;
	private BoxBasic supBox;

	public Supscript(HandleMathML handle) {
		super(handle);
		int s = handle.getScale();
		float width = (float) s * 9;
		float height = (float) s * 9;
		setSize(width, height);
		setminiSize(width, height);
		// addBox must run before resize, because resize calls setSpace, which reads both slots.
		addBox();
		resize();
		mainChild = baseBox;
		baseBox.setEast(supBox);
		supBox.setWest(baseBox);
	}

	@Override
	public void addBox() {
		baseBox = BoxBasic.createStandardBox(handle);
		baseBox.setID("#001#");
		baseBox.setParent(this);
		children.put(baseBox.getID(), baseBox);
		supBox = BoxBasic.createSmallBox(handle);
		supBox.setID("#002#");
		supBox.setParent(this);
		children.put(supBox.getID(), supBox);
	}

	/** The base starts this far down, so the superscript stands above its upper half. */
	private float baseTop() {
		// For a superscript 20 high, the base starts 8 down.
		return supBox.getHeight() * 0.4f;
	}

	@Override
	public void paint(Canvas g) {
		super.paint(g);
		baseBox.setLocation(x, y + baseTop());
		baseBox.paint(g);
		supBox.setLocation(x + baseBox.getWidth() + 2f, y);
		supBox.paint(g);
	}

	@Override
	public void setSpace() {
		// SymbolBox.resize takes each slot's size plus its space, so the width becomes base width
		// + superscript width + 2.
		baseBox.setHspace(supBox.getWidth() + 2f);
		baseBox.setVspace(baseTop());
		supBox.setHspace(baseBox.getWidth() + 2f);
		supBox.setVspace(0);
		// With baseTop 8 and a base 30 high, the symbol reports 23 above the centre line and 15
		// below.
		setOverh(baseTop() + baseBox.getHeight() / 2f);
		setUnderh(baseBox.getHeight() / 2f);
	}

	@Override
	public MathMLParseTemplet[] getMathMLParseTemplet() {
		return new MathMLParseTemplet[] { new MathMLParseTemplet("#001#", new String[] { "mrow" }),
				new MathMLParseTemplet("#002#", new String[] { "mrow" }) };
	}
}
