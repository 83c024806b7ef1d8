package com.lanmerex.mathkeyboard.widget;

import android.content.Context;
import android.view.View;

/**
 * Power: a base with an exponent; base text and exponent may come filled in (x², πr²); exponent 0 means empty.
 */
public class PowerView extends FormulaView {
    private final EditView a;
    private final EditView b;

    public PowerView(Context context, int level, String base, int exponent) {
        super(context, level);
        a = newSlot(0);
        b = newSlot(1);
        fill(a, base);
        if (exponent > 0) {
            fill(b, String.valueOf(exponent));
        }
        addView(a);
        addView(column(b, new View(context)));
    }

    @Override
    public String toLatex() {
        return group(a) + "^" + group(b);
    }
}
