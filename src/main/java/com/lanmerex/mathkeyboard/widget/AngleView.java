/*
 * Shows ∠ before one slot at the same level. The space after \angle keeps the command apart from a
 * letter typed first in the slot.
 */
package com.lanmerex.mathkeyboard.widget;

import android.content.Context;

/**
 * An angle: ∠ and its name.
 */
public class AngleView extends FormulaView {
    private final EditView a;

    public AngleView(Context context, int level) {
        super(context, level);
        a = newSlot(0);
        addView(symbol("∠", 0));
        addView(a);
    }

    @Override
    public String toLatex() {
        return "\\angle " + a.toLatex();
    }
}
