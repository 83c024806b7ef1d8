/*
 * Draws a bar, one slot at the item's own level and another bar. The export uses \left| and
 * \right|, so the bars grow with the content.
 */
package com.lanmerex.mathkeyboard.widget;

import android.content.Context;

/**
 * Absolute value |a|.
 */
public class AbsoluteValueView extends FormulaView {
    private final EditView a;

    public AbsoluteValueView(Context context, int level) {
        super(context, level);
        a = newSlot(0);
        addView(symbol("|", 0));
        addView(a);
        addView(symbol("|", 0));
    }

    @Override
    public String toLatex() {
        return "\\left|" + a.toLatex() + "\\right|";
    }
}
