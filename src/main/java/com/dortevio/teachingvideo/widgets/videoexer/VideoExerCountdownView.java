/*
 * Text view that shows a whole-second countdown followed by a grey label on a translucent rounded
 * background. Each new time shows the view and schedules a check one second later. If no different
 * time has arrived by then, the view hides itself, so callers must keep sending changing values to
 * keep it visible.
 */
package com.dortevio.teachingvideo.widgets.videoexer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class VideoExerCountdownView extends TextView {
    private MHandler handler;
    private int showingTime = -1;

    public VideoExerCountdownView(Context context) {
        super(context);
        init();
    }

    public VideoExerCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setTime(int msec) {
        // A repeated value returns before the hide timer is re-armed. Sending only the same value
        // therefore lets the view hide after one second.
        if (showingTime == msec) {
            return;
        }
        // Any negative time is stored as −1, which refreshVisible treats as hidden.
        showingTime = msec < 0 ? -1 : msec;
        // Integer division shows whole seconds; for example, 4500 ms displays as 4.
        CharSequence text = msec / 1000 + " <font color=\"#AAAAAA\">即将进入练习</font>";
        text = Html.fromHtml(text.toString());
        setText(text);
        refreshVisible();
    }

    private void refreshVisible() {
        boolean visible = showingTime >= 0;
        setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            handler.sendGoneDelay();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The corner radius is half the height, so the short ends are fully rounded.
        final int r = h / 2;
        float[] outer = {r, r, r, r, r, r, r, r};
        RectF rectf = new RectF(0, 0, w, h);
        float[] inner = {r, r, r, r, r, r, r, r};
        Shape s = new RoundRectShape(outer, rectf, inner);
        ShapeDrawable sd = new ShapeDrawable(s);
        sd.getPaint().setColor(0x88000000);
        setBackground(sd);
    }

    private void init() {
        handler = new MHandler();
        setTextColor(Color.WHITE);
    }

    private class MHandler extends Handler {
        public void sendGoneDelay() {
            // Any pending hide message is dropped first, so only the check for the latest time
            // remains.
            removeMessages(8);
            Message msg = new Message();
            msg.what = 8;
            msg.arg1 = showingTime;
            sendMessageDelayed(msg, 1000);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 8:
                    int t = msg.arg1;
                    // The view hides only if the time shown when the message was posted is still
                    // the one showing.
                    if (t == showingTime) {
                        showingTime = -1;
                        refreshVisible();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
