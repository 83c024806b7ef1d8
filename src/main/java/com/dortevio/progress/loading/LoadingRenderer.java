/*
 * Base Drawable that runs a linear, endlessly restarting 0-to-1 ValueAnimator, hands each value to
 * computeRender, then invalidates so that the host calls draw, which passes the current bounds to
 * the subclass. start resets the subclass and applies mDuration before running; stop cancels,
 * resets and redraws the first frame. The intrinsic size defaults to 56 dp square.
 */
package com.dortevio.progress.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * A looping loading animation drawn as a Drawable: set it on an ImageView (or draw it yourself)
 * and start() it. Subclasses draw one frame for a progress 0..1 of the loop.
 */
public abstract class LoadingRenderer extends Drawable implements Animatable {
    private static final long DEFAULT_DURATION = 1333;
    private static final float DEFAULT_SIZE_DP = 56f;

    protected final Context mContext;
    protected float mWidth;
    protected float mHeight;
    /**
     * Loop length in ms; only start reads it, so a change takes effect from the next start.
     */
    protected long mDuration = DEFAULT_DURATION;

    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0f, 1f);

    protected LoadingRenderer(Context context) {
        mContext = context;
        // Unlike UIUtil.dip2px, this keeps the fraction; the intrinsic size getters truncate it.
        mWidth = dip2px(DEFAULT_SIZE_DP);
        mHeight = dip2px(DEFAULT_SIZE_DP);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                computeRender((Float) animation.getAnimatedValue());
                invalidateSelf();
            }
        });
    }

    /** Draws the current frame into bounds. */
    protected abstract void draw(Canvas canvas, Rect bounds);

    /** Moves the animation to renderProgress (0..1 of one loop). */
    protected abstract void computeRender(float renderProgress);

    /** Back to the first frame. */
    protected abstract void reset();

    @Override
    public void draw(Canvas canvas) {
        draw(canvas, getBounds());
    }

    @Override
    public void start() {
        // Reset comes first, so the first frame drawn is the subclass's start state, not the last
        // frame of an earlier run.
        reset();
        mAnimator.setDuration(mDuration);
        mAnimator.start();
    }

    @Override
    public void stop() {
        mAnimator.cancel();
        reset();
        // Redraws so that the reset frame replaces whatever frame the animator left.
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return mAnimator.isRunning();
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) mHeight;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    protected float dip2px(float dp) {
        return dp * mContext.getResources().getDisplayMetrics().density;
    }
}
