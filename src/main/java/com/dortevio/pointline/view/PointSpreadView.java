/*
 * Draws expanding ripple circles around the view centre, looping frame after frame. Attributes set
 * colour, growth speed, spacing (density), fill and fade. Each onDraw draws every circle, grows
 * each by mSpeed and adds a new circle once the newest passes mDensity. It keeps at most five
 * circles and invalidates itself, so drawing repeats while the view is shown.
 */
package com.dortevio.pointline.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dortevio.knowledge.R;

import java.util.ArrayList;
import java.util.List;

public class PointSpreadView
        extends View {
    /**
     * Circles, oldest first; each one's width is used as its radius.
     */
    private List<Circle> mRipples;
    private Paint mPaint;
    /**
     * Set in onMeasure; half of each gives the centre, and half the height is the fade distance.
     */
    private float mHeight;
    private float mWidth;

    private int mColor; // 画笔的颜色
    private int mDensity;
    private int mSpeed; // 移动的速度
    private boolean mIsFill; // 是否填充
    private boolean mIsAlpha; // 是否透明度
    /**
     * Radius in raw pixels, not converted from dp.
     */
    private static final int CIRCLE_START_WIDTH = 30;

    private Context mContext;

    public PointSpreadView(Context context) {
        this(context, null);
    }

    public PointSpreadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointSpreadView(Context context, AttributeSet attrs, int defStyleAttr) {
        // 1. 调用父类的构造方法
        super(context, attrs, defStyleAttr);
        // 2. 映射自定义的属性值；attrs.xml
        TypedArray tya = context.obtainStyledAttributes(attrs, R.styleable.PointSpreadView);
        mColor = tya.getColor(R.styleable.PointSpreadView_cColor, Color.BLUE);
        mSpeed = tya.getInt(R.styleable.PointSpreadView_cSpeed, 1);
        mDensity = tya.getInt(R.styleable.PointSpreadView_cDensity, 10);
        mIsFill = tya.getBoolean(R.styleable.PointSpreadView_cIsFill, false);
        mIsAlpha = tya.getBoolean(R.styleable.PointSpreadView_cIsAlpha, false);
        // 3. 回收资源
        tya.recycle();
        // 4. 初始化
        init();
    }

    private void init() {
        mContext = getContext();
        // 1. 初始化画笔
        mPaint = new Paint();
        mPaint.setColor(mColor);
        // Stroke width is 1 dp in pixels.
        mPaint.setStrokeWidth(dip2px(mContext, 1));
        if (mIsFill) {
            // FILL:只填充内部
            // STROKE:只画矩形外边框
            // FILL_AND_STROKE:填充内,画外
            mPaint.setStyle(Paint.Style.FILL); // 实心效果
        } else {
            mPaint.setStyle(Paint.Style.STROKE); // 空心效果
        }
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setAntiAlias(true); // 抗锯齿

        // 2. 初始化显示的 圆
        mRipples = new ArrayList<>();
        // Only the first circle starts at radius 30; later ones start at 0.
        Circle circle = new Circle(CIRCLE_START_WIDTH, 255);
        mRipples.add(circle);
        // mDensity is converted from dp to pixels here. With density 2 and the default 10, the
        // spacing threshold is 20 px.
        mDensity = dip2px(mContext, mDensity);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 改变颜色调用
     *
     * @param color
     */
    public void setViewColor(int color) {
        // Takes effect on the next frame; each circle's alpha still overrides the paint alpha.
        mColor = color;
        mPaint.setColor(color);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawInCircle(canvas);
    }

    /**
     * 绘制圆
     *
     * @param canvas
     */
    private void drawInCircle(Canvas canvas) {
        canvas.save(); // 调用save方法，记录当前画布的状态与draw对应

        for (int i = 0; i < mRipples.size(); i++) {
            Circle circle = mRipples.get(i);
            mPaint.setAlpha(circle.alpha);
            // 画圆
            canvas.drawCircle(mWidth / 2, mHeight / 2, circle.width - mPaint.getStrokeWidth(),
                    mPaint);
            if (mIsAlpha) {
                // Fade example with height 240: width 60 gives 255 - 60 * 255 / 120 = 127.5,
                // stored as 127, and width 120 or more gives 0. Alpha is computed after drawing,
                // so it applies to the next frame.
                double alphas = 255.0 - circle.width * (255.0 / (mHeight / 2.0));
                if (alphas < 0)
                    alphas = 0;
                circle.alpha = (int) alphas;
            }
            // mSpeed is pixels per frame.
            circle.width += mSpeed;
        }

        if (mRipples.size() > 0) {
            Circle circle = mRipples.get(mRipples.size() - 1);
            // With spacing 20 px, a new circle appears once the newest grows past 20.
            if (circle.width > mDensity) {
                Circle circle2 = new Circle(0, 255);
                mRipples.add(circle2);
            }
        }

        // At most one circle is removed per frame, always the oldest.
        if (mRipples.size() > 5) {
            mRipples.remove(0);
        }

        // Invalidating inside onDraw schedules the next frame, which drives the animation.
        invalidate();

        canvas.restore(); // 调用restore方法，恢复对应的画布与draw对应

    }

    /**
     * 当确定自定义View大小的时候回回调
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int myWidthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int myWidthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int myHeightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int myHeightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // Any mode other than EXACTLY (wrap_content or unspecified) falls back to 120 dp.
        if (myWidthSpecMode == MeasureSpec.EXACTLY) {
            // 精确的, match_parent fill_parent 100dp
            mWidth = myWidthSpecSize;
        } else {
            mWidth = dip2px(mContext, 120);
        }

        if (myHeightSpecMode == MeasureSpec.EXACTLY) {
            // 精确的
            mHeight = myHeightSpecSize;
        } else {
            mHeight = dip2px(mContext, 120);
        }

        setMeasuredDimension((int) mWidth, (int) mHeight);

    }

    /**
     * Adding 0.5 rounds to nearest, e.g. 10 dp at density 2.75 gives 27.5 + 0.5, cast to 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    static class Circle {
        int width;
        int alpha;

        Circle(int width, int alpha) {
            this.width = width;
            this.alpha = alpha;
        }
    }

}
