/*
 * Draws one pair of concentric circles for each PointBean at its x and y: a filled circle colored
 * by the point's level and a stroked ring of a fixed color. setPoints supplies the list and both
 * radii. The scale overrides enlarge the filled radius and thin the paint so that both look the
 * same size after the view is scaled.
 */
package com.dortevio.pointline.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dortevio.knowledge.R;
import com.dortevio.pointline.bean.PointBean;
import com.dortevio.pointline.utils.ColorUtils;
import com.dortevio.pointline.utils.UIUtil;

import java.util.List;

public class ChallengeLastTestView extends View {

    private List<PointBean> points;
    private final float scaleSize = 0.1F;
    private int circleWidth;
    private int pointCircleWidth;
    private Paint mPaint;
    private int mPaintColor;
    private Paint mPaintCircle;
    private float scaleX = 1F;
    private float scaleY = 1F;
    private int baseCircleWidth;

    public ChallengeLastTestView(Context context) {
        this(context, null);
    }

    public ChallengeLastTestView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both radii default to 14dp until setPoints replaces them. onDraw later overwrites mPaint's
     * color for each point.
     */
    public ChallengeLastTestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circleWidth = UIUtil.dip2px(context, 14);
        baseCircleWidth = UIUtil.dip2px(context, 14);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(getResources().getColor(R.color.challenge_view_point));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(UIUtil.dip2px(getContext(), 3));
        mPaint.setPathEffect(new DashPathEffect(new float[]{15.0f, 6.0f}, 0.0f));

        mPaintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCircle.setColor(getResources().getColor(R.color.challenge_view_point));
        mPaintCircle.setStyle(Paint.Style.STROKE);
        mPaintCircle.setStrokeWidth(UIUtil.dip2px(getContext(), 3));
    }

    public void setLineWidth(int lineWidth) {
        mPaint.setStrokeWidth(UIUtil.dip2px(getContext(), lineWidth));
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

    /**
     * Divides by the scale, e.g. a 28px base radius at scaleX 0.5 becomes 56px. The ring radius
     * pointCircleWidth is not adjusted.
     */
    @Override
    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
        mPaint.setStrokeWidth(UIUtil.dip2px(getContext(), 1) * (1F/ scaleX));
        circleWidth = (int) (baseCircleWidth * (1F/ scaleX));
    }

    /**
     * Same as setScaleX, and it also redraws. When both are set, the last call decides the stroke
     * and radius.
     */
    @Override
    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
        mPaint.setStrokeWidth(UIUtil.dip2px(getContext(), 1) * (1F/ scaleY));
        circleWidth = (int) (baseCircleWidth * (1F/ scaleY));
        invalidate();
    }

    /**
     * Each point's fill color comes from ColorUtils by level and replaces whatever color mPaint
     * held. The ring uses mPaintCircle's color and stroke.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points != null) {
            for (int i = 0; i < points.size(); i++) {
                PointBean pointLeo = points.get(i);
                mPaintColor = ColorUtils.getColorValueByLevel(getContext(), pointLeo.getLevel());
                mPaint.setColor(mPaintColor);
                canvas.drawCircle(pointLeo.getX(), pointLeo.getY(), circleWidth, mPaint);

                canvas.drawCircle(pointLeo.getX(), pointLeo.getY(), pointCircleWidth, mPaintCircle);
            }
        }
    }


    /**
     * baseCircleWidth takes the new radius so that later scale calls derive from it. The list is
     * kept by reference, not copied.
     */
    public void setPoints(List<PointBean> points, int circleWidth, int pointCircleWidth) {
        this.points = points;
        this.circleWidth = circleWidth;
        this.baseCircleWidth = circleWidth;
        this.pointCircleWidth = pointCircleWidth;
        invalidate();
    }
}
