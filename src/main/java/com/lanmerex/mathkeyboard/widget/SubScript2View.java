/*
 * Lays out the base slot followed by a column built from the superscript and subscript slots,
 * pre-fills the base and subscript from the constructor's strings, and writes LaTeX as the grouped
 * base, "_" with the grouped subscript, then "^" with the grouped superscript.
 */
package com.lanmerex.mathkeyboard.widget;

import android.content.Context;

/**
 * A base with a subscript and a superscript.
 */
public class SubScript2View extends FormulaView {
    private final EditView a;
    private final EditView sub;
    private final EditView sup;

    public SubScript2View(Context context, int level, String base, String subText) {
        super(context, level);
        a = newSlot(0);
        sub = newSlot(1);
        sup = newSlot(1);
        fill(a, base);
        fill(sub, subText);
        addView(a);
        addView(column(sup, sub));
    }

    @Override
    public String toLatex() {
        return group(a) + "_" + group(sub) + "^" + group(sup);
    }
}
