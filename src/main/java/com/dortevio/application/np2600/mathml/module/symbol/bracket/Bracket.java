/*
 * Draws one side of a stretchable bracket as a symbol box, and builds the row of left bracket,
 * empty slot and right bracket. resize makes a Bracket as tall as its parent, and paint draws the
 * chosen shape into the current bounds through drawBracket. drawBracket is static and takes
 * explicit coordinates, so it needs no Bracket instance. fx mirrors x offsets for right brackets,
 * which lets one path per type serve both sides.
 */
package com.dortevio.application.np2600.mathml.module.symbol.bracket;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.dortevio.application.np2600.mathml.font.InputColor;
import com.dortevio.application.np2600.mathml.module.BoxBasic;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.SymbolBox;

/**
 * 括号：一侧的括号符号，高度随所在的行拉伸。createBrackets 生成“左括号、空输入格、右括号”一行。
 * drawBracket draws the shapes for this tree and for GongshiView's bracket classes.
 */
public class Bracket extends SymbolBox {
	/**
	 * Type codes matched by the case labels in drawBracket. They are public static but not final,
	 * so reassigning one breaks that match.
	 */
	public static int smallBracket = 1;
	public static int middleBracket = 2;
	public static int bigBracket = 3;
	public static int angleBrackets = 4;
	public static int verticalBrackets = 5;
	public static int verbarBrackets = 6;
	public static int ceilBrackets = 7;
	public static int floorBrackets = 8;
	public static int linesquarebracket = 9;

	private final int type;
	private final boolean left;

	public Bracket(HandleMathML handle, int type, boolean left) {
		super(handle);
		this.type = type;
		this.left = left;
		// Scale 1 gives a 5 by 10 box, and any other scale 10 by 20. This is also the minimum
		// size.
		float w = handle.getScale() == 1 ? 5 : 10;
		float h = handle.getScale() == 1 ? 10 : 20;
		setSize(w, h);
		setminiSize(w, h);
	}

	/**
	 * Takes the parent's height and keeps the width. Unlike SymbolBox.resize, it does not call
	 * parent.resize, so nothing propagates upward.
	 */
	@Override
	public void resize() {
		if (parent != null)
			setHeight(parent.getHeight());
	}

	@Override
	public void paint(Canvas g) {
		super.paint(g);
		drawBracket(g, type, left, x, y, width, height);
	}

	public static BoxBasic createBrackets(int type, HandleMathML handle) {
		BoxBasic box = BoxBasic.createStandardBox(handle);
		box.setMathTag("<mrow></mrow>");
		BoxBasic root = handle.getRootBox();
		// Clears the root's select-all flag while the three parts are inserted and sets it again
		// afterwards, so the flag is the same once the row is built.
		boolean all = root.isSelectionAll();
		if (all)
			root.setSelectionAll(false);
		// Insertion order gives left bracket, empty standard slot, right bracket.
		box.insertBox(new Bracket(handle, type, true));
		box.insertBox(BoxBasic.createStandardBox(handle));
		box.insertBox(new Bracket(handle, type, false));
		if (all)
			root.setSelectionAll(true);
		return box;
	}

	/** Draws bracket type (1..9, see the constants) into the box x, y, w, h; right ones mirrored. */
	public static void drawBracket(Canvas g, int type, boolean left, float x, float y, float w, float h) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(InputColor.standard);
		p.setStyle(Paint.Style.STROKE);
		// Stroke width grows with height: h = 60 gives 2, and below h = 45 the 1.5 floor applies.
		p.setStrokeWidth(Math.max(1.5f, h / 30f));
		// For w = 10: in = 2.5, out = 7.5, mid = 5. The top and bottom ends are inset by 1 so the
		// stroke ends lie inside the box.
		float in = w * 0.25f, out = w * 0.75f, mid = w / 2;
		float t = y + 1, b = y + h - 1;
		Path path = new Path();
		switch (type) {
		case 1:
			path.moveTo(fx(x, w, out, left), t);
			// The control point sits at -0.1w, outside the open side, which bows the curve into a
			// parenthesis. For a right bracket fx mirrors it to x + 1.1w.
			path.quadTo(fx(x, w, -w * 0.1f, left), y + h / 2, fx(x, w, out, left), b);
			break;
		case 2:
			path.moveTo(fx(x, w, out, left), t);
			path.lineTo(fx(x, w, in, left), t);
			path.lineTo(fx(x, w, in, left), b);
			path.lineTo(fx(x, w, out, left), b);
			break;
		case 3:
			path.moveTo(fx(x, w, out, left), t);
			path.quadTo(fx(x, w, mid, left), t, fx(x, w, mid, left), y + h / 4);
			path.lineTo(fx(x, w, mid, left), y + h / 2 - h / 8);
			// The brace's point reaches in * 0.4, that is 0.1w from the outer edge.
			path.quadTo(fx(x, w, mid, left), y + h / 2, fx(x, w, in * 0.4f, left), y + h / 2);
			path.quadTo(fx(x, w, mid, left), y + h / 2, fx(x, w, mid, left), y + h / 2 + h / 8);
			path.lineTo(fx(x, w, mid, left), y + h * 3 / 4);
			path.quadTo(fx(x, w, mid, left), b, fx(x, w, out, left), b);
			break;
		case 4:
			path.moveTo(fx(x, w, out, left), t);
			path.lineTo(fx(x, w, in, left), y + h / 2);
			path.lineTo(fx(x, w, out, left), b);
			break;
		case 5:
			// Types 5 and 6 are symmetric and skip fx, so left and right draw the same lines.
			path.moveTo(x + mid, t);
			path.lineTo(x + mid, b);
			break;
		case 6:
			path.moveTo(x + in, t);
			path.lineTo(x + in, b);
			path.moveTo(x + out, t);
			path.lineTo(x + out, b);
			break;
		case 7:
			path.moveTo(fx(x, w, out, left), t);
			path.lineTo(fx(x, w, in, left), t);
			path.lineTo(fx(x, w, in, left), b);
			break;
		case 8:
			path.moveTo(fx(x, w, in, left), t);
			path.lineTo(fx(x, w, in, left), b);
			path.lineTo(fx(x, w, out, left), b);
			break;
		case 9:
			path.moveTo(fx(x, w, out, left), t);
			path.lineTo(fx(x, w, in, left), t);
			path.lineTo(fx(x, w, in, left), b);
			path.lineTo(fx(x, w, out, left), b);
			path.moveTo(fx(x, w, mid, left), t);
			path.lineTo(fx(x, w, mid, left), b);
			break;
		// An unknown type draws nothing.
		default:
			return;
		}
		g.drawPath(path, p);
	}

	/** x of a point dx into the box, measured from the left for a left bracket, else mirrored. */
	private static float fx(float x, float w, float dx, boolean left) {
		// With x = 100, w = 10, dx = 7.5, a left bracket gets 107.5 and a right one 102.5.
		return left ? x + dx : x + w - dx;
	}
}
