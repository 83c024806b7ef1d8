/*
 * Stacks an arc mark, drawn one level smaller, above one slot and exports the braced slot under
 * \overset{\frown}.
 */
package com.lanmerex.mathkeyboard.widget;

import android.content.Context;

/**
 * An arc: the arc mark above (\overset{\frown}).
 */
public class ArcView extends FormulaView {
    private final EditView a;

    public ArcView(Context context, int level) {
        super(context, level);
        a = newSlot(0);
        addView(column(symbol("⌒", 1), a));
    }

    @Override
    public String toLatex() {
        return "\\overset{\\frown}" + group(a);
    }
}
