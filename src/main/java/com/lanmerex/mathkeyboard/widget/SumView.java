package com.lanmerex.mathkeyboard.widget;

import android.content.Context;

/**
 * A sum: Σ with its lower and upper bounds and the summand.
 */
public class SumView extends FormulaView {
    private final EditView from;
    private final EditView to;
    private final EditView a;

    public SumView(Context context, int level) {
        super(context, level);
        from = newSlot(1);
        to = newSlot(1);
        a = newSlot(0);
        addView(column(to, symbol("Σ", 0), from));
        addView(a);
    }

    @Override
    public String toLatex() {
        return "\\sum_" + group(from) + "^" + group(to) + group(a);
    }
}
