package com.bridato.flexiblerichtextview;

import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * A run of text and formulas shown in one LaTeXtView: the text, with each formula's place in it
 * (the formula's own LaTeX source stands there until it is drawn).
 */
public class TextWithFormula extends SpannableStringBuilder {

    public static class Formula {
        public final int start;
        public final int end;
        public final String content;
        public final boolean block;

        Formula(int start, int end, String content, boolean block) {
            this.start = start;
            this.end = end;
            this.content = content;
            this.block = block;
        }
    }

    private final List<Formula> mFormulas = new ArrayList<>();

    public TextWithFormula appendText(String text) {
        append(text);
        return this;
    }

    public TextWithFormula appendFormula(String content, boolean block) {
        if (block && length() > 0 && charAt(length() - 1) != '\n') {
            append('\n');
        }
        int start = length();
        append(content);
        mFormulas.add(new Formula(start, length(), content, block));
        if (block) {
            append('\n');
        }
        return this;
    }

    public List<Formula> getFormulas() {
        return mFormulas;
    }
}
