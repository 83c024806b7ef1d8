/*
 * Shows a fixed 10, then the exponent slot, one level deeper, stacked over an empty view in a
 * column. It is exported as 10^ followed by the braced slot.
 */
package com.lanmerex.mathkeyboard.widget;

import android.content.Context;
import android.view.View;

/**
 * A power of ten (10 with an exponent).
 */
public class Power10View extends FormulaView {
    private final EditView b;

    public Power10View(Context context, int level) {
        super(context, level);
        b = newSlot(1);
        addView(symbol("10", 0));
        addView(column(b, new View(context)));
    }

    @Override
    public String toLatex() {
        return "10^" + group(b);
    }
}
