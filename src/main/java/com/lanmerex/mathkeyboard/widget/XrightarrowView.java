/*
 * Stacks one editable slot above a long arrow symbol and writes \xrightarrow followed by the
 * grouped slot as the arrow's upper text.
 */
package com.lanmerex.mathkeyboard.widget;

import android.content.Context;

/**
 * An extensible arrow with text above (\xrightarrow).
 */
public class XrightarrowView extends FormulaView {
    private final EditView over;

    public XrightarrowView(Context context, int level) {
        super(context, level);
        over = newSlot(1);
        addView(column(over, symbol("⟶", 0)));
    }

    @Override
    public String toLatex() {
        return "\\xrightarrow" + group(over);
    }
}
