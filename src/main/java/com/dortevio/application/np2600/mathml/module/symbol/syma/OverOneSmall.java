/*
 * Stacks a small box above the standard box, both centred horizontally, with the reference line
 * through the middle of the lower box. When the top box holds only the character U+FE37 once
 * markers are removed, paint sets its text scale to the length of the lower box's text, turns on
 * horizontal scaling and shifts it left.
 */
package com.dortevio.application.np2600.mathml.module.symbol.syma;

import android.graphics.Canvas;

import com.dortevio.application.np2600.mathml.module.BoxBasic;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.MathMLParseTemplet;
import com.dortevio.application.np2600.mathml.module.SymbolBox;

public class OverOneSmall extends SymbolBox {

	private BoxBasic bottomBox;
	private BoxBasic topBox;

	public OverOneSmall(HandleMathML handle) {
		super(handle);
		int s = handle.getScale();
		float width = (float) 5 * s;
		float height = (float) 17 * s;
		setSize(width, height);
		setminiSize(width, height);
		addBox();
		resize();
		mainChild = bottomBox;
		topBox.setSouth(bottomBox);
		bottomBox.setNorth(topBox);
	}

	@Override
	public void addBox() {
		topBox = BoxBasic.createSmallBox(handle);
		topBox.setID("#001#");
		topBox.setParent(this);
		children.put(topBox.getID(), topBox);
		bottomBox = BoxBasic.createStandardBox(this.handle);
		bottomBox.setID("#002#");
		bottomBox.setParent(this);
		children.put(bottomBox.getID(), bottomBox);
	}

	@Override
	public void paint(Canvas g) {
		super.paint(g);

		String etext = new String(topBox.getText());
		String e1text = new String(bottomBox.getText());
		
		// Removes each marker made of an @, three digits and another @ before the top text is
		// tested.
		etext = etext.replaceAll("@[0-9][0-9][0-9]@", "");

		int l = 0;

		// E.g. bottom text "ab@123@c" strips to "abc", so l is 3: the top box gets text scale 3
		// and is drawn 18 units left of centre. For any other top text l stays 0 and the box is
		// simply centred.
		if ((etext.length() == 1) && (etext.charAt(0) == '\uFE37')) {
			// 去除标记以后再计算长度，标记不计算在内
			l = e1text.replaceAll("@[0-9][0-9][0-9]@", "").length();

			topBox.setTextScale(l);
			topBox.setTextNeedScalesH(true);
		}

		topBox.setLocation(x + ((float) getWidth() - topBox.getWidth()) / 2-l*6, y);
		topBox.paint(g);

		bottomBox.setLocation(
				x + ((float) getWidth() - bottomBox.getWidth()) / 2, y
						+ topBox.getHeight());
		bottomBox.paint(g);
	}

	@Override
	public void setSpace() {
		topBox.setHspace(0f);
		topBox.setVspace(bottomBox.getHeight());
		bottomBox.setVspace(topBox.getHeight());
		// Above the line: the whole top box plus half the lower box; below: the other half.
		setOverh(topBox.getHeight() + (float) bottomBox.getHeight() / 2f);
		setUnderh((float) bottomBox.getHeight() / 2f);
	}

	@Override
	public MathMLParseTemplet[] getMathMLParseTemplet() {
		MathMLParseTemplet[] temp = {
				new MathMLParseTemplet("#002#", new String[] { "mrow" }),
				new MathMLParseTemplet("#001#", new String[] { "mrow" }) };
		return temp;
	}

}
