/*
 * Draws a brace before two slots stacked in a column and exports them as a cases environment, with
 * the rows split by a LaTeX line break.
 */
package com.lanmerex.mathkeyboard.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A system of two equations (cases).
 */
public class EquationView extends FormulaView {
    private final EditView a;
    private final EditView b;

    public EquationView(Context context, int level) {
        super(context, level);
        a = newSlot(0);
        b = newSlot(0);
        addView(symbol("{", 0));
        LinearLayout rows = column(a, b);
        // Overrides the centring from column() so both rows start at the same left edge.
        rows.setGravity(android.view.Gravity.START);
        addView(rows);
    }

    @Override
    public String toLatex() {
        return "\\begin{cases}" + a.toLatex() + "\\\\" + b.toLatex() + "\\end{cases}";
    }
}
