package com.lanmerex.mathkeyboard.widget;

import android.content.Context;

/**
 * Square root (\sqrt).
 */
public class SqrtView extends FormulaView {
    private final EditView a;

    public SqrtView(Context context, int level) {
        super(context, level);
        a = newSlot(0);
        addView(symbol("√", 0));
        addView(column(rule(), a));
    }

    @Override
    public String toLatex() {
        return "\\sqrt" + group(a);
    }
}
