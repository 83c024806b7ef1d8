/*
 * A ScrollView that sends single-finger touches to a PenWriterView for writing and leaves
 * multi-finger gestures to scrolling. Forwarded events have the scroll offset added to y, so the
 * pen view gets content coordinates. Without a pen view, it behaves as a plain ScrollView.
 */
package com.dortevio.noah_exam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.dortevio.penwriterlib.PenWriterView;

public class DoubleThumbScrollView extends ScrollView {

    private PenWriterView penWriterView;

    public DoubleThumbScrollView(Context context) {
        super(context);
    }

    public DoubleThumbScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Counts ACTION_DOWN events that share one gesture down time; reset on up or cancel.
     */
    private int downCount;
    private long downTime;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With a pen view set, one-pointer events are consumed here, so the intercept logic below
        // mostly sees multi-pointer events.
        if (ev.getPointerCount() == 1) {
            if (penWriterView != null) {
                // The event is changed in place; e.g. y 120 with scrollY 400 reaches the pen view
                // as 520.
                ev.setLocation(ev.getX(), ev.getY() + getScrollY());
                penWriterView.onTouchEvent(ev);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (downTime == ev.getDownTime()) {
                    downCount++;
                } else {
                    downTime = ev.getDownTime();
                    downCount = 1;
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                downTime = 0;
                downCount = 0;
            }
            break;
        }
        if (downCount <= 1) {
            if (penWriterView != null) {
                ev.setLocation(ev.getX(), ev.getY() + getScrollY());
                penWriterView.onTouchEvent(ev);
                return true;
            }
            return false;
        } else {
            // From the second counted down on, ScrollView's own touch handling runs, and its
            // result decides the intercept.
            return super.onTouchEvent(ev);
        }
    }

    public void setPenWriterView(PenWriterView penWriterView) {
        this.penWriterView = penWriterView;
    }
}
