/*
 * Draws a set of concentric rings that keep growing outward from the view's centre. The
 * constructor reads colour, speed, spacing, fill and fade settings from XML attributes, and init
 * builds the paint and the first ring. onMeasure fixes a square size and stores it in mWidth and
 * mHeight, which drawInCircle uses for the centre and the fade. On each frame every ring grows by
 * the speed, a new ring is added once the newest has moved one spacing out, and the oldest is
 * dropped past six; invalidate then asks for the next frame.
 */
package com.dortevio.knowledge.lib.relation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dortevio.knowledge.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义扩散view
 */
public class PointSpreadView extends View {

    /**
     * 画笔
     */
    private Paint mPaint;

    /**
     * 控件宽度
     */
    private float mWidth;

    /**
     * 控件高度
     */
    private float mHeight;

    private Context mContext;


    /**
     * 起始宽度
     */
    private static final int CIRCLE_START_WIDTH = 30;

    /**
     * 颜色
     */
    private int mColor;

    /**
     * 扩散速度
     */
    private int mSpeed;

    /**
     * 密度
     */
    private int mDensity;

    /**
     * 是否填充
     */
    private boolean mIsFill;

    /**
     * 透明度变化
     */
    private boolean mIsAlpha;

    /**
     * 扩散圆列表
     */
    private List<Circle> mRipples;

    public PointSpreadView(Context context) {
        this(context, null);
    }

    public PointSpreadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointSpreadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Defaults when an attribute is absent: blue, 1 px of growth per frame, a spacing of 10
        // dp, stroke style and no fading.
        TypedArray tya = context.obtainStyledAttributes(attrs, R.styleable.CircleSpreadView);
        mColor = tya.getColor(R.styleable.CircleSpreadView_kp_color, Color.BLUE);
        mSpeed = tya.getInt(R.styleable.CircleSpreadView_kp_speed, 1);
        mDensity = tya.getInt(R.styleable.CircleSpreadView_kp_density, 10);
        mIsFill = tya.getBoolean(R.styleable.CircleSpreadView_kp_isFill, false);
        mIsAlpha = tya.getBoolean(R.styleable.CircleSpreadView_kp_isAlpha, false);
        tya.recycle();

        init();
    }

    private void init() {
        mContext = getContext();
        mPaint = new Paint();
        mPaint.setColor(mColor);
        // The stroke is 1 dp converted to px, and drawInCircle also subtracts it from every ring's
        // radius.
        mPaint.setStrokeWidth(dip2px(mContext, 1));
        if (mIsFill) {
            mPaint.setStyle(Paint.Style.FILL);
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
        }
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setAntiAlias(true);

        mRipples = new ArrayList<>();
        // The first ring starts at a radius of 30 px and full opacity, while rings added later
        // start at 0.
        Circle c = new Circle(CIRCLE_START_WIDTH, 255);
        mRipples.add(c);

        // The spacing is turned from dp into px once here, because drawInCircle compares it with
        // ring radii in px; for example, 10 dp at a display density of 2.0 gives 20 px.
        mDensity = dip2px(mContext, mDensity);

        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Changing the colour also restarts the animation from a single ring.
     */
    public void setViewColor(int color) {
        mColor = color;
        mPaint.setColor(mColor);
        if (mRipples != null) {
            mRipples.clear();
            Circle c = new Circle(CIRCLE_START_WIDTH, 255);
            mRipples.add(c);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawInCircle(canvas);
    }

    private void drawInCircle(Canvas canvas) {
        canvas.save();
        int i = 0;
        // Every ring in the list is drawn and advanced each frame.
        while (i < mRipples.size()) {
            Circle c = mRipples.get(i);
            mPaint.setAlpha(c.alpha);
            canvas.drawCircle(mWidth / 2, mHeight / 2, c.width - mPaint.getStrokeWidth(), mPaint);
            if (mIsAlpha) {
                // Opacity falls in a straight line from 255 at the centre to 0 at half the side.
                // With a 240 px side and a radius of 60, 255 - 60 * 255 / 120 = 127.5 gives 127.
                // The new value is applied on the next frame, since this frame's ring is already
                // drawn.
                double alpha = 255.0 - c.width * (255.0 / (mWidth / 2.0));
                if (alpha < 0) {
                    alpha = 0;
                }
                c.alpha = (int) alpha;
            }

            c.width += mSpeed;
            ++i;

        }

        if (mRipples.size() > 0) {
            // A new ring is added only when the newest ring has grown past the spacing in px, so
            // rings stay about one spacing apart.
            if (mRipples.get(mRipples.size() - 1).width > mDensity) {
                mRipples.add(new Circle(0, 255));
            }
        }

        // At most one ring is added per frame, so removing the oldest once the count passes six
        // keeps the list at six rings or fewer.
        if (mRipples.size() > 6) {
            mRipples.remove(0);
        }

        // Calling invalidate from inside the draw path schedules another frame, so the animation
        // runs for as long as the view is drawn.
        invalidate();

        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int myWidthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int myWidthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int myHeightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int myHeightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // Any mode other than EXACTLY falls back to 120 dp for that side.
        if (myWidthSpecMode == MeasureSpec.EXACTLY) {
            mWidth = myWidthSpecSize;
        } else {
            mWidth = dip2px(mContext, 120.0f);
        }

        if (myHeightSpecMode == MeasureSpec.EXACTLY) {
            mHeight = myHeightSpecSize;
        } else {
            mHeight = dip2px(mContext, 120.0f);
        }

        test(widthMeasureSpec, "width");
        test(heightMeasureSpec, "height");

        // The view is always a square of the smaller side, where an unspecified side uses the
        // 120 dp fallback; drawing uses this side for centre and fade.
        int w = myWidthSpecMode == MeasureSpec.UNSPECIFIED ? (int) mWidth : myWidthSpecSize;
        int h = myHeightSpecMode == MeasureSpec.UNSPECIFIED ? (int) mHeight : myHeightSpecSize;
        int min = Math.min(w, h);
        setMeasuredDimension(min, min);

        mWidth = mHeight = min;
    }

    /**
     * Writes the mode and size of one measure spec to the log and has no other effect.
     */
    private void test(int measureSpec, String tag) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        String modeStr = " unknown ";
        switch (mode) {
            case MeasureSpec.EXACTLY:
                modeStr = " EXACTLY ";
                break;
            case MeasureSpec.AT_MOST:
                modeStr = " AT_MOST ";
                break;
            case MeasureSpec.UNSPECIFIED:
                modeStr = " UNSPECIFIED ";
                break;
            default:
                break;
        }

        Log.i("lugx", "PointSpreadView  " + modeStr + ", " + tag + ", " + size);
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel; for example,
        // 10 dp at 1.5 gives 15.5, which becomes 15.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * width is the ring's radius in px, and alpha is the paint opacity from 0 to 255.
     */
    static class Circle {
        int width;
        int alpha;

        Circle(int width, int alpha) {
            this.width = width;
            this.alpha = alpha;
        }
    }
}
