/*
 * Two same-level slots sit on either side of ⊥, and their LaTeX is joined unbraced around \perp.
 * The trailing space keeps the command apart from a letter that starts the second slot.
 */
package com.lanmerex.mathkeyboard.widget;

import android.content.Context;

/**
 * Perpendicular: a ⊥ b.
 */
public class PerpView extends FormulaView {
    private final EditView a;
    private final EditView b;

    public PerpView(Context context, int level) {
        super(context, level);
        a = newSlot(0);
        b = newSlot(0);
        addView(a);
        addView(symbol("⊥", 0));
        addView(b);
    }

    @Override
    public String toLatex() {
        return a.toLatex() + "\\perp " + b.toLatex();
    }
}
