/*
 * Draws an analogue dial and a digital readout from ClockParser data loaded by setPath. A
 * repeating 50 ms tick advances the shown time. setPath resets the time and schedules the tick.
 * Each tick advances time by TICK_MS times timeSpeed, stops at endTime or once the accumulated
 * advance reaches runTime, and redraws. onDraw derives the hand angles and the readout from time
 * alone. A negative endTime or runTime means that limit is off; with both off, the clock stays at
 * its start time.
 */
package com.dortevio.mathmodel.clock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.dortevio.mathmodel.parser.ClockParser;

import java.util.Locale;

/**
 * The clock (SHIZHONG) model: a dial whose hands run from the start time of the file, timeSpeed
 * times faster than real time, until its end time or for its run time; the time is also written
 * below the dial, in 24-hour form when the file says so. The higher-grades clock has a second
 * hand.
 */
public class clockview extends View {
    /**
     * Real delay between ticks, and also the base of each step in model time.
     */
    private static final long TICK_MS = 50;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ClockParser.ClockInstData data;
    /** Time shown, ms since midnight. */
    private long time;
    /**
     * Model milliseconds advanced since setPath; compared with runTime.
     */
    private long ran;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running || data == null) {
                return;
            }
            // For example, timeSpeed 60 adds 3000 model ms per 50 ms tick, so one clock minute
            // passes per real second; values below 1 count as 1.
            long step = TICK_MS * Math.max(1, data.timeSpeed);
            time += step;
            ran += step;
            if ((data.endTime >= 0 && time >= data.endTime) || (data.runTime >= 0 && ran >= data.runTime)) {
                // Clamps the overshoot so the dial stops exactly on endTime: with start 0, endTime
                // 1000 and speed 60, the first tick's 3000 becomes 1000. runTime stops the clock
                // but does not clamp the time.
                if (data.endTime >= 0 && time > data.endTime) {
                    time = data.endTime;
                }
                running = false;
            }
            invalidate();
            // Reposts only while running, so the loop ends by itself once a limit is reached.
            if (running) {
                postDelayed(this, TICK_MS);
            }
        }
    };

    public clockview(Context context) {
        super(context);
    }

    public void setPath(String path) {
        data = new ClockParser(path).getclockInstData();
        // A negative start time starts the clock at midnight.
        time = Math.max(0, data.startTime);
        ran = 0;
        running = data.endTime >= 0 || data.runTime >= 0;
        // Drops a tick still pending from a previous file so that two loops never run at once.
        removeCallbacks(tick);
        if (running) {
            postDelayed(tick, TICK_MS);
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the tick loop when the view leaves the window.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        if (data.bgPicBitmap != null) {
            canvas.drawBitmap(data.bgPicBitmap, null, new Rect(0, 0, w, h), null);
        }
        float textSize = Math.min(w, h) / 12f;
        float cx = w / 2f;
        // Reserves two text heights at the bottom for the digital readout and centres the dial in
        // the space above.
        float cy = (h - textSize * 2) / 2f;
        float r = Math.min(w, h - textSize * 2) / 2f * 0.9f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r / 30);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(r / 6);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 1; i <= 12; i++) {
            double a = Math.toRadians(i * 30);
            // Angles run clockwise from 12: x uses sin, and y subtracts cos because screen y grows
            // downward; r/18 nudges the digits down toward the ring.
            canvas.drawText(String.valueOf(i), cx + (float) Math.sin(a) * r * 0.8f,
                    cy - (float) Math.cos(a) * r * 0.8f + r / 18, paint);
        }
        long seconds = time / 1000;
        float sec = seconds % 60;
        // Fractions keep the hands moving smoothly: at 3:30:00, min is 30 and hour is 3 + 30/60 =
        // 3.5, which puts the hour hand at 105 degrees.
        float min = (seconds / 60) % 60 + sec / 60f;
        float hour = (seconds / 3600) % 12 + min / 60f;
        hand(canvas, cx, cy, hour * 30, r * 0.5f, r / 15, Color.BLACK);
        hand(canvas, cx, cy, min * 6, r * 0.7f, r / 25, Color.BLACK);
        if (data.clockType == ClockParser.CLOCK_HIGHERGRADESCLOCK) {
            hand(canvas, cx, cy, sec * 6, r * 0.85f, r / 60, Color.RED);
        }
        long shownHour = (seconds / 3600) % 24;
        if (!data.is24HourStyle()) {
            // In 12-hour form, hours 0 and 12 show as 12 and 13 shows as 1.
            shownHour = shownHour % 12 == 0 ? 12 : shownHour % 12;
        }
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        // Locale.US keeps the digits ASCII whatever the device locale.
        canvas.drawText(String.format(Locale.US, "%02d:%02d:%02d", shownHour, (seconds / 60) % 60, seconds % 60),
                cx, h - textSize / 2, paint);
    }

    /**
     * degrees is measured clockwise from the 12 position.
     */
    private void hand(Canvas canvas, float cx, float cy, float degrees, float length, float width, int color) {
        double a = Math.toRadians(degrees);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawLine(cx, cy, cx + (float) Math.sin(a) * length, cy - (float) Math.cos(a) * length, paint);
    }
}
