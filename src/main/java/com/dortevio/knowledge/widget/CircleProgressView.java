/*
 * Draws a ring whose swept arc shows a progress value clamped to 0–100, starting at the top and
 * running clockwise, with an optional full grey ring underneath. Each setter changes paint or
 * state and calls invalidate, so onDraw repaints from the current fields.
 */
package com.dortevio.knowledge.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：进度 0~100，可选画出灰色底环。
 */
public class CircleProgressView extends View {
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;
    private boolean mShowBackground;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 6dp converted to pixels and is shared by both paints, so the background
        // ring and the progress arc line up exactly.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mBackgroundPaint.setStrokeWidth(stroke);
        mBackgroundPaint.setColor(Color.parseColor("#e5e5e5"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.parseColor("#268afa"));
    }

    public void isShowBackground(boolean show) {
        mShowBackground = show;
        invalidate();
    }

    /**
     * @param color 颜色串，如 "#268afa"
     */
    public void setCircleColor(String color) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so callers
        // must pass a valid color.
        mProgressPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped: 150 draws a full ring and -5 draws nothing.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting the rect by half the stroke keeps the whole stroke inside the padded bounds;
        // without it, half of the stroke width would be clipped at the edges.
        float half = mProgressPaint.getStrokeWidth() / 2;
        mRect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        if (mShowBackground) {
            canvas.drawArc(mRect, 0, 360, false, mBackgroundPaint);
        }
        // The arc starts at -90 degrees (12 o'clock) and sweeps the progress share of 360 degrees,
        // so progress 25 sweeps 90 degrees.
        canvas.drawArc(mRect, -90, 360f * mProgress / 100, false, mProgressPaint);
    }
}
