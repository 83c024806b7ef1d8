package com.dortevio.arithmetic;

import android.content.Context;

import java.math.BigDecimal;

/**
 * 减法竖式: minuend, subtrahend, a line and the difference. In STATE_EXER the difference is
 * written in boxes; in STATE_BLANK the digits marked [..] are.
 */
public class VerMath_Sub extends VerMathView {

	public VerMath_Sub(Context context) {
		super(context);
	}

	/**
	 * @param result the difference; computed when empty
	 */
	public void setData(String first, String second, String result) {
		clearRows();
		if (plain(result).isEmpty() || mState == STATE.STATE_EXER && number(result) == null) {
			BigDecimal a = number(first), b = number(second);
			if (a != null && b != null) {
				result = text(a.subtract(b));
			}
		}
		int columns = Math.max(Math.max(width(first), width(second)), width(result));
		addRow(null, first, columns, false, false);
		addRow("-", second, columns, false, false);
		addRow(null, result, columns, mState == STATE.STATE_EXER, true);
	}
}
