/*
 * Stacks an arrow, drawn one level smaller, above one slot and exports the braced slot after
 * \overrightarrow.
 */
package com.lanmerex.mathkeyboard.widget;

import android.content.Context;

/**
 * A vector: an arrow above (\overrightarrow).
 */
public class OverrightarrowView extends FormulaView {
    private final EditView a;

    public OverrightarrowView(Context context, int level) {
        super(context, level);
        a = newSlot(0);
        addView(column(symbol("→", 1), a));
    }

    @Override
    public String toLatex() {
        return "\\overrightarrow" + group(a);
    }
}
