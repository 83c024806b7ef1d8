/*
 * Shows the base slot and, beside it, a column that pairs an empty View with the subscript slot;
 * both slots may be pre-filled, and toLatex joins the grouped base and subscript with "_".
 */
package com.lanmerex.mathkeyboard.widget;

import android.content.Context;
import android.view.View;

/**
 * A base with a subscript; both may come filled in (x₁).
 */
public class SubScriptView extends FormulaView {
    private final EditView a;
    private final EditView b;

    public SubScriptView(Context context, int level, String base, String sub) {
        super(context, level);
        a = newSlot(0);
        b = newSlot(1);
        fill(a, base);
        fill(b, sub);
        addView(a);
        addView(column(new View(context), b));
    }

    @Override
    public String toLatex() {
        return group(a) + "_" + group(b);
    }
}
