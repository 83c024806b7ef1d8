/*
 * The condition slot sits one level deeper, so it is typed smaller, above a ⇌ shown at the item's
 * own size. The export puts the braced condition over \rightleftharpoons.
 */
package com.lanmerex.mathkeyboard.widget;

import android.content.Context;

/**
 * A reversible-reaction sign with a condition above.
 */
public class OversetRightleftharpoonsView extends FormulaView {
    private final EditView over;

    public OversetRightleftharpoonsView(Context context, int level) {
        super(context, level);
        over = newSlot(1);
        addView(column(over, symbol("⇌", 0)));
    }

    @Override
    public String toLatex() {
        return "\\overset" + group(over) + "{\\rightleftharpoons}";
    }
}
