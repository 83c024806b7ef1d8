/*
 * Draws three stroked arcs, one per colour, as rings two stroke widths apart around the centre of
 * the bounds. computeRender turns the loop progress into a rotation and a sweep, draw applies them
 * to each ring, and apply(Builder) can change the radius and stroke width in dp between frames.
 */
package com.dortevio.progress.loading.circle.rotate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dortevio.progress.loading.LoadingRenderer;

/**
 * Whorl: three concentric arcs turning at different speeds, each growing and shrinking once a
 * loop. Ring radius and stroke width can be changed through a Builder (in dp).
 */
public class WhorlLoadingRenderer extends LoadingRenderer {
    private static final int[] DEFAULT_COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    private static final float DEFAULT_CENTER_RADIUS_DP = 12.5f;
    private static final float DEFAULT_STROKE_WIDTH_DP = 2.5f;
    /**
     * Largest sweep, reached at the middle of the loop.
     */
    private static final float MAX_SWIPE_DEGREES = 250f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTempBounds = new RectF();

    private final int[] mColors = DEFAULT_COLORS;
    private float mCenterRadius;
    private float mStrokeWidth;
    private float mRotation;
    private float mSwipeDegrees;

    public WhorlLoadingRenderer(Context context) {
        super(context);
        mCenterRadius = dip2px(DEFAULT_CENTER_RADIUS_DP);
        mStrokeWidth = dip2px(DEFAULT_STROKE_WIDTH_DP);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mStrokeWidth);
        reset();
    }

    /**
     * Takes every value the builder was given; the others stay as they are.
     */
    public void apply(Builder builder) {
        if (builder == null) {
            return;
        }
        // Builder fields start at 0, so a value of 0 or less means not set and leaves the current
        // value.
        if (builder.mCenterRadius > 0) {
            mCenterRadius = dip2px(builder.mCenterRadius);
        }
        if (builder.mStrokeWidth > 0) {
            mStrokeWidth = dip2px(builder.mStrokeWidth);
            // The paint needs the new width as well; draw uses mStrokeWidth only to space the
            // rings.
            mPaint.setStrokeWidth(mStrokeWidth);
        }
        invalidateSelf();
    }

    @Override
    protected void draw(Canvas canvas, Rect bounds) {
        // restoreToCount undoes the rotation, so it does not leak into later drawing on this
        // canvas.
        int saveCount = canvas.save();
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        canvas.rotate(mRotation, cx, cy);
        for (int i = 0; i < mColors.length; i++) {
            // With the default 12.5 dp radius and 2.5 dp stroke, the rings sit at 12.5, 17.5 and
            // 22.5 dp.
            float radius = mCenterRadius + i * mStrokeWidth * 2;
            mTempBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
            mPaint.setColor(mColors[i]);
            // inner rings turn faster: each ring starts further on
            float start = (mRotation * (i + 1)) % 360f;
            // The sweep is kept at 1 degree or more, so at the ends of the loop, where it would be
            // 0, a round-capped dot stays visible.
            canvas.drawArc(mTempBounds, start, Math.max(1f, mSwipeDegrees), false, mPaint);
        }
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void computeRender(float renderProgress) {
        mRotation = 360f * renderProgress;
        // grows in the first half of the loop, shrinks in the second
        float half = renderProgress < 0.5f ? renderProgress * 2f : (1f - renderProgress) * 2f;
        mSwipeDegrees = MAX_SWIPE_DEGREES * half;
    }

    @Override
    protected void reset() {
        mRotation = 0f;
        mSwipeDegrees = 1f;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
        invalidateSelf();
    }

    public static class Builder {
        private final Context mContext;
        private int mCenterRadius;
        private int mStrokeWidth;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setCenterRadius(int centerRadius) {
            mCenterRadius = centerRadius;
            return this;
        }

        public Builder setStrokeWidth(int strokeWidth) {
            mStrokeWidth = strokeWidth;
            return this;
        }
    }
}
