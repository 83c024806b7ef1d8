/*
 * Draws a left-hand fence by passing its own position and size to the shared drawBracket routine.
 */
package com.dortevio.application.np2600.GongshiView.com.symbol.bracket;

import android.graphics.Canvas;

import com.dortevio.application.np2600.GongshiView.com.Handle;

/**
 * 括号 ⌈ (type 7), as tall as its row.
 */
public class LeftCeilBracket extends Bracket {

	public LeftCeilBracket(Handle p_handle) {
		super(p_handle);
	}

	@Override
	public void paint(Canvas g) {
		super.paint(g);
		// Type 7 is Mrow.fenceType's code for the ceiling pair; RightCeilBracket passes the same
		// type with false.
		com.dortevio.application.np2600.mathml.module.symbol.bracket.Bracket.drawBracket(g, 7, true, x, y,
				width, height);
	}
}
