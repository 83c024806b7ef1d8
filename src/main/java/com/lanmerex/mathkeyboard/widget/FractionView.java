/*
 * Stacks the numerator slot, a rule and the denominator slot, all at the item's level; the rule
 * stretches to the wider slot. The export is \frac with both slots braced.
 */
package com.lanmerex.mathkeyboard.widget;

import android.content.Context;

/**
 * Fraction: numerator over denominator (\frac).
 */
public class FractionView extends FormulaView {
    private final EditView a;
    private final EditView b;

    public FractionView(Context context, int level) {
        super(context, level);
        a = newSlot(0);
        b = newSlot(0);
        addView(column(a, rule(), b));
    }

    @Override
    public String toLatex() {
        return "\\frac" + group(a) + group(b);
    }
}
