/*
 * Declares the event hooks that a TextPage hands to its movement handler, each call getting the
 * widget and its spannable text.
 */
package com.dortevio.textpage.text.method;

import android.text.Spannable;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dortevio.textpage.TextPage;

/**
 * Handles the touch, key and trackball events of a {@link TextPage}.
 */
public interface MovementMethod {
    /**
     * WordMovementMethod uses this to clear any existing selection.
     */
    public void initialize(TextPage widget, Spannable text);

    public boolean onKeyDown(TextPage widget, Spannable text, int keyCode, KeyEvent event);

    public boolean onKeyUp(TextPage widget, Spannable text, int keyCode, KeyEvent event);

    public boolean onKeyOther(TextPage view, Spannable text, KeyEvent event);

    public void onTakeFocus(TextPage widget, Spannable text, int direction);

    public boolean onTrackballEvent(TextPage widget, Spannable text, MotionEvent event);

    /**
     * WordMovementMethod acts only on this handler and declines the others.
     */
    public boolean onTouchEvent(TextPage widget, Spannable text, MotionEvent event);

    public boolean onGenericMotionEvent(TextPage widget, Spannable text, MotionEvent event);

    public boolean canSelectArbitrarily();
}
