/*
 * Inserts an empty text box where a tap ends. Down records the press point and ends the gesture at
 * once if it lands within 40 px of the view's right or bottom edge. Moving more than 6 px on
 * either axis also ends the gesture, and a finished gesture inserts nothing on up. Otherwise, on
 * up, a box is built with its top-left corner 20 px above and left of the lift point, sized from
 * the stored width and height and clipped to the view's right and bottom edges. That box is passed
 * to insertTextBox, and the gesture ends.
 */
package com.dortevio.penwriterlib.touchhandler;

import android.content.res.Resources;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.dortevio.penwriterlib.PenWriterView;

/**
 * 文本框触摸处理器，点击时插入文本框
 */
public class TouchText implements ITouchHandler {

    private PenWriterView mPenWriterView;

    /** 是否已经结束 */
    private boolean mFinish;

    private float mDownX;
    private float mDownY;

    /** 文本框宽高，默认值，按屏幕密度换算为像素 */
    private int mTextBoxWidth = 400;
    /**
     * Both sizes start at 400 and the constructor scales them by screen density. For example,
     * density 2.0 gives 800 x 800 px.
     */
    private int mTextBoxHeight = 400;

    public TouchText(PenWriterView penWriterView) {
        mPenWriterView = penWriterView;
        // 设置默认的文本框宽高
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        float density = dm.density;
        if (density > 0) {
            mTextBoxWidth = (int) (mTextBoxWidth * density);
            mTextBoxHeight = (int) (mTextBoxHeight * density);
        }
    }

    /**
     * Values given here are used as raw pixels; they are not density-scaled like the defaults.
     */
    public void setTextBoxWH(int w, int h) {
        mTextBoxWidth = w;
        mTextBoxHeight = h;
    }

    @Override
    public void touch(MotionEvent event, int pointerIndex) {
        // getAction is not masked, so secondary-pointer actions carry index bits, match no case
        // and are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mFinish = false;
                // 按在视图右边缘或下边缘附近时直接结束
                int viewWidth = mPenWriterView.getWidth();
                int viewHeight = mPenWriterView.getHeight();
                // Example: in a view 1080 px wide, a press at x = 1050 leaves 30 < 40, so the
                // gesture ends. The down point is still recorded, but the up event returns early.
                if ((viewWidth - event.getX(pointerIndex)) < 40f) {
                    finish();
                } else if (viewHeight - event.getY(pointerIndex) < 40f) {
                    finish();
                }

                mDownX = event.getX(pointerIndex);
                mDownY = event.getY(pointerIndex);
                break;
            case MotionEvent.ACTION_UP:
                // 抬起时插入文本框
                if (isFinish()) {
                    return;
                }
                if (isOutOfRange(event, pointerIndex)) {
                    finish();
                    break;
                }
                // 获取插入文本框的坐标
                float x = event.getX(pointerIndex);
                float y = event.getY(pointerIndex);
                // Example: lift at (300,500) with an 800 x 800 box in a 1080 x 1920 view gives
                // left 280 and top 480. Right is 1080, which the clamp keeps at 1080, and bottom
                // is 1280.
                float left = x - 20f;
                float top = y - 20f;
                float right = left + mTextBoxWidth;
                float bottom = top + mTextBoxHeight;
                // 右下角不能越过视图的边界
                right = Math.min(mPenWriterView.getWidth(), right);
                bottom = Math.min(mPenWriterView.getHeight(), bottom);
                RectF textBoxRect = new RectF(left, top, right, bottom);
                mPenWriterView.insertTextBox("", textBoxRect, 2);

                finish();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isFinish()) {
                    return;
                }
                // Once the gesture leaves the tolerance it is finished, and the later up returns
                // early without inserting.
                if (isOutOfRange(event, pointerIndex)) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void finish() {
        mFinish = true;
    }

    @Override
    public boolean isFinish() {
        return mFinish;
    }

    private boolean isOutOfRange(MotionEvent event, int pointerIndex) {
        // Each axis is tested separately. Down at (100,100) and a move to (107,100) gives 7 > 6,
        // so the pointer is out of range.
        if (Math.abs(event.getX(pointerIndex) - mDownX) > 6 || Math.abs(event.getY(pointerIndex) - mDownY) > 6) {
            return true;
        } else {
            return false;
        }
    }

}
