package com.lanmerex.mathkeyboard.widget;

import android.content.Context;

/**
 * Root of a chosen degree (MathFormula.Sqrt, key "n次方根"): the small index before the root sign (\sqrt[n]).
 */
public class SqrtView extends FormulaView {
    private final EditView n;
    private final EditView a;

    public SqrtView(Context context, int level) {
        super(context, level);
        n = newSlot(1);
        a = newSlot(0);
        addView(n);
        addView(symbol("√", 0));
        addView(column(rule(), a));
    }

    @Override
    public String toLatex() {
        return "\\sqrt[" + n.toLatex() + "]" + group(a);
    }
}
