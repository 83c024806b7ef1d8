/*
 * Maps a key's text both ways through one table. Text starting with a backslash is kept as the
 * LaTeX and shown as its table character. Other text is looked up by character to find its
 * command. Anything not in the table is exported and shown unchanged.
 */
package com.lanmerex.mathkeyboard.widget;

import android.content.Context;

/**
 * One symbol of the formula editor: a key's text (a character or a LaTeX command), shown as its
 * character and exported as LaTeX.
 */
public class SimpleSymbolView extends FormulaView {
    /** LaTeX command and the character shown for it. */
    private static final String[][] SYMBOLS = {
            {"\\times", "×"}, {"\\div", "÷"}, {"\\pm", "±"}, {"\\leq", "≤"}, {"\\geq", "≥"}, {"\\neq", "≠"},
            {"\\approx", "≈"}, {"\\because", "∵"}, {"\\therefore", "∴"}, {"\\infty", "∞"}, {"\\pi", "π"},
            {"\\alpha", "α"}, {"\\beta", "β"}, {"\\gamma", "γ"}, {"\\theta", "θ"}, {"\\cdot", "·"},
            {"\\in", "∈"}, {"\\notin", "∉"}, {"\\subseteq", "⊆"}, {"\\cup", "∪"}, {"\\cap", "∩"},
            {"\\perp", "⊥"}, {"\\parallel", "∥"}, {"\\angle", "∠"}, {"\\triangle", "△"}, {"\\circ", "°"},
            {"\\land", "∧"}, {"\\lor", "∨"}, {"\\neg", "¬"}, {"\\int", "∫"}, {"\\equiv", "≡"},
            {"\\subsetneqq", "⫋"}, {"\\complement", "∁"}, {"\\varnothing", "∅"}, {"\\cdots", "\u2026\u2026"},
            {"\\sqrt{}", "√"}, {"'", "\u2019"}, {"-", "\uff0d"}, {"\\%", "%"}, {"\\{", "{"}, {"\\}", "}"}
    };

    private final String latex;

    /**
     * Both directions run on the raw key text. So × exports \times and shows ×, \times also shows
     * ×, and a plain letter such as x stays x on both sides.
     */
    public SimpleSymbolView(Context context, String text, int level) {
        super(context, level);
        this.latex = toLatex(text);
        addView(symbol(toShown(text), 0));
    }

    private static String toLatex(String text) {
        if (text.startsWith("\\")) {
            return text;
        }
        // The first matching row wins. Rows whose LaTeX has no backslash are looked up here too: a
        // key text of ' shows as ’ but still exports '.
        for (String[] symbol : SYMBOLS) {
            if (symbol[1].equals(text)) {
                return symbol[0];
            }
        }
        return text;
    }

    private static String toShown(String text) {
        for (String[] symbol : SYMBOLS) {
            if (symbol[0].equals(text)) {
                return symbol[1];
            }
        }
        return text;
    }

    @Override
    public String toLatex() {
        return latex;
    }
}
