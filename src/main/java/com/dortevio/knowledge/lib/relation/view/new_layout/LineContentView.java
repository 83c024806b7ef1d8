/*
 * Draws the connector lines between points. For each PointLineBean it draws a line from (x, y)
 * toward (x1, y1) and stops short of the end by a gap sized from the circle width and the bean's
 * frequency text, then fills a small arrowhead at that end. Type 1 is dashed, type 2 runs to the
 * exact end with no arrow, type 3 adds a short horizontal stub with a rounded corner, and any
 * other type is solid. setScaleX and setScaleY divide the stroke width and the gap by the scale,
 * so lines keep their apparent size. In mIsXiaoYou mode, setLines shifts every bean's y values
 * down in place, so setIsXiaoYou must be called first.
 */
package com.dortevio.knowledge.lib.relation.view.new_layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.lib.relation.data.PointLineBean;

import java.util.ArrayList;

public class LineContentView extends View {

    /**
     * Held by reference, not copied; initPoints writes into these beans. Null means onDraw draws
     * nothing.
     */
    private ArrayList<PointLineBean> points;
    private int mRootCircleRadius;
    /**
     * Length of the horizontal stub of a type 3 path. It is also added to the start x when the
     * arrow angle is worked out, so the arrow follows the diagonal part.
     */
    private int mRootCircleLine;

    /**
     * Only read inside setLines, so changing it later does not move lines that are already set.
     */
    private boolean mIsXiaoYou = false;
    private Paint mPaint;
    private Paint mPaintCircle;
    private Paint mPaintAngle;
    private Paint mPaintDash;

    /**
     * Angle in degrees between each arrowhead side and the line; ANGLE_LEN is the unscaled side
     * length.
     */
    private static final int ANGLE_ANGLE = 30;
    private static final int ANGLE_LEN = 18;
    /**
     * circleWidth is the gap actually used and equals pointCircleWidth divided by the scale;
     * pointCircleWidth keeps the unscaled value passed to setLines.
     */
    private int circleWidth = 21;
    private int pointCircleWidth = 21;

    private float scaleX = 1;
    private float scaleY = 1;
    /**
     * Subtracted from the scale before sizing the arrow. At scale 1 a side is (int)(18 / 0.9) = 20
     * pixels.
     */
    private final float scaleSize = 0.1f;
    private float strokeWidth = 2f;
    /**
     * Extra gap for beans with getHasDiff() > 0 or type 3, which pulls the line end and arrow
     * further back from the end point.
     */
    private static final int MAIN_POINT_DIFF = 20;

    // 小优模式下线段整体下移的距离
    private static final int MARGIN_TOP_XIAOYOU = 48;

    public LineContentView(Context context) {
        this(context, null);
    }

    public LineContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // All four paints share one colour and the same starting width. The arrow paint uses FILL
        // so the triangle is solid, and the root paint uses STROKE so its open path is not filled
        // in.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(getResources().getColor(android.R.color.darker_gray));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(strokeWidth);

        mPaintDash = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintDash.setColor(getResources().getColor(android.R.color.darker_gray));
        mPaintDash.setStyle(Paint.Style.FILL);
        mPaintDash.setStrokeWidth(strokeWidth);
        // Dashes of 15 pixels drawn and 6 pixels skipped, starting at phase 0.
        mPaintDash.setPathEffect(new DashPathEffect(new float[]{15,6}, 0));

        mPaintAngle = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintAngle.setColor(getResources().getColor(android.R.color.darker_gray));
        mPaintAngle.setStyle(Paint.Style.FILL);
        mPaintAngle.setStrokeWidth(strokeWidth);

        mPaintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCircle.setColor(getResources().getColor(android.R.color.darker_gray));
        mPaintCircle.setStyle(Paint.Style.STROKE);
        mPaintCircle.setStrokeWidth(strokeWidth);

        mRootCircleRadius = getResources().getDimensionPixelSize(R.dimen.circle_line_radius);
        // Rounds the joint between the stub and the diagonal of a type 3 path.
        CornerPathEffect effect1 = new CornerPathEffect(mRootCircleRadius);
        mPaintCircle.setPathEffect(effect1);

        mRootCircleLine = getResources().getDimensionPixelSize(R.dimen.circle_line_width);
    }

    /**
     * Only the solid and dashed paints change; the arrow and root-path paints keep their width. A
     * later setScaleX or setScaleY resets both from the strokeWidth field, which replaces this
     * value.
     */
    public void setLineWidth(int strokeWidth) {
        mPaint.setStrokeWidth(strokeWidth);
        mPaintDash.setStrokeWidth(strokeWidth);
        if (points != null && points.size() > 0) {
            invalidate();
        }
    }

    public void setLineColor(int color) {
    }

    @Override
    public void setScaleX(float scaleX) {
        // Does not call super, so the view's own transform is not changed here. The scale only
        // feeds the stroke width, the gap and the arrow size. For example, scale 2 gives a stroke
        // of 1 and a gap of (int)(21 / 2) = 10.
        this.scaleX = scaleX;
        mPaint.setStrokeWidth(strokeWidth * (1/scaleX));
        mPaintDash.setStrokeWidth(strokeWidth * (1/scaleX));

        circleWidth = (int)(pointCircleWidth * (1/scaleX));
        invalidate();
    }

    @Override
    public void setScaleY(float scaleY) {
        // Writes the same stroke width and gap as setScaleX, so whichever of the two is called
        // last decides them.
        this.scaleY = scaleY;
        mPaint.setStrokeWidth(strokeWidth * (1/scaleY));
        mPaintDash.setStrokeWidth(strokeWidth * (1/scaleY));

        circleWidth = (int)(pointCircleWidth * (1/scaleY));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points != null) {
            for (int i = 0; i < points.size(); i++) {
                PointLineBean pointLeo = points.get(i);
                //识别最新的，有难度子节点的点位，画线时终点应该偏移～
                int diffPoint = pointLeo.getHasDiff() > 0 || pointLeo.getType() == 3 ? MAIN_POINT_DIFF : 0;
                // Both end coordinates come from the same gap, so the end point moves back along
                // the line toward (x, y).
                int endX = getEndX(pointLeo, circleWidth + diffPoint);
                int endY = getEndY(pointLeo, circleWidth + diffPoint);

                int circleLineWidth = 0;

                if (pointLeo.getType() == 1) {
                    canvas.drawLine(pointLeo.getX(), pointLeo.getY(), endX, endY, mPaintDash);
                } else if (pointLeo.getType() == 2) {
                    canvas.drawLine(pointLeo.getX(), pointLeo.getY(), pointLeo.getX1(), pointLeo.getY1(), mPaint);
                    // Type 2 skips the arrowhead entirely.
                    continue;
                } else if (pointLeo.getType() == 3) {
                    drawRootPath(canvas, pointLeo.getX(), pointLeo.getY(), endX, endY);
                    // Makes the arrow angle start from the end of the stub instead of from the
                    // point itself.
                    circleLineWidth = mRootCircleLine;
                } else {
                    canvas.drawLine(pointLeo.getX(), pointLeo.getY(), endX, endY, mPaint);
                }

                //画线结束，画箭头
                double angle = Math.atan2(pointLeo.getY() - endY, pointLeo.getX() + circleLineWidth - endX) * 180 / Math.PI; // 计算箭头旋转的角度
                // The angle points from the end back toward the start, and ±30 degrees gives the
                // two arrow sides. For start (0,0) and end (100,0), atan2(0, -100) is 180, so the
                // sides lie at 210 and 150 degrees and open back toward the start.
                double angle1 = (angle + ANGLE_ANGLE) * Math.PI / 180;  // 角度转换为弧度
                double angle2 = (angle - ANGLE_ANGLE) * Math.PI / 180;
                // Arrow size grows as the scale shrinks, so the arrow looks the same size on
                // screen after the view is scaled.
                int lenX = (int) (ANGLE_LEN * 1 / (scaleX - scaleSize));
                int lenY = (int) (ANGLE_LEN * 1 / (scaleY - scaleSize));
                // 重新计算位置
                endX = getEndX(pointLeo, circleWidth - 3 + diffPoint);
                endY = getEndY(pointLeo, circleWidth - 3 + diffPoint);
                int x1 = (int) (lenX * Math.cos(angle1));
                int y1 = (int) (lenY * Math.sin(angle1));
                int x2 = (int) (lenX * Math.cos(angle2));
                int y2 = (int) (lenY * Math.sin(angle2));
                // Tip at the end point with one side on each side of it; closing the path lets the
                // fill paint a solid triangle.
                Path trianglePath = new Path();
                trianglePath.moveTo(x1 + endX, y1 + endY);
                trianglePath.lineTo(endX, endY);
                trianglePath.lineTo(x2 + endX, y2 + endY);
                trianglePath.close();
                canvas.drawPath(trianglePath, mPaintAngle);
                //箭头结束

            }
        }
    }

    /**
     * Goes right by mRootCircleLine from the start, then straight to the end.
     */
    private void drawRootPath(Canvas canvas, int startX, int startY, int endX, int endY) {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(startX + mRootCircleLine, startY);
        path.lineTo(endX, endY);
        canvas.drawPath(path, mPaintCircle);
    }

    /**
     * Returns the factor times width: 1 when the text contains "高频" or "必考", 0.85 when it contains
     * "热门", and 0.7 otherwise, including for null or empty text. For example, width 41 with "热门"
     * gives 34.85.
     */
    private float getScaleWidth(int width, String frequency) {
        float scale = 1;
        if (!TextUtils.isEmpty(frequency)) {
            if (frequency.contains("高频") || frequency.contains("必考")) {
                scale = 1;
            } else if (frequency.contains("热门")) {
                scale = 0.85f;
            } else {
                scale = 0.7f;
            }
        } else {
            scale = 0.7f;
        }
        return width * scale;
    }

    /**
     * Moves from (x1, y1) toward (x, y) by the scaled width along the unit vector. For (0,0) to
     * (0,100) with width 20 at factor 1, the result is 100 + 20 * (0 - 100) / 100 = 80. If start
     * and end are the same point, the length is 0, the result is NaN, and the int cast gives 0.
     */
    private int getEndY(PointLineBean pointLeo, int width) {
        //更新线段终点
        double length = Math.sqrt((pointLeo.getX1() - pointLeo.getX()) * (pointLeo.getX1() - pointLeo.getX()) +
                (pointLeo.getY1() - pointLeo.getY()) * (pointLeo.getY1() - pointLeo.getY()));
        return (int) (pointLeo.getY1() + getScaleWidth(width, pointLeo.getFrequency())
                * (pointLeo.getY() - pointLeo.getY1()) / length);
    }

    private int getEndX(PointLineBean pointLeo, int width) {
        return getEndX(pointLeo, width, 0);
    }

    /**
     * Same idea as getEndY for x, with the start x shifted by circleWidthDiff first. In this class
     * it is only reached through the two-argument form with a shift of 0.
     */
    private int getEndX(PointLineBean pointLeo, int width, int circleWidthDiff) {
        //更新线段终点
        int startX = pointLeo.getX() + circleWidthDiff;
        double length = Math.sqrt((pointLeo.getX1() - startX) * (pointLeo.getX1() - startX) +
                (pointLeo.getY1() - pointLeo.getY()) * (pointLeo.getY1() - pointLeo.getY()));
        return (int) (pointLeo.getX1() + getScaleWidth(width, pointLeo.getFrequency())
                * (startX - pointLeo.getX1()) / length);
    }

    /**
     * Resets circleWidth to the unscaled value, so an earlier scale adjustment to the gap is lost
     * until the next setScaleX or setScaleY. The stroke widths keep their scaled values.
     */
    public void setLines(ArrayList<PointLineBean> list, int circleWidth) {
        points = list;
        this.circleWidth = circleWidth;
        pointCircleWidth = circleWidth;
        if (mIsXiaoYou && points != null) {
            // Shifts the caller's beans in place, so passing the same list again shifts it by
            // another 48.
            initPoints();
        }
        invalidate();
    }

    private void initPoints() {
        for (int i = 0; i < points.size(); i++) {
            int yStart = points.get(i).getY();
            int yEnd = points.get(i).getY1();
            points.get(i).setY(yStart + MARGIN_TOP_XIAOYOU);
            points.get(i).setY1(yEnd + MARGIN_TOP_XIAOYOU);
        }
    }

    /**
     * Dropping the list makes the next draw blank.
     */
    public void clearLines() {
        points = null;
        invalidate();
    }

    /**
     * Sets only the flag, with no redraw or shift; it takes effect at the next setLines.
     */
    public void setIsXiaoYou(boolean isXiaoYou) {
        mIsXiaoYou = isXiaoYou;
    }
}
