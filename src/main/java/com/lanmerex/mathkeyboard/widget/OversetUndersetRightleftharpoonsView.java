package com.lanmerex.mathkeyboard.widget;

import android.content.Context;

/**
 * A reversible-reaction sign with conditions above and below.
 */
public class OversetUndersetRightleftharpoonsView extends FormulaView {
    private final EditView over;
    private final EditView under;

    public OversetUndersetRightleftharpoonsView(Context context, int level) {
        super(context, level);
        over = newSlot(1);
        under = newSlot(1);
        addView(column(over, symbol("⇌", 0), under));
    }

    @Override
    public String toLatex() {
        return "\\underset" + group(under) + "{\\overset" + group(over) + "{\\rightleftharpoons}}";
    }
}
