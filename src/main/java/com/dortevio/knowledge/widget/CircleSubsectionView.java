/*
 * Draws a ring split into coloured arcs, each sized by its segment's share of the summed
 * proportions. setData copies the segments and totals them. When there is more than one segment,
 * it also inserts a transparent gap after every segment, each worth one hundredth of the original
 * total, then retotals and calls invalidate. onDraw fits a square to the smaller side, stores the
 * arc bounds in mRectF and strokes a full circle. drawCycle then lays the segment arcs end to end
 * clockwise from the top.
 */
package com.dortevio.knowledge.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.mvvm.bean.SubsectionProgressBean;

import java.util.ArrayList;
import java.util.List;

public class CircleSubsectionView extends View {
    private static final String TAG = "CircleProgressBar";
    private final Paint mPaint;
    private final Context mContext;
    /**
     * Arc bounds are set in onDraw and reused by drawCycle, so drawCycle depends on running after
     * onDraw has filled them.
     */
    private final RectF mRectF;
    // 圆环进度宽度
    private final int mCircleLineStrokeWidth = 20;
    // 总进度
    private float mMaxProgress = 100;
    // 要显示的进度
    private int mProgress = 30;
    // 各分段数据
    private List<SubsectionProgressBean> subsectionProgressBeanList = new ArrayList<>();

    public CircleSubsectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mRectF = new RectF();
        mPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Both sides take the smaller value so the ring stays circular in a non-square view,
        // anchored at the top-left.
        if (width != height) {
            int min = Math.min(width, height);
            width = min;
            height = min;
        }
        mPaint.setAntiAlias(true);  //消除锯齿
        mPaint.setColor(Color.parseColor("#00000000"));
        canvas.drawColor(Color.TRANSPARENT);  //清屏
        // 第一步，画底层的圆
        mPaint.setStrokeWidth(mCircleLineStrokeWidth); //线宽
        mPaint.setStyle(Paint.Style.STROKE);
        // The 10px inset is half the 20px stroke, which is centred on the oval's edge, so the
        // ring's outer edge meets the square's border.
        mRectF.left = 10; //左上角x
        mRectF.top = 10;//左上角y
        mRectF.right = width - 10; // 右下角x
        mRectF.bottom = height - 10; // 右下角y
        canvas.drawArc(mRectF, -90, 360, false, mPaint);  //画圆弧，但是不是中心

        drawCycle(canvas);
    }

    private void drawCycle(Canvas canvas) {
        float angle = -90;
        float sweepAngle = 0f;
        for (int index = 0; index < subsectionProgressBeanList.size(); index++) {
            mPaint.setColor(Color.parseColor(subsectionProgressBeanList.get(index).getColor()));
            // 画进度圆弧
            angle += sweepAngle;
            // Example: proportions 30 and 70 total 102 after two gaps of 1, so the first arc
            // sweeps 30/102*360, about 105.9 degrees, and the whole list adds up to 360.
            sweepAngle = subsectionProgressBeanList.get(index).getProportion() / mMaxProgress * 360f;
            KLog.e("subsection_view", "--------sweepPercent--------> " + sweepAngle);
            canvas.drawArc(mRectF, angle, sweepAngle, false, mPaint);  //根据进度画圆弧
        }
    }

    private float interval = 0f;

    public void setInTerval(float value) {
        interval = value;
    }

    public void setData(List<SubsectionProgressBean> subsectionProgressBeanList) {
        this.subsectionProgressBeanList.clear();
        this.subsectionProgressBeanList.addAll(subsectionProgressBeanList);
        mMaxProgress = 0f;
        interval = 0f;
        for (SubsectionProgressBean bean : this.subsectionProgressBeanList) {
            mMaxProgress += bean.getProportion();
        }
        if (subsectionProgressBeanList != null && subsectionProgressBeanList.size() > 1) {
            interval = mMaxProgress / 100;

            // Runs over twice the caller's list size and inserts at each odd index, so [A,B,C]
            // becomes [A,gap,B,gap,C,gap]; a total of zero or less adds no gaps.
            for (int i = 0; i < subsectionProgressBeanList.size() * 2; i++) {
                if (interval > 0 && i % 2 != 0) {
                    SubsectionProgressBean bean = new SubsectionProgressBean();
                    bean.setProportion(interval);
                    bean.setColor("#00000000");// 空白
                    this.subsectionProgressBeanList.add(i, bean);
                }
            }
            mMaxProgress = 0f;
            for (SubsectionProgressBean bean : this.subsectionProgressBeanList) {
                mMaxProgress += bean.getProportion();
            }
        }
        KLog.e("subsection_view", "-----> " + mMaxProgress);
        invalidate();
    }
}
