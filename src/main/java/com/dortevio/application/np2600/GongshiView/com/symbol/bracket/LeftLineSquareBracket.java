/*
 * Draws a left-hand fence by passing its own position and size to the shared drawBracket routine.
 */
package com.dortevio.application.np2600.GongshiView.com.symbol.bracket;

import android.graphics.Canvas;

import com.dortevio.application.np2600.GongshiView.com.Handle;

/**
 * 括号 ⟦ (type 9), as tall as its row.
 */
public class LeftLineSquareBracket extends Bracket {

	public LeftLineSquareBracket(Handle p_handle) {
		super(p_handle);
	}

	@Override
	public void paint(Canvas g) {
		super.paint(g);
		// Type 9 is Mrow.fenceType's code for the double square pair; RightLineSquareBracket
		// passes the same type with false.
		com.dortevio.application.np2600.mathml.module.symbol.bracket.Bracket.drawBracket(g, 9, true, x, y,
				width, height);
	}
}
