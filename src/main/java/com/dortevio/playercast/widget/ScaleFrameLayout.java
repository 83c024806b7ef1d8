/*
 * Draws its children at a fixed design width scaled to fit the real width. All children go into
 * one inner FrameLayout. onMeasure lays that inner view out at standardWidth by the height divided
 * by the scale, then scales it from its top-left corner so it fills this layout. With no standard
 * width set, the inner view takes this layout's size unscaled.
 */
package com.dortevio.playercast.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ScaleFrameLayout extends FrameLayout {
    private int standardWidth;
    private float scale;
    private ScaleFrameInnerView innerView;

    public ScaleFrameLayout(Context context) {
        super(context);
        init();
    }

    public ScaleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * A value of 0 or less turns scaling off; requestLayout makes the new width apply on the next
     * measure.
     */
    public void setStandardWidth(int pixelW) {
        this.standardWidth = pixelW;
        requestLayout();
    }

    private class ScaleFrameInnerView extends FrameLayout {

        private int measuredWidthSpec = ViewGroup.LayoutParams.MATCH_PARENT;
        private int measuredHeightSpec = ViewGroup.LayoutParams.MATCH_PARENT;


        public ScaleFrameInnerView(Context context) {
            super(context);
        }

        /**
         * 按照比例缩放之后的大小(父类需要按照该大小去测量)
         *
         * @param pixelW
         * @param pixelH
         */
        public void setWidthHeight(int pixelW, int pixelH) {
            if (pixelW > 0 && pixelH > 0) {
                measuredWidthSpec = MeasureSpec.makeMeasureSpec(pixelW, MeasureSpec.EXACTLY);
                measuredHeightSpec = MeasureSpec.makeMeasureSpec(pixelH, MeasureSpec.EXACTLY);
            } else {
                measuredWidthSpec = MeasureSpec.makeMeasureSpec(ScaleFrameLayout.this.getMeasuredWidth(), MeasureSpec.EXACTLY);
                measuredHeightSpec = MeasureSpec.makeMeasureSpec(ScaleFrameLayout.this.getMeasuredHeight(), MeasureSpec.EXACTLY);
            }
            measure(measuredWidthSpec, measuredHeightSpec);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (standardWidth > 0 && widthMeasureSpec != ViewGroup.LayoutParams.MATCH_PARENT) {
                // Only the stored specs from setWidthHeight measure the children; any other specs,
                // such as from this layout's own pass, are ignored and the stored values kept as
                // the measured size.
                if (widthMeasureSpec == measuredWidthSpec && heightMeasureSpec == measuredHeightSpec) {
                    super.onMeasure(measuredWidthSpec, measuredHeightSpec);
                } else {
                    setMeasuredDimension(measuredWidthSpec, measuredHeightSpec);
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        if (standardWidth > 0 && measuredWidth > 0 &&
                !isSpecMode(measuredWidth)) {
            // 宽高都存在 并且不是MATCH_PARENT 的时候,我们只按照宽度去放缩 高度同上
            scale = (float) measuredWidth / standardWidth;
            innerView.setWidthHeight(standardWidth, (int) (measuredHeight / scale));
        } else {
            // 都为空 是MATCH_PARENT 的时候, 按照正常去排列
            scale = 1.0f;
            innerView.setWidthHeight(0, 0);
        }
        // Scaling runs about the pivot set to 0,0 in init, so the scaled inner view stays anchored
        // at the top-left.
        innerView.setScaleX(scale);
        innerView.setScaleY(scale);

    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The inner view goes into this layout itself; every other child, including those inflated
        // from XML, is redirected into the inner view.
        if (child == innerView) {
            super.addView(child, index, params);
        } else {
            innerView.addView(child, index, params);
        }
    }

    private void init() {
        innerView = new ScaleFrameInnerView(getContext());
        super.addView(innerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        innerView.setPivotX(0);
        innerView.setPivotY(0);
    }

    private boolean isSpecMode(int measuredWidth) {
        return measuredWidth == 0 || MeasureSpec.getMode(measuredWidth) != 0;
    }
}
