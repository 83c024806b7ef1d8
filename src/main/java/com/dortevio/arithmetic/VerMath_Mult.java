package com.dortevio.arithmetic;

import android.content.Context;

import java.math.BigDecimal;

/**
 * 乘法竖式: the two factors over a line; for a multi-digit whole second factor the partial
 * products (one per digit, shifted left), another line and the product. In STATE_EXER the partial
 * products and the product are written in boxes.
 */
public class VerMath_Mult extends VerMathView {

	public VerMath_Mult(Context context) {
		super(context);
	}

	public void setData(String first, String second) {
		clearRows();
		BigDecimal a = number(first), b = number(second);
		String product = (a != null && b != null) ? text(a.multiply(b)) : "";
		String plainSecond = plain(second);
		boolean partials = a != null && b != null && plainSecond.length() > 1 && plainSecond.indexOf('.') < 0
				&& plain(first).indexOf('.') < 0;
		int columns = Math.max(Math.max(width(first), width(second)), width(product));
		addRow(null, first, columns, false, false);
		addRow("×", second, columns, false, false);
		boolean fill = mState == STATE.STATE_EXER;
		if (partials) {
			boolean first_row = true;
			for (int i = plainSecond.length() - 1; i >= 0; i--) {
				int shift = plainSecond.length() - 1 - i;
				String part = text(a.multiply(new BigDecimal(plainSecond.charAt(i) - '0')));
				// The shifted columns of a partial product stay empty.
				addRow(null, part + spaces(shift), columns, fill, first_row);
				first_row = false;
			}
		}
		addRow(null, product, columns, fill, true);
	}

	private static String spaces(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(' ');
		}
		return sb.toString();
	}

	@Override
	protected void addRow(String sign, String text, int columns, boolean fillAll, boolean lineAbove) {
		// trailing spaces keep their columns empty
		int pad = 0;
		while (text != null && text.endsWith(" ")) {
			text = text.substring(0, text.length() - 1);
			pad++;
		}
		super.addRow(sign, text, columns - pad, fillAll, lineAbove);
	}
}
