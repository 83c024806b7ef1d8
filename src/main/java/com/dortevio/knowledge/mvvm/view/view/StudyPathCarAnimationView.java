/*
 * Moves a car bitmap along a path built from screen points, turning the bitmap so it faces the
 * path's direction. start builds the path, measures its length and runs a 0-to-1 animator over
 * 2000 ms. Each animator update stores the progress and asks for a redraw. onDraw then turns the
 * progress into a distance along the path, finds the point and tangent there, and draws the
 * rotated bitmap centred on that point. Listeners added with setAnimationEndListener hear this
 * same animator.
 */
package com.dortevio.knowledge.mvvm.view.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

import com.dortevio.knowledge.R;

public class StudyPathCarAnimationView extends View {

    private final float stroke_width = 10;
    private final int margin = 20;
    /**
     * radiuRightTo starts at 100. x and y are set in init from 300dp and 100dp.
     */
    private int x, y, radiuRightTo = 100;
    private PathMeasure mPathMeasure;// 测量路径
    private Path mPath;// 保存路径
    private Paint mPaint;// 画笔
    private float[] pos; // 当前点的实际位置
    private float[] tan; // 当前点的tangent值,用于计算图片所需旋转的角度
    private ValueAnimator mValueAnimator;
    private float mLength; // 总长度
    private float mAnimatorValue;
    private Bitmap mBitmap;
    /**
     * Set to 5 in init.
     */
    private float stk_er;


    public StudyPathCarAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    public StudyPathCarAnimationView(Context context) {
        this(context, null);
    }

    public StudyPathCarAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void init(Context context) {
        stk_er = 5f;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke_width);
        mPaint.setColor(Color.BLACK);
        //初始坐标点
        x = dp2px(context, 300);
        y = dp2px(context, 100);

        mPath = new Path();
        //初始化测量工具，为后面计算路径路过的当前位置
        mPathMeasure = new PathMeasure();
        //动画进度 0～1
        mValueAnimator = ValueAnimator.ofFloat(0, 1);
        // Stores the current 0..1 progress and invalidates, so onDraw runs once per animation
        // frame.
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimatorValue = (float) mValueAnimator.getAnimatedValue();

                invalidate();
            }
        });
        mValueAnimator.setDuration(2000);
        // A repeat count of 0 plays the run once per start call.
        mValueAnimator.setRepeatCount(0);

        pos = new float[2];
        tan = new float[2];//计算坐标点切线
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_short_path_car);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.translate(0, 0);

        // Progress times length gives a distance along the path. Until start is called, mLength
        // stays 0, so the distance is 0.
        mPathMeasure.getPosTan(mLength * mAnimatorValue, pos, tan);

        // 根据过程,计算旋转角度(把图片的方向朝着曲线的方向)
        float degrees = (float) (Math.atan2(tan[1], tan[0]) * 180.0 / Math.PI);

        canvas.rotate(degrees, pos[0], pos[1]);


        // Subtracts half the bitmap's size so the bitmap is centred on the path point; despite
        // their names these two values are the left and top coordinates.
        float vertical = pos[0] - mBitmap.getWidth() / 2;
        float horizontal = pos[1] - mBitmap.getHeight() / 2;
        canvas.drawBitmap(mBitmap, vertical, horizontal, mPaint);
    }


    /**
     * Each point is offset by half the bitmap size, which onDraw subtracts again, so the bitmap's
     * top-left corner lands on the given locations. For example, with a 40x30 bitmap, startLoc
     * (100,200) becomes path point (120,215), and the bitmap is drawn at left 100, top 200.
     */
    public void start(int[] startLoc, int[] endToutchLoc, int[] endLoc) {
        int w = mBitmap.getWidth() / 2;
        int h = mBitmap.getHeight() / 2;

        mPath.reset();
        mPath.moveTo(startLoc[0] + w, startLoc[1] + h);
        if (endToutchLoc != null) {
            // The optional touch point adds a line ending 20px up and left of it, then a curve to
            // 20px up and right, with its control point 10px above the touch point (margin/2 is
            // integer 10).
            mPath.lineTo(endToutchLoc[0] - margin + w, endToutchLoc[1] - margin + h);
            mPath.quadTo(endToutchLoc[0] + w, endToutchLoc[1] - margin / 2 + h, endToutchLoc[0] + margin + w, endToutchLoc[1] - margin + h);

        }
        // Ends 20px below the end location, going from 20px left of it to 20px right of it.
        mPath.lineTo(endLoc[0] - margin + w, endLoc[1] + margin + h);
        mPath.lineTo(endLoc[0] + margin + w, endLoc[1] + margin + h);
        // 测量路径
        mPathMeasure.setPath(mPath, false);
        // 获取总长度
        mLength = mPathMeasure.getLength();

        mValueAnimator.start();
    }


    /**
     * addListener adds rather than replaces, so each call adds one more listener to the same
     * animator.
     */
    public void setAnimationEndListener(Animator.AnimatorListener listener) {
        mValueAnimator.addListener(listener);
    }


    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 300dp at density 2
     * gives 600.5, which becomes 600.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
