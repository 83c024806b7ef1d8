/*
 * Puts a rule above one slot; the rule matches the column's width, so it spans the slot's content.
 * The export is \overline with the braced slot.
 */
package com.lanmerex.mathkeyboard.widget;

import android.content.Context;

/**
 * A line above (\overline).
 */
public class OverlineView extends FormulaView {
    private final EditView a;

    public OverlineView(Context context, int level) {
        super(context, level);
        a = newSlot(0);
        addView(column(rule(), a));
    }

    @Override
    public String toLatex() {
        return "\\overline" + group(a);
    }
}
