/*
 * Stacks a dot, drawn one level smaller, above one slot and exports the braced slot after \dot.
 */
package com.lanmerex.mathkeyboard.widget;

import android.content.Context;

/**
 * A repeating digit: a dot above (\dot).
 */
public class DotView extends FormulaView {
    private final EditView a;

    public DotView(Context context, int level) {
        super(context, level);
        a = newSlot(0);
        addView(column(symbol("·", 1), a));
    }

    @Override
    public String toLatex() {
        return "\\dot" + group(a);
    }
}
