package com.dortevio.arithmetic;

import android.content.Context;

import java.math.BigDecimal;

/**
 * 加法竖式: two or three addends over a line and the sum. In STATE_EXER the sum is written in
 * boxes; in STATE_BLANK the digits marked [..] are.
 */
public class VerMath_Add extends VerMathView {

	public VerMath_Add(Context context) {
		super(context);
	}

	/**
	 * @param third third addend, null for two
	 * @param result the sum; computed when empty
	 */
	public void setData(String first, String second, String third, String result) {
		clearRows();
		if (plain(result).isEmpty() || mState == STATE.STATE_EXER && number(result) == null) {
			BigDecimal a = number(first), b = number(second), c = third == null ? BigDecimal.ZERO : number(third);
			if (a != null && b != null && c != null) {
				result = text(a.add(b).add(c));
			}
		}
		int columns = Math.max(Math.max(width(first), width(second)), Math.max(width(third), width(result)));
		addRow(null, first, columns, false, false);
		addRow("+", second, columns, false, false);
		if (third != null) {
			addRow("+", third, columns, false, false);
		}
		addRow(null, result, columns, mState == STATE.STATE_EXER, true);
	}
}
