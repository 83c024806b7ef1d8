/*
 * A View that hands all its drawing to a ShortPathPainter. setLines stores the segment list,
 * resets the circle widths, gives the painter the current start and end bitmaps, and starts it
 * with this view as host. Until then onDraw draws nothing. update lets the painter ask for a
 * redraw from any thread. getPointList flattens the segments into one list of points. Set the
 * bitmaps before setLines, because that is the only call that copies them into the painter.
 */
package com.dortevio.pointline.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dortevio.knowledge.R;
import com.dortevio.pointline.bean.PointLineBean;
import com.dortevio.pointline.bean.ShortPathPointBean;
import com.dortevio.pointline.painter.ShortPathPainter;
import com.dortevio.pointline.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class ShortPathLineView extends View {
    private static final int ANGLE_ANGLE = 30;
    private static final int ANGLE_LEN = 20;
    private ArrayList<PointLineBean> points;
    private Paint mPaint;
    private Paint mPaintCircle;
    private int circleWidth;
    private int pointCircleWidth;
    /**
     * Stays false until setLines runs, so onDraw skips drawing before any segments are given.
     */
    private boolean mCanDraw = false;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private final float scaleSize = 0.1f;
    private ShortPathPainter mPainter;
    private Bitmap mStartBitmap;
    private Bitmap mEndBitmap;
    private ArrayList<ShortPathPointBean> mPoints;

    public ShortPathLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Keeps the unscaled 14dp size in pointCircleWidth as well, so the scale setters always
        // derive circleWidth from this base and not from an already scaled value.
        circleWidth = UIUtil.dip2px(context, 14);
        pointCircleWidth = circleWidth;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(getResources().getColor(R.color.redd));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(UIUtil.dip2px(getContext(), 3));
        // Dashes are 15px drawn and then 6px skipped, starting at phase 0.
        mPaint.setPathEffect(new DashPathEffect(new float[]{15, 6}, 0));

        mPaintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCircle.setColor(getResources().getColor(R.color.redd));
        mPaintCircle.setStyle(Paint.Style.STROKE);
        mPaintCircle.setStrokeWidth(UIUtil.dip2px(getContext(), 3));
        mPainter = new ShortPathPainter(2000, true, circleWidth);
    }

    public ShortPathLineView(Context context) {
        this(context, null);
    }

    public ShortPathLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The width is in dp and is converted to px here. A redraw is requested only when segments
     * have been set.
     */
    public void setLineWidth(int width) {
        mPaint.setStrokeWidth(UIUtil.dip2px(getContext(), width));
        if (points != null && points.size() > 0) {
            invalidate();
        }
    }

    public void setLineColor(int color) {
        mPaint.setColor(color);
        if (points != null && points.size() > 0) {
            invalidate();
        }
    }

    public void setStartBitmap(Bitmap bitmap) {
        mStartBitmap = bitmap;
    }

    public void setEndBitmap(Bitmap bitmap) {
        mEndBitmap = bitmap;
    }

    /**
     * super is not called, so only this field and the paint change, not the View's own scale. The
     * stroke is 1dp divided by the factor, and circleWidth is the base divided by it. For example,
     * a factor of 2 with a base of 28 gives circleWidth 14. Unlike setScaleY, this does not
     * invalidate.
     */
    @Override
    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
        mPaint.setStrokeWidth(UIUtil.dip2px(getContext(), 1) * (1 / scaleX));
        circleWidth = (int) (pointCircleWidth * (1 / scaleX));
    }

    @Override
    public void setScaleY(float scaleY) {
        // Same rule as setScaleX, but it also invalidates, so calling it after setScaleX redraws
        // both changes in one pass.
        this.scaleY = scaleY;
        mPaint.setStrokeWidth(UIUtil.dip2px(getContext(), 1) * (1 / scaleY));
        circleWidth = (int) (pointCircleWidth * (1 / scaleY));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d("trace-test", "onMeasure");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.d("trace-test", "onDraw");
        if (mCanDraw) {
            if (mPainter != null) {
                mPainter.draw(canvas, false);
            }
        }
    }

    private int getStartY(PointLineBean pointLeo) {
        double length = Math.sqrt(
                (pointLeo.getX() - pointLeo.getX1()) * (pointLeo.getX() - pointLeo.getX1()) +
                        (pointLeo.getY() - pointLeo.getY1()) * (pointLeo.getY() - pointLeo.getY1()));
        return (int) (circleWidth * (pointLeo.getY1() - pointLeo.getY()) / length + pointLeo.getY());
    }

    private int getStartX(PointLineBean pointLeo) {
        double length = Math.sqrt(
                (pointLeo.getX() - pointLeo.getX1()) * (pointLeo.getX() - pointLeo.getX1()) +
                        (pointLeo.getY() - pointLeo.getY1()) * (pointLeo.getY() - pointLeo.getY1()));
        return (int) (circleWidth * (pointLeo.getX1() - pointLeo.getX()) / length + pointLeo.getX());
    }

    private int getEndY(PointLineBean pointLeo) {
        double length = Math.sqrt(
                (pointLeo.getX1() - pointLeo.getX()) * (pointLeo.getX1() - pointLeo.getX()) +
                        (pointLeo.getY1() - pointLeo.getY()) * (pointLeo.getY1() - pointLeo.getY()));
        return (int) (circleWidth * (pointLeo.getY() - pointLeo.getY1()) / length + pointLeo.getY1());
    }

    private int getEndX(PointLineBean pointLeo) {
        double length = Math.sqrt(
                (pointLeo.getX1() - pointLeo.getX()) * (pointLeo.getX1() - pointLeo.getX()) +
                        (pointLeo.getY1() - pointLeo.getY()) * (pointLeo.getY1() - pointLeo.getY()));
        return (int) (circleWidth * (pointLeo.getX() - pointLeo.getX1()) / length + pointLeo.getX1());
    }

    /**
     * Both width fields take the new value, so later scale calls divide this value rather than the
     * constructor's. Bitmaps set after this call don't reach the painter until setLines runs
     * again.
     */
    public void setLines(ArrayList<PointLineBean> points, int circleWidth) {
        this.points = points;
        this.circleWidth = circleWidth;
        this.pointCircleWidth = circleWidth;
        if (mPainter != null) {
            mCanDraw = true;
            mPainter.setStartBitmap(mStartBitmap);
            mPainter.setEndBitmap(mEndBitmap);
            mPainter.start(this);
        }
    }

    /**
     * Takes each segment's start point plus the end point of the last segment, so N segments give
     * N+1 points. For example, A→B and B→C give A, B, C, which assumes the segments are chained
     * end to start. A null or empty list returns a new empty list, and every call replaces
     * mPoints.
     */
    public List<ShortPathPointBean> getPointList() {
        mPoints = new ArrayList<>();
        if (points != null && points.size() > 0) {
            for (int i = 0; i < points.size(); i++) {
                PointLineBean bean = points.get(i);
                ShortPathPointBean pointBean = new ShortPathPointBean(bean.getX(), bean.getY());
                mPoints.add(pointBean);
                if (i == points.size() - 1) {
                    ShortPathPointBean pointBean1 = new ShortPathPointBean(bean.getX1(), bean.getY1());
                    mPoints.add(pointBean1);
                }
            }
        }
        return mPoints;
    }

    /**
     * postInvalidate rather than invalidate, so this can be called off the UI thread.
     */
    public void update() {
        Log.d("trace-test", "update");
        postInvalidate();
    }

}
