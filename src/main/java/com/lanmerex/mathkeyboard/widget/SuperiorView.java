/*
 * Shows the value slot followed by a column that holds the given mark above an empty View, and
 * writes the grouped value with the mark after it as LaTeX.
 */
package com.lanmerex.mathkeyboard.widget;

import android.content.Context;
import android.view.View;

/**
 * A value with a raised unit mark: degree °, minute ′ or second ″.
 */
public class SuperiorView extends FormulaView {
    private final String mark;
    private final EditView a;

    public SuperiorView(Context context, int level, String mark) {
        super(context, level);
        this.mark = mark;
        a = newSlot(0);
        addView(a);
        addView(column(symbol(mark, 1), new View(context)));
    }

    @Override
    public String toLatex() {
        // Only the degree sign is turned into ^{\circ}; a minute, second or any other mark is
        // appended exactly as given.
        if ("°".equals(mark)) {
            return group(a) + "^{\\circ}";
        }
        return group(a) + mark;
    }
}
