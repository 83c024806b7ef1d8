/*
 * Draws a crop rectangle as border lines with a circle at each corner, and lets the user resize it
 * by dragging a corner or move it by dragging inside. On ACTION_DOWN the touch is matched to a
 * TouchArea through the cached mCornerPoints. On ACTION_MOVE the point is clamped to the padded
 * content area and updateCropRect rewrites mCropRect, refreshes the corners and redraws. On
 * ACTION_UP the drag state is cleared and the rect is sent to the listener, which also receives it
 * on every layout. Hit-testing reads mCornerPoints, not mCropRect, so each change to the rect must
 * rebuild the corners.
 */
package com.dortevio.noah_hw_diagn_print.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.dortevio.knowledge.R;

public class OverlayView extends View {

    private static final String TAG = "OverlayView";

    private CropRectUpdateListener mCropRectUpdateListener;

    /**
     * Row and column counts size mGridPoints, but drawCropGrid fills only the first and last line
     * of each, so only the border is drawn.
     */
    private int mGridRowCount = 3;

    private int mGridColumnCount = 3;
    /**
     * Line endpoint buffer with four floats per line for (rows+1)+(columns+1) lines, 32 floats
     * with 3x3. It is allocated on the first draw with a non-empty rect.
     */
    private float[] mGridPoints;

    /**
     * 裁剪框画笔
     */
    private final Paint mCropGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 裁剪框
     */
    private RectF mCropRect;
    /**
     * Scratch rect that holds the candidate crop during a move before it is checked and copied
     * into mCropRect.
     */
    private RectF mTempCropRect;
    /**
     * Corners in the order left-top, right-top, left-bottom, right-bottom; the indexes must match
     * the areas array in getCurrentTouchArea.
     */
    private PointF[] mCornerPoints;
    /**
     * Null when no drag is active; set on ACTION_DOWN and cleared on ACTION_UP.
     */
    private TouchArea mTouchArea;
    /**
     * Smallest side length in pixels that a corner drag may leave on either axis.
     */
    private int mCropRectMinSize;

    /**
     * Last touch point, -1 while idle; only the INSIDE move reads it, to get the drag delta.
     */
    private float mPreTouchX = -1;
    private float mPreTouchY = -1;

    /**
     * 判定触摸拖动支持判定的视图范围
     */
    private final int mCornerTouchThreshold = getResources().getDimensionPixelSize(R.dimen.corner_touch_threshold);

    /**
     * Which part of the crop rect the current drag grabbed: one of the four corners, or the
     * interior.
     */
    private enum TouchArea {
        LEFT_TOP,
        RIGHT_TOP,
        LEFT_BOTTOM,
        RIGHT_BOTTOM,
        INSIDE
    }

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Starts with a 400x400 pixel rect at the origin until setInitCropRect replaces it; the stroke
     * is 4dp converted to pixels.
     */
    private void init(Context context) {
        this.mCropRect = new RectF(0, 0, 400, 400);
        this.mTempCropRect = new RectF();
        //设置画笔默认属性
        mCropGridPaint.setStrokeWidth(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                        getResources().getDisplayMetrics()
                )
        );
        mCropGridPaint.setColor(Color.parseColor("#8E73F7"));
        mCornerPoints = getCornerPoints();
        mCropRectMinSize = getResources().getDimensionPixelSize(R.dimen.default_crop_rect_min_size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCropGrid(canvas);
    }


    /**
     * Reports the rect on each layout, so the listener gets the initial rect before any touch.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mCropRectUpdateListener != null) {
            mCropRectUpdateListener.onCropRectUpdate(mCropRect);
        }
    }

    private void drawCropGrid(Canvas canvas) {
        // Allocation waits while the rect is empty; once allocated, the buffer is reused on every
        // draw.
        if (mGridPoints == null && !mCropRect.isEmpty()) {
            mGridPoints = new float[4 * (mGridRowCount + 1) + 4 * (mGridColumnCount + 1)];
        }
        if (mGridPoints == null) {
            return;
        }
        //绘制网格 - 水平线
        int index = 0;
        for (int i = 0; i < mGridRowCount + 1; i++) {
            if (i == 0 || i == mGridRowCount) {
                mGridPoints[index++] = mCropRect.left;
                // The y of line i is top + height * i/rows; with top 0, height 400 and rows 3, i=0
                // gives 0 and i=3 gives 400.
                mGridPoints[index++] = mCropRect.top + mCropRect.height() * ((float) i / mGridRowCount);
                mGridPoints[index++] = mCropRect.right;
                mGridPoints[index++] = mCropRect.top + mCropRect.height() * ((float) i / mGridRowCount);
            }

            // 绘制角位置点
            if (i == 0 || i == mGridRowCount) {
                // Circles of radius 20 pixels mark the two corners on the top and bottom rows.
                canvas.drawCircle(mCropRect.left, mCropRect.top + mCropRect.height() * ((float) i / mGridRowCount), 20f, mCropGridPaint);
                canvas.drawCircle(mCropRect.right, mCropRect.top + mCropRect.height() * ((float) i / mGridRowCount), 20f, mCropGridPaint);
            }
        }
        //绘制网格 - 竖线
        for (int i = 0; i < mGridColumnCount + 1; i++) {
            if (i == 0 || i == mGridColumnCount) {
                mGridPoints[index++] = mCropRect.left + mCropRect.width() * ((float) i / mGridColumnCount);
                mGridPoints[index++] = mCropRect.top;
                mGridPoints[index++] = mCropRect.left + mCropRect.width() * ((float) i / mGridColumnCount);
                mGridPoints[index++] = mCropRect.bottom;
            }
        }
        canvas.drawLines(mGridPoints, mCropGridPaint);

    }

    /**
     * 触摸方式：可拖动位置，四角及框内
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty rect ignores all touches and returns false.
        if (mCropRect.isEmpty()) return false;
        float touchX = event.getX();
        float touchY = event.getY();
        //按下时
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            mTouchArea = this.getCurrentTouchArea(event);
            Log.w(TAG, "onTouchEvent: mTouchArea=" + mTouchArea);
            boolean handled = mTouchArea != null;
            if (handled) {
                mPreTouchX = touchX;
                mPreTouchY = touchY;
            } else {
                mPreTouchX = -1;
                mPreTouchY = -1;
            }
            return handled;
        } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
            if (mTouchArea != null) {
                //处理可触摸拖动展示的View边界
                touchX = Math.min(Math.max(touchX, getPaddingLeft()), getWidth() - getPaddingRight());
                touchY = Math.min(Math.max(touchY, getPaddingTop()), getHeight() - getPaddingBottom());
                updateCropRect(touchX, touchY);
                mPreTouchX = touchX;
                mPreTouchY = touchY;
                return true;
            }
        } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            // Clears the drag and reports the final rect once per gesture.
            resetTouch();
            if (mCropRectUpdateListener != null) {
                mCropRectUpdateListener.onCropRectUpdate(mCropRect);
            }
        }
        // MOVE with no active area and all other actions go to the default View handling.
        return super.onTouchEvent(event);
    }

    /**
     * 重置触摸参数
     */
    private void resetTouch() {
        mPreTouchX = -1;
        mPreTouchY = -1;
        mTouchArea = null;
    }

    /**
     * The nearest corner within mCornerTouchThreshold wins. Each match lowers the threshold to its
     * distance, so with distances 30 then 10 under a threshold of 40 the second corner is chosen.
     * The interior applies only when no corner matched.
     */
    private TouchArea getCurrentTouchArea(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        double touchThreshold = mCornerTouchThreshold;
        TouchArea touchArea = null;
        TouchArea[] areas = new TouchArea[]{
                TouchArea.LEFT_TOP,
                TouchArea.RIGHT_TOP,
                TouchArea.LEFT_BOTTOM,
                TouchArea.RIGHT_BOTTOM
        };
        for (int i = 0; i < areas.length; i++) {
            Log.w(TAG, "getCurrentTouchArea: x=" + x + "; y=" + y + "; mCornerPoints[i].x=" + mCornerPoints[i].x + "; mCornerPoints[i].y=" + mCornerPoints[i].y);
            double distanceToCorner = Math.sqrt(Math.pow(x - mCornerPoints[i].x, 2) + Math.pow(y - mCornerPoints[i].y, 2));
            Log.w(TAG, "getCurrentTouchArea: distanceToCorner=" + distanceToCorner + "; closestCornerDistance=" + touchThreshold);
            if (distanceToCorner < touchThreshold) {
                touchThreshold = distanceToCorner;
                touchArea = areas[i];
            }
        }
        if (touchArea == null && mCropRect.contains(x, y)) {
            touchArea = TouchArea.INSIDE;
        }
        return touchArea;
    }

    private PointF[] getCornerPoints() {
        return new PointF[]{
                //左上
                new PointF(mCropRect.left, mCropRect.top),
                //右上
                new PointF(mCropRect.right, mCropRect.top),
                //左下
                new PointF(mCropRect.left, mCropRect.bottom),
                //右下
                new PointF(mCropRect.right, mCropRect.bottom)
        };
    }

    /**
     * Corner drags keep the opposite corner fixed. Dragging past the opposite edge makes that side
     * negative, and the minimum-size check then rejects that axis.
     */
    private void updateCropRect(float touchX, float touchY) {
        mTempCropRect.set(mCropRect);
        switch (mTouchArea) {
            case LEFT_TOP:
                mTempCropRect.set(touchX, touchY, mCropRect.right, mCropRect.bottom);
                break;
            case LEFT_BOTTOM:
                mTempCropRect.set(touchX, mCropRect.top, mCropRect.right, touchY);
                break;
            case RIGHT_TOP:
                mTempCropRect.set(mCropRect.left, touchY, touchX, mCropRect.bottom);
                break;
            case RIGHT_BOTTOM:
                mTempCropRect.set(mCropRect.left, mCropRect.top, touchX, touchY);
                break;
            case INSIDE:
                //处理中心区域的移动
                mTempCropRect.offset(touchX - mPreTouchX, touchY - mPreTouchY);
                float w = mTempCropRect.width();
                float h = mTempCropRect.height();
                // Each clamp slides the rect back inside the padding with its width or height
                // kept, rather than shrinking it.
                if (mTempCropRect.left < getPaddingLeft()) {
                    mTempCropRect.left = getPaddingLeft();
                    mTempCropRect.right = mTempCropRect.left + w;
                }
                if (mTempCropRect.right > getWidth() - getPaddingRight()) {
                    mTempCropRect.right = getWidth() - getPaddingRight();
                    mTempCropRect.left = mTempCropRect.right - w;
                }
                if (mTempCropRect.top < getPaddingTop()) {
                    mTempCropRect.top = getPaddingTop();
                    mTempCropRect.bottom = mTempCropRect.top + h;
                }
                if (mTempCropRect.bottom > getHeight() - getPaddingBottom()) {
                    mTempCropRect.bottom = getHeight() - getPaddingBottom();
                    mTempCropRect.top = mTempCropRect.bottom - h;
                }
                // If the rect is larger than the content area, clamping one side pushes the other
                // out, so the check fails and the rect stays put.
                if (mTempCropRect.left >= getPaddingLeft()
                        && mTempCropRect.top >= getPaddingTop()
                        && mTempCropRect.right <= getWidth() - getPaddingRight()
                        && mTempCropRect.bottom <= getHeight() - getPaddingBottom()) {
                    mCropRect.set(mTempCropRect);
                    mCornerPoints = getCornerPoints();
                    postInvalidate();
                }
                // Returns here so the interior move skips the minimum-size check.
                return;
        }
        //最小裁剪边长值判断
        boolean heightEnable = mTempCropRect.height() >= mCropRectMinSize;
        boolean widthEnable = mTempCropRect.width() >= mCropRectMinSize;
        boolean enable = heightEnable || widthEnable;
        mCropRect.set(
                widthEnable ? mTempCropRect.left : mCropRect.left,
                heightEnable ? mTempCropRect.top : mCropRect.top,
                widthEnable ? mTempCropRect.right : mCropRect.right,
                heightEnable ? mTempCropRect.bottom : mCropRect.bottom
        );
        // Corners are rebuilt and a redraw posted only when at least one axis changed.
        if (enable) {
            mCornerPoints = getCornerPoints();
            postInvalidate();
        }
    }

    public void setCropRectUpdateListener(CropRectUpdateListener mCropRectUpdateListener) {
        this.mCropRectUpdateListener = mCropRectUpdateListener;
    }

    /**
     * Receives the view's own mCropRect object, so changes made by a receiver alter the view's
     * crop rect.
     */
    public interface CropRectUpdateListener {
        void onCropRectUpdate(RectF cropRect);
    }

    public void setCropRectColor(int color) {
        mCropGridPaint.setColor(color);
    }

    /**
     * Rebuilds the corners for hit-testing but neither redraws nor notifies; the next layout
     * reports the new rect.
     */
    public void setInitCropRect(float left, float top, float right, float bottom) {
        mCropRect.set(left, top, right, bottom);
        mCornerPoints = getCornerPoints();
    }
}
