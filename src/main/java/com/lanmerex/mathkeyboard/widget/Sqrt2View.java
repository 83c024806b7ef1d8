package com.lanmerex.mathkeyboard.widget;

import android.content.Context;

/**
 * Square root (\sqrt; MathFormula.Sqrt2, key "二次方根": the fixed degree 2, as Power2 is the fixed exponent 2).
 */
public class Sqrt2View extends FormulaView {
    private final EditView a;

    public Sqrt2View(Context context, int level) {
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
