package com.dortevio.pageeffect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Page turning by folding the page over: the page's fold follows the finger from the right
 * side to the left (next page) or comes back from the left (previous page), the part beyond the
 * fold shows its back, and the page below appears behind the fold. The fold position runs from
 * mWidth (page flat) to 0 (page turned). Dragging is read along x.
 */
public class CurlPagerAnimation extends PagerAnimation implements ValueAnimator.AnimatorUpdateListener {

    private static final int DURATION = 400;

    protected Bitmap mTopPage;
    protected Bitmap mUnderPage;
    /** x of the turning page's fold; its outer edge lies at 2 * mEdge - mWidth. */
    protected float mEdge;
    /** true while the previous page is being brought back. */
    protected boolean mReverse;
    private float mStartX;
    private boolean mValid;
    private final ValueAnimator mAnimator;
    private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mShadowPaint = new Paint();

    public CurlPagerAnimation(Pager pager, Direction dir) {
        super(pager, dir);
        mBackPaint.setAlpha(160);
        mAnimator = new ValueAnimator();
        mAnimator.addUpdateListener(this);
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onScrollEnd();
            }
        });
    }

    /**
     * The page that turns and the page it uncovers, for a turn to the next page (reverse false)
     * or back to the previous one.
     */
    protected void loadPages(boolean reverse) {
        if (reverse) {
            mTopPage = mPager.getPageDrawingCache(-1);
            mUnderPage = mPager.getPageDrawingCache(0);
        } else {
            mTopPage = mPager.getPageDrawingCache(0);
            mUnderPage = mPager.getPageDrawingCache(1);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mTopPage == null) {
            return;
        }
        float w = mWidth;
        float edge = 2 * Math.max(0, Math.min(w, mEdge)) - w;
        float fold = (w + edge) / 2;
        // The page below shows right of the fold.
        if (mUnderPage != null) {
            canvas.save();
            canvas.clipRect(fold, 0, w, mHeight);
            canvas.drawBitmap(mUnderPage, 0, 0, null);
            canvas.restore();
        }
        // The flat part of the turning page.
        canvas.save();
        canvas.clipRect(0, 0, edge, mHeight);
        canvas.drawBitmap(mTopPage, 0, 0, null);
        canvas.restore();
        // The folded part: the strip [fold, w] of the page, mirrored about the fold.
        if (fold > edge) {
            canvas.save();
            canvas.clipRect(edge, 0, fold, mHeight);
            Matrix m = new Matrix();
            m.setScale(-1, 1);
            m.postTranslate(2 * fold, 0);
            canvas.drawColor(mCacheColorHint != -1 ? mCacheColorHint : Color.WHITE);
            canvas.drawBitmap(mTopPage, m, mBackPaint);
            canvas.restore();
            // A shadow on the page below, along the fold.
            float shadow = Math.min(40, w - fold);
            if (shadow > 0) {
                mShadowPaint.setShader(new LinearGradient(fold, 0, fold + shadow, 0,
                        0x66000000, 0x00000000, Shader.TileMode.CLAMP));
                canvas.drawRect(fold, 0, fold + shadow, mHeight, mShadowPaint);
            }
        }
    }

    @Override
    protected boolean onPrepareScroll(float downX, float downY, float x, float y) {
        if (super.onPrepareScroll(downX, downY, x, y)) {
            mStartX = downX;
            return true;
        }
        return false;
    }

    @Override
    protected void onScrollStart() {
        super.onScrollStart();
        mReverse = false;
        loadPages(false);
        mEdge = mWidth;
    }

    @Override
    protected void onScroll(float x, float y) {
        float offset = x - mStartX;
        boolean reverse = offset > 0;
        if (reverse != mReverse) {
            mReverse = reverse;
            loadPages(reverse);
        }
        mEdge = reverse ? offset : mWidth + offset;
        mPager.update();
    }

    @Override
    protected boolean onPrepareAutoScroll(boolean reverse) {
        if (!super.onPrepareAutoScroll(reverse)) {
            return false;
        }
        mReverse = reverse;
        mValid = true;
        loadPages(reverse);
        mEdge = reverse ? 0 : mWidth;
        animateEdge(mEdge, reverse ? mWidth : 0);
        return true;
    }

    @Override
    protected void onAutoScrollStart(float velocityX, float velocityY) {
        super.onAutoScrollStart(velocityX, velocityY);
        float end;
        if (mReverse) {
            // Turned back when flung right, or released past the middle, if there is a page before.
            mValid = mPager.hasPrev() && (velocityX > 0 || (velocityX == 0 && mEdge > mWidth / 2f));
            end = mValid ? mWidth : 0;
        } else {
            mValid = mPager.hasNext() && (velocityX < 0 || (velocityX == 0 && mEdge < mWidth / 2f));
            end = mValid ? 0 : mWidth;
        }
        animateEdge(mEdge, end);
    }

    private void animateEdge(float start, float end) {
        mAnimator.setFloatValues(start, end);
        mAnimator.setDuration(DURATION);
        mAnimator.start();
    }

    @Override
    protected void onScrollEnd() {
        super.onScrollEnd();
        mTopPage = null;
        mUnderPage = null;
    }

    @Override
    public int getPageOffset() {
        if (mDirection == null || !isRunning()) {
            return 0;
        }
        return mValid ? (mReverse ? -1 : 1) : 0;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        mEdge = (Float) animation.getAnimatedValue();
        mPager.update();
    }
}
