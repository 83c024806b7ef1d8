package com.dortevio.pageeffect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Page turning for a spread of two pages: the right page turns over the spine to the left (next
 * spread), showing its back (the next spread's left page) once past the spine, or the left page
 * turns back to the right (previous spread). The turning page is drawn narrowing towards the
 * spine as it rotates. The edge position runs from mWidth (right page flat) to 0 (turned).
 */
public class DualCurlPagerAnimation extends CurlPagerAnimation {

    private Bitmap mLeft;
    private Bitmap mRight;
    private Bitmap mBackLeft;
    private Bitmap mBackRight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public DualCurlPagerAnimation(Pager pager, Direction dir) {
        super(pager, dir);
    }

    @Override
    protected void loadPages(boolean reverse) {
        mLeft = mPager.getPageDrawingCache(0);
        mRight = mPager.getPageDrawingCache(1);
        if (reverse) {
            mBackLeft = mPager.getPageDrawingCache(-2);
            mBackRight = mPager.getPageDrawingCache(-1);
        } else {
            mBackLeft = mPager.getPageDrawingCache(2);
            mBackRight = mPager.getPageDrawingCache(3);
        }
        mTopPage = reverse ? mLeft : mRight;
        mUnderPage = reverse ? mBackLeft : mBackRight;
    }

    private void drawHalf(Canvas canvas, Bitmap page, float left, float width) {
        if (page == null || width <= 0) {
            return;
        }
        Matrix m = new Matrix();
        m.setScale(width / page.getWidth(), mHeight / (float) page.getHeight());
        m.postTranslate(left, 0);
        canvas.drawBitmap(page, m, mPaint);
    }

    @Override
    public void draw(Canvas canvas) {
        float w = mWidth;
        float half = w / 2f;
        float edge = Math.max(0, Math.min(w, mEdge));
        if (!mReverse) {
            // Left stays until covered; right half shows the next spread's right page.
            drawHalf(canvas, mLeft, 0, half);
            drawHalf(canvas, mBackRight, half, half);
            if (edge >= half) {
                drawHalf(canvas, mRight, half, edge - half);
            } else {
                drawHalf(canvas, mBackLeft, edge, half - edge);
            }
        } else {
            // Right stays until covered; left half shows the previous spread's left page.
            drawHalf(canvas, mBackLeft, 0, half);
            drawHalf(canvas, mRight, half, half);
            if (edge <= half) {
                drawHalf(canvas, mLeft, edge, half - edge);
            } else {
                drawHalf(canvas, mBackRight, half, edge - half);
            }
        }
    }

    @Override
    protected void onScrollEnd() {
        super.onScrollEnd();
        mLeft = null;
        mRight = null;
        mBackLeft = null;
        mBackRight = null;
    }
}
