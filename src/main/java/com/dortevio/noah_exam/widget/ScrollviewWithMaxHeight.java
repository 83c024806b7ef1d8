/*
 * Caps a ScrollView's height at 55% of the display height. Each measure pass replaces the parent's
 * height spec with an AT_MOST spec of that cap, so short content wraps and taller content scrolls.
 * The width spec passes through unchanged.
 */
package com.dortevio.noah_exam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.ScrollView;

/**
 * 带高度最大值的ScrollView
 *
 */

public class ScrollviewWithMaxHeight extends ScrollView {

    /**
     * Fraction of the display height used as the cap; a 2000-pixel-tall display gives a 1100-pixel
     * limit.
     */
    private final static float DEFAULT_MAX_RATIO = 0.55f;

    public ScrollviewWithMaxHeight(Context context) {
        super(context);
    }

    public ScrollviewWithMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollviewWithMaxHeight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        double maxHeightValue = getScreenHeight(getContext()) * DEFAULT_MAX_RATIO;
        // The cast truncates toward zero, so 1001 * 0.55 = 550.55 becomes 550.
        int maxHeight = (int) maxHeightValue;

        try {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 获取屏幕高度
     *
     * @return height 屏幕高度
     */
    private int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        return height;
    }
}
