package com.dortevio.arithmetic;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 除法竖式: the quotient over the line, "divisor ) dividend", and for whole numbers the steps of
 * the long division (each product under the digits it is taken from, then what is left). In
 * STATE_EXER the quotient and the steps are written in boxes.
 */
public class VerMath_Div extends VerMathView {

	public VerMath_Div(Context context) {
		super(context);
	}

	/**
	 * @param quotient the quotient; computed when empty
	 */
	public void setData(String dividend, String divisor, String quotient) {
		clearRows();
		BigDecimal a = number(dividend), b = number(divisor);
		if ((plain(quotient).isEmpty() || number(quotient) == null) && a != null && b != null
				&& b.signum() != 0) {
			quotient = text(a.divide(b, 2, RoundingMode.HALF_UP));
		}
		String d = plain(dividend);
		String head = plain(divisor) + ")";
		int columns = head.length() + d.length();
		boolean fill = mState == STATE.STATE_EXER;
		addRow(null, quotient, columns, fill, false);
		addRow(null, head + d, columns, false, true);
		String q = plain(quotient);
		if (a == null || b == null || b.signum() == 0 || d.indexOf('.') >= 0 || q.indexOf('.') >= 0
				|| plain(divisor).indexOf('.') >= 0) {
			return;
		}
		// long division of whole numbers: bring down one digit at a time
		long divisorValue = b.longValue();
		long rest = 0;
		boolean started = false;
		for (int i = 0; i < d.length(); i++) {
			rest = rest * 10 + (d.charAt(i) - '0');
			long digit = rest / divisorValue;
			if (!started && digit == 0) {
				continue;
			}
			started = true;
			long product = digit * divisorValue;
			int rightPad = d.length() - 1 - i;
			if (digit != 0) {
				addPaddedRow(String.valueOf(product), columns - rightPad, fill, false);
				rest -= product;
				addPaddedRow(String.valueOf(rest), columns - rightPad, fill, true);
			}
		}
	}

	private void addPaddedRow(String text, int columns, boolean fill, boolean lineAbove) {
		addRow(null, text, columns, fill, lineAbove);
	}
}
