package com.lanmerex.mathkeyboard.widget;

import android.content.Context;

/**
 * An arrow with a condition below.
 */
public class UnderrightarrowView extends FormulaView {
    private final EditView under;

    public UnderrightarrowView(Context context, int level) {
        super(context, level);
        under = newSlot(1);
        addView(column(symbol("→", 0), under));
    }

    @Override
    public String toLatex() {
        return "\\underset" + group(under) + "{\\rightarrow}";
    }
}
