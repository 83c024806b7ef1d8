package com.dortevio.textpage.text.method;

import android.text.Spannable;
import android.view.MotionEvent;

import com.dortevio.textpage.TextPage;

/**
 * Scrolls a {@link TextPage} by dragging, as the framework does for text views.
 */
public class Touch {

    private Touch() {
    }

    public static boolean onTouchEvent(TextPage widget, Spannable buffer, MotionEvent event) {
        return android.text.method.Touch.onTouchEvent(widget, buffer, event);
    }
}
