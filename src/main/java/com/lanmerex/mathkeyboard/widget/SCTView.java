/*
 * Shows the name as text before one slot and exports a backslash, the name and the braced slot.
 * The name must therefore be a LaTeX command name such as sin.
 */
package com.lanmerex.mathkeyboard.widget;

import android.content.Context;

/**
 * A trigonometric function (sin, cos, tan) of an argument.
 */
public class SCTView extends FormulaView {
    private final String name;
    private final EditView a;

    public SCTView(Context context, int level, String name) {
        super(context, level);
        this.name = name;
        a = newSlot(0);
        addView(symbol(name, 0));
        addView(a);
    }

    @Override
    public String toLatex() {
        return "\\" + name + group(a);
    }
}
