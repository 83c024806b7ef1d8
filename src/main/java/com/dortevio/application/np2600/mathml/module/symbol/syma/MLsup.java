/*
 * Lays out two children side by side: a small box at the symbol's top-left corner and the standard
 * box to its right, lowered so its top sits 6.5 × scale above the small box's bottom. The
 * constructor must run addBox before resize and before the neighbour links, since both child
 * fields are null until then. setSpace turns the children's current sizes into spacing and
 * extents, and paint places each child from the symbol's x and y.
 */
package com.dortevio.application.np2600.mathml.module.symbol.syma;

import android.graphics.Canvas;

import com.dortevio.application.np2600.mathml.module.BoxBasic;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.MathMLParseTemplet;
import com.dortevio.application.np2600.mathml.module.SymbolBox;

public class MLsup extends SymbolBox {

	private BoxBasic base;
	private BoxBasic superscript;

	public MLsup(HandleMathML handle) {
		super(handle);
		int s = handle.getScale();
		float width = (float) s * 9;
		float height = (float) s * 9;
		setSize(width, height);
		setminiSize(width, height);
		addBox();
		resize();
		mainChild = superscript;
		superscript.setWest(base);
		base.setEast(superscript);
	}

	@Override
	public void addBox() {
		superscript = BoxBasic.createStandardBox(handle);
		superscript.setID("#001#");
		superscript.setParent(this);
		children.put(superscript.getID(), superscript);
		base = BoxBasic.createSmallBox(handle);
		base.setID("#002#");
		base.setParent(this);
		children.put(base.getID(), base);
	}
	@Override
	public void paint(Canvas g) {
		super.paint(g);
		float sup = (float) handle.getScale() * 6.5f;
		superscript.setLocation(x + base.getWidth() + 2f, y + base.getHeight()
				- sup);
		superscript.paint(g);
		base.setLocation(x, y);
		base.paint(g);
	}

	@Override
	public void setSpace() {
		float sup = (float) handle.getScale() * 6.5f;
		superscript.setHspace(base.getWidth() + 2f);
		superscript.setVspace(base.getHeight() - sup);
		base.setHspace(superscript.getWidth() + 2f);
		base.setVspace(superscript.getHeight() - sup);
		// The reference line runs through the middle of the standard box: with scale 2, sup is 13,
		// so a small box 20 high and a standard box 30 high give overh 15 + 20 − 13 = 22 and
		// underh 15.
		setOverh((float) superscript.getHeight() / 2f + base.getHeight() - sup);
		setUnderh((float) superscript.getHeight() / 2f);
	}

	@Override
	public MathMLParseTemplet[] getMathMLParseTemplet() {
		MathMLParseTemplet[] temp = {
				new MathMLParseTemplet("#001#", new String[] { "mrow" }),
				new MathMLParseTemplet("#002#", new String[] { "mrow" }) };
		return temp;
	}

}
