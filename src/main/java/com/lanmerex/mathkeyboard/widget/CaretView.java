/*
 * A thin bar that blinks by flipping between visible and invisible every 500 ms while attached.
 * Attaching shows it at once and starts the cycle, and detaching stops it, so a caret moved to
 * another slot always starts out visible.
 */
package com.lanmerex.mathkeyboard.widget;

import android.content.Context;
import android.view.View;

/**
 * The blinking caret of the formula editor, a thin bar standing in the focused slot.
 */
public class CaretView extends View {
    private static final long BLINK_MS = 500;
    private final Runnable blink = new Runnable() {
        @Override
        public void run() {
            setVisibility(getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
            postDelayed(this, BLINK_MS);
        }
    };

    public CaretView(Context context) {
        super(context);
        setBackgroundColor(0xFF289CFF);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setVisibility(VISIBLE);
        postDelayed(blink, BLINK_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(blink);
        super.onDetachedFromWindow();
    }
}
