/*
 * Draws connector lines from a list of PointLineBean, each running from (x, y) toward (x1, y1).
 * Lines of any type other than 2 stop short of the target by a radius scaled by the bean's
 * frequency and get a filled arrow head; type 1 lines are dashed. Type 2 draws a solid line to the
 * exact target with no arrow. setLines supplies the list and radius, and the scale overrides grow
 * the radius and thin the strokes to offset view scaling.
 */
package com.dortevio.pointline.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dortevio.knowledge.R;
import com.dortevio.pointline.bean.PointLineBean;
import com.dortevio.pointline.utils.UIUtil;

import java.util.ArrayList;

public class LineContentView extends View {

    /**
     * DEFAULT_MARGIN is added in px to the circle radius. ANGLE_ANGLE is the arrow wing angle in
     * degrees on each side of the line. ANGLE_LEN is the wing length in px at scale 1.1.
     */
    private static final int DEFAULT_MARGIN = 12;
    private static final int ANGLE_ANGLE = 30;
    private static final int ANGLE_LEN = 18;

    private Paint mPaint;
    private Paint mPaintDash;
    private Paint mPaintAngle;

    private ArrayList<PointLineBean> points;
    private final float scaleSize = 0.1F;
    private int circleWidth;
    private int pointCircleWidth;

    private float scaleX = 1F;
    private float scaleY = 1F;

    public LineContentView(Context context) {
        this(context, null);
    }

    public LineContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circleWidth = UIUtil.dip2px(context, 14);
        pointCircleWidth = UIUtil.dip2px(context, 14);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(getResources().getColor(R.color.color_line));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(UIUtil.dip2px(getContext(), 1));

        mPaintDash = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintDash.setColor(getResources().getColor(R.color.color_line));
        mPaintDash.setStyle(Paint.Style.FILL);
        mPaintDash.setStrokeWidth(UIUtil.dip2px(getContext(), 1));
        mPaintDash.setPathEffect(new DashPathEffect(new float[]{15.0f, 6.0f}, 0.0f));

        mPaintAngle = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintAngle.setColor(getResources().getColor(R.color.color_luo));
        mPaintAngle.setStyle(Paint.Style.FILL);
        mPaintAngle.setStrokeWidth(UIUtil.dip2px(getContext(), 1));

    }

    /**
     * A later setScaleX or setScaleY replaces this width with 1dp divided by the scale.
     */
    public void setLineWidth(int lineWidth) {
        mPaint.setStrokeWidth(UIUtil.dip2px(getContext(), lineWidth));
        mPaintDash.setStrokeWidth(UIUtil.dip2px(getContext(), lineWidth));
        if (points != null && points.size() > 0) {
            invalidate();
        }
    }

    public void setLineColor(int color) {
        mPaint.setColor(color);
        mPaintDash.setColor(color);
        mPaintAngle.setColor(color);
        if (points != null && points.size() > 0) {
            invalidate();
        }
    }

    /**
     * Divides the 1dp strokes and the radius by the scale so they keep their size on screen; e.g.
     * pointCircleWidth 28 at scale 0.5 gives circleWidth 56.
     */
    @Override
    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
        mPaint.setStrokeWidth(UIUtil.dip2px(getContext(), 1) * (1F / scaleX));
        mPaintDash.setStrokeWidth(UIUtil.dip2px(getContext(), 1) * (1F / scaleX));
        circleWidth = (int) (pointCircleWidth * (1F / scaleX));
    }

    @Override
    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
        mPaint.setStrokeWidth(UIUtil.dip2px(getContext(), 1) * (1F / scaleY));
        mPaintDash.setStrokeWidth(UIUtil.dip2px(getContext(), 1) * (1F / scaleY));
        circleWidth = (int) (pointCircleWidth * (1F / scaleY));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points != null) {
            for (int i = 0; i < points.size(); i++) {
                PointLineBean pointLeo = points.get(i);


                // The line stops short of (x1, y1) by circleWidth + DEFAULT_MARGIN, scaled by
                // frequency.
                int endX = getEndX(pointLeo, circleWidth + DEFAULT_MARGIN);
                int endY = getEndY(pointLeo, circleWidth + DEFAULT_MARGIN);
                if (pointLeo.getType() == 1) {
                    canvas.drawLine(pointLeo.getX(), pointLeo.getY(), endX, endY, mPaintDash);
                } else if (pointLeo.getType() == 2) {
                    canvas.drawLine(pointLeo.getX(), pointLeo.getY(), pointLeo.getX1(), pointLeo.getY1(), mPaint);
                    continue;

                } else {
                    canvas.drawLine(pointLeo.getX(), pointLeo.getY(), endX, endY, mPaint);
                }

                // arrow head at the end of the line, kept at a constant on-screen size
                double angle = Math.atan2(pointLeo.getY() - endY, pointLeo.getX() - endX) * 180 / Math.PI;
                // The angle points from the end back to the start, so the two wings at ±30° spread
                // back along the line.
                double upAngle = (angle + ANGLE_ANGLE) * Math.PI / 180;
                double downAngle = (angle - ANGLE_ANGLE) * Math.PI / 180;
                // Wing length grows as the scale falls: 18 / (1 - 0.1) gives 20px at scale 1, and
                // 18 / 0.4 gives 45px at scale 0.5.
                int len = (int) ((1F / (scaleX - scaleSize)) * ANGLE_LEN);
                int len1 = (int) ((1F / (scaleY - scaleSize)) * ANGLE_LEN);
                // The tip uses a radius 3px smaller before the frequency factor, so it sits just
                // past the line end, toward the target.
                int nendX = getEndX(pointLeo, (circleWidth + DEFAULT_MARGIN) - 3);
                int nendY = getEndY(pointLeo, (circleWidth + DEFAULT_MARGIN) - 3);
                int upX = (int) (len * Math.cos(upAngle)) + nendX;
                int upY = (int) (len1 * Math.sin(upAngle)) + nendY;
                int downX = (int) (len * Math.cos(downAngle)) + nendX;
                int downY = (int) (len1 * Math.sin(downAngle)) + nendY;
                Path path = new Path();
                path.moveTo(upX, upY);
                path.lineTo(nendX, nendY);
                path.lineTo(downX, downY);
                path.close();
                canvas.drawPath(path, mPaintAngle);

            }
        }
    }

    /**
     * Returns the factor applied to the radius: 1 when hot contains either of the first two marker
     * strings, 0.85 for the third, and 0.7 for anything else, including null or empty text.
     */
    private float getScaleWidth(int circleWidth, String hot) {
        float a;
        if (!TextUtils.isEmpty(hot)) {
            if (hot.contains("高频") || hot.contains("必考")) {
                a = 1F;
            } else if (hot.contains("热门")) {
                a = 0.85F;
            } else {
                a = 0.7F;
            }
        } else {
            a = 0.7F;
        }
        return circleWidth * a;
    }

    /**
     * Same projection as getEndX, for the y axis.
     */
    private int getEndY(PointLineBean pointLeo, int circleWidth) {
        double cos = Math.sqrt((pointLeo.getX1() - pointLeo.getX()) * (pointLeo.getX1() - pointLeo.getX()) + (pointLeo.getY1() - pointLeo.getY()) * (pointLeo.getY1() - pointLeo.getY()));
        int m = (int) (getScaleWidth(circleWidth, pointLeo.getFrequency()) * (pointLeo.getY() - pointLeo.getY1()) / cos + pointLeo.getY1());
        return m;
    }

    /**
     * Moves from (x1, y1) toward (x, y) by the scaled radius along the unit vector; cos holds the
     * line length. For a line from (0,0) to (100,0) with radius 40 and no frequency text, 0.7 × 40
     * = 28 gives endX 100 − 28 = 72.
     */
    private int getEndX(PointLineBean pointLeo, int circleWidth) {
        double cos = Math.sqrt((pointLeo.getX1() - pointLeo.getX()) * (pointLeo.getX1() - pointLeo.getX()) + (pointLeo.getY1() - pointLeo.getY()) * (pointLeo.getY1() - pointLeo.getY()));
        int m = (int) (getScaleWidth(circleWidth, pointLeo.getFrequency()) * (pointLeo.getX() - pointLeo.getX1()) / cos + pointLeo.getX1());
        return m;
    }


    /**
     * Both widths take the value so that later scale calls derive circleWidth from it. The list is
     * stored by reference.
     */
    public void setLines(ArrayList<PointLineBean> lines, int pointCircleWidth) {
        this.points = lines;
        this.circleWidth = pointCircleWidth;
        this.pointCircleWidth = pointCircleWidth;
        invalidate();
    }

    /**
     * Empties the list that was passed to setLines itself, not a copy, then redraws with nothing.
     */
    public void clearLines() {
        if (points != null) {
            points.clear();
        }
        invalidate();
    }
}
