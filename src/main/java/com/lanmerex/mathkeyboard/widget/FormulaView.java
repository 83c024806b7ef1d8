package com.lanmerex.mathkeyboard.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * An item of the formula editor: a symbol or a structure (fraction, root, script ...) with slots
 * (EditViews) to type into. level is the nesting depth of the slot it stands in; toLatex gives
 * its LaTeX with the slots' content.
 */
public abstract class FormulaView extends LinearLayout {
    protected final int level;
    protected final List<EditView> slots = new ArrayList<>();

    public FormulaView(Context context, int level) {
        super(context);
        this.level = level;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public int getLevel() {
        return level;
    }

    public List<EditView> getSlots() {
        return slots;
    }

    /**
     * Where the caret goes when the structure is inserted; null for a plain symbol.
     */
    public EditView getFirstSlot() {
        return slots.isEmpty() ? null : slots.get(0);
    }

    public abstract String toLatex();

    /**
     * A new slot levelDelta levels below this item.
     */
    protected EditView newSlot(int levelDelta) {
        EditView slot = new EditView(getContext(), level + levelDelta);
        slot.setOwner(this);
        slots.add(slot);
        return slot;
    }

    protected float textSizePx(int levelDelta) {
        float scale = (float) Math.max(0.5, Math.pow(0.75, level + levelDelta));
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 26f * scale, getResources().getDisplayMetrics());
    }

    protected BorderTextView symbol(String text, int levelDelta) {
        return new BorderTextView(getContext(), text, textSizePx(levelDelta));
    }

    /**
     * A horizontal rule as wide as its column (fraction bar, overline).
     */
    protected View rule() {
        View line = new View(getContext());
        line.setBackgroundColor(Color.BLACK);
        line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(2, dp(1.5f))));
        return line;
    }

    /**
     * A vertical column of views, centred.
     */
    protected LinearLayout column(View... views) {
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        for (View view : views) {
            column.addView(view);
        }
        return column;
    }

    /**
     * Types text into a slot, one symbol a character.
     */
    protected void fill(EditView slot, String text) {
        if (text == null) {
            return;
        }
        for (int i = 0; i < text.length(); i++) {
            slot.addView(new SimpleSymbolView(getContext(), String.valueOf(text.charAt(i)), slot.getLevel()));
        }
        slot.updateEmptyBox();
    }

    protected int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    protected static String group(EditView slot) {
        return "{" + slot.toLatex() + "}";
    }
}
