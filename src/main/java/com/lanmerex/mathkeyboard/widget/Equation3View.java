/*
 * Draws a brace before three slots stacked in a column and exports them as a cases environment,
 * with the rows split by a LaTeX line break.
 */
package com.lanmerex.mathkeyboard.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A system of three equations (cases).
 */
public class Equation3View extends FormulaView {
    private final EditView a;
    private final EditView b;
    private final EditView c;

    public Equation3View(Context context, int level) {
        super(context, level);
        a = newSlot(0);
        b = newSlot(0);
        c = newSlot(0);
        addView(symbol("{", 0));
        LinearLayout rows = column(a, b, c);
        // Start gravity lines the rows up on the left instead of centring them as column() does.
        rows.setGravity(android.view.Gravity.START);
        addView(rows);
    }

    @Override
    public String toLatex() {
        return "\\begin{cases}" + a.toLatex() + "\\\\" + b.toLatex() + "\\\\" + c.toLatex() + "\\end{cases}";
    }
}
