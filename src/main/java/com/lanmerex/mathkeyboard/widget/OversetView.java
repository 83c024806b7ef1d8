/*
 * A condition slot one level deeper stands above an equals sign and is exported as the braced
 * condition over =.
 */
package com.lanmerex.mathkeyboard.widget;

import android.content.Context;

/**
 * An equals sign with a condition above.
 */
public class OversetView extends FormulaView {
    private final EditView over;

    public OversetView(Context context, int level) {
        super(context, level);
        over = newSlot(1);
        addView(column(over, symbol("=", 0)));
    }

    @Override
    public String toLatex() {
        return "\\overset" + group(over) + "{=}";
    }
}
