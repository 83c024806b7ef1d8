/*
 * Adapts an existing framework text layout to the engine's own Layout type by forwarding line
 * metrics, hit testing and drawing to the wrapped instance. wrap is the entry point: it passes
 * null through, returns an engine layout unchanged, and otherwise builds a new adapter around the
 * given layout.
 */
package com.dortevio.textpage.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Layout of the text page engine: the lines of a laid-out text. It reads them from the layout
 * that a TextPage (or any TextView) has made.
 */
public class Layout extends android.text.Layout {

    /**
     * Every overridden method forwards to this layout, so the adapter's answers are the wrapped
     * layout's answers.
     */
    private final android.text.Layout mBase;

    protected Layout(android.text.Layout base) {
        // The framework base class needs text, paint, width, alignment and spacing when it is
        // built; taking them from base keeps inherited getters such as getText and getWidth in
        // step with the wrapped layout.
        super(base.getText(), base.getPaint(), base.getWidth(), base.getAlignment(),
                base.getSpacingMultiplier(), base.getSpacingAdd());
        mBase = base;
    }

    /**
     * Wraps a framework layout; null stays null.
     */
    public static Layout wrap(android.text.Layout base) {
        if (base == null) {
            return null;
        }
        // An engine layout comes back as is, so wrapping twice never stacks one adapter inside
        // another.
        if (base instanceof Layout) {
            return (Layout) base;
        }
        return new Layout(base);
    }

    /**
     * Framework helpers that are not overridden here, such as the line left and right edges, build
     * on these per-line answers and so describe the wrapped layout's lines.
     */
    @Override
    public int getLineCount() {
        return mBase.getLineCount();
    }

    @Override
    public int getLineTop(int line) {
        return mBase.getLineTop(line);
    }

    @Override
    public int getLineDescent(int line) {
        return mBase.getLineDescent(line);
    }

    @Override
    public int getLineStart(int line) {
        return mBase.getLineStart(line);
    }

    @Override
    public int getParagraphDirection(int line) {
        return mBase.getParagraphDirection(line);
    }

    @Override
    public boolean getLineContainsTab(int line) {
        return mBase.getLineContainsTab(line);
    }

    @Override
    public Directions getLineDirections(int line) {
        return mBase.getLineDirections(line);
    }

    @Override
    public int getTopPadding() {
        return mBase.getTopPadding();
    }

    @Override
    public int getBottomPadding() {
        return mBase.getBottomPadding();
    }

    @Override
    public int getEllipsisStart(int line) {
        return mBase.getEllipsisStart(line);
    }

    @Override
    public int getEllipsisCount(int line) {
        return mBase.getEllipsisCount(line);
    }

    @Override
    public int getEllipsizedWidth() {
        return mBase.getEllipsizedWidth();
    }

    @Override
    public int getLineForVertical(int vertical) {
        return mBase.getLineForVertical(vertical);
    }

    @Override
    public int getOffsetForHorizontal(int line, float horiz) {
        return mBase.getOffsetForHorizontal(line, horiz);
    }

    @Override
    public float getPrimaryHorizontal(int offset) {
        return mBase.getPrimaryHorizontal(offset);
    }

    /**
     * Rendering is left wholly to the wrapped layout.
     */
    @Override
    public void draw(Canvas c, Path highlight, Paint highlightPaint, int cursorOffsetVertical) {
        mBase.draw(c, highlight, highlightPaint, cursorOffsetVertical);
    }
}
