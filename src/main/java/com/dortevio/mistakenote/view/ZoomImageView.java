/*
 * Shows one image fitted and centered, and lets pinch, double tap and drag edit a single Matrix
 * applied as the image matrix. fitCenter derives the fitting scale and resets zoom when a bitmap
 * is set or the size changes; each gesture handler changes the matrix, calls fixTranslation to
 * center the image or close gaps at its edges, then applies the matrix.
 */
package com.dortevio.mistakenote.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 看大图：图片居中适应显示，可双指缩放（1～4 倍）、拖动，双击在原大小与 2 倍间切换，单击通知 CancelListering。
 */
public class ZoomImageView extends AppCompatImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    public interface CancelListering {
        void cancel();
    }

    private final Matrix mMatrix = new Matrix();
    private float mBaseScale = 1f;
    /**
     * Zoom on top of mBaseScale, where 1 means the fitted size; the matrix's total scale is the
     * product of the two.
     */
    private float mCurrentScale = 1f;
    private CancelListering mCancelListering;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamp first, then rescale the factor so the matrix gets exactly the allowed
                // change: at 3.5 with a pinch factor of 1.5 the target is 4 and the applied factor
                // 4/3.5, about 1.14.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mCurrentScale * factor));
                factor = target / mCurrentScale;
                mCurrentScale = target;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                setImageMatrix(mMatrix);
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mCancelListering != null) {
                    mCancelListering.cancel();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above fitted size goes back to fitted, otherwise to 2; from 3 the
                // factor is 1/3, from 1 it is 2.
                float target = mCurrentScale > MIN_SCALE ? MIN_SCALE : 2f;
                float factor = target / mCurrentScale;
                mCurrentScale = target;
                mMatrix.postScale(factor, factor, e.getX(), e.getY());
                fixTranslation();
                setImageMatrix(mMatrix);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are old position minus new, so negating them moves the image
                // with the finger; fixTranslation then undoes any overshoot.
                mMatrix.postTranslate(-distanceX, -distanceY);
                fixTranslation();
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    public void setCancelListering(CancelListering listener) {
        mCancelListering = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCenter();
    }

    private void fitCenter() {
        Drawable d = getDrawable();
        int vw = getWidth();
        int vh = getHeight();
        if (d == null || vw == 0 || vh == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // The smaller ratio makes the whole image fit: a 2000x1000 image in a 1080x1920 view gives
        // min(0.54, 1.92) = 0.54, a 1080x540 image shifted down by (1920 - 540) / 2 = 690.
        mBaseScale = Math.min((float) vw / dw, (float) vh / dh);
        mCurrentScale = MIN_SCALE;
        mMatrix.reset();
        mMatrix.postScale(mBaseScale, mBaseScale);
        mMatrix.postTranslate((vw - dw * mBaseScale) / 2f, (vh - dh * mBaseScale) / 2f);
        setImageMatrix(mMatrix);
    }

    /**
     * 图片比视图小时居中，比视图大时不留空边。
     */
    private void fixTranslation() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        int vw = getWidth();
        int vh = getHeight();
        // An axis no larger than the view is centered, e.g. width 800 at left 0 in a 1080 view
        // gives dx = 140; a larger one only has edge gaps closed, e.g. width 2160 at left 100
        // gives dx = -100.
        if (rect.width() <= vw) {
            dx = (vw - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < vw) {
            dx = vw - rect.right;
        }
        if (rect.height() <= vh) {
            dy = (vh - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < vh) {
            dy = vh - rect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true keeps the rest of each gesture coming
        // to this view.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }
}
