/*
 * Constrains a FrameLayout's measured size from XML attributes: an optional maximum height, and a
 * width-to-height ratio that derives either the height from the width or the width from the
 * height. The attributes are read once in the constructor. onMeasure applies them by rewriting the
 * spec sizes while keeping the parent's spec modes.
 */
package com.dortevio.noah_exam.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dortevio.knowledge.R;

/**
 * 界面尺寸限制布局
 *
 */
public class SizeLimitView extends FrameLayout {
    private float maxHeight;
    private float widthHeightRatio;
    private boolean isLimitHeight;
    private boolean isLimitWidth = false;

    public SizeLimitView(Context context) {
        this(context, null);
    }

    public SizeLimitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs,
        R.styleable.SizeLimitView);
        maxHeight = ta.getDimension(R.styleable.SizeLimitView_neMaxHeight,
                0);
        widthHeightRatio = ta.getFloat(R.styleable.SizeLimitView_widthHeightRatio,
                0);
        isLimitHeight = ta.getBoolean(R.styleable.SizeLimitView_limitHeightByWidth,
                false);
        // The two ratio modes are exclusive: when limitHeightByWidth is true, limitWidthByHeight
        // is never read and isLimitWidth stays false.
        if (!isLimitHeight) {
            isLimitWidth = ta.getBoolean(R.styleable.SizeLimitView_limitWidthByHeight,
                    false);
        }
        ta.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // A zero maxHeight, the default, means no cap. The cap is applied before the ratios, so a
        // width derived from height uses the capped value: with parent height 800, cap 500 and
        // ratio 2, the width becomes 1000.
        if (maxHeight != 0) {
            heightSpecSize = (int) Math.min(heightSpecSize, maxHeight);
        }
        if (isLimitWidth && widthHeightRatio != 0) {
            widthSpecSize = (int) (heightSpecSize * widthHeightRatio);
        }
        // With width 600 and ratio 1.5 the height becomes 400. A ratio of zero disables both
        // derivations.
        if (isLimitHeight && widthHeightRatio != 0) {
            heightSpecSize = (int) (widthSpecSize / widthHeightRatio);
        }
        // Only the sizes change; the modes the parent chose are reused for both specs.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSpecSize,
                widthSpecMode);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSpecSize,
                heightSpecMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
