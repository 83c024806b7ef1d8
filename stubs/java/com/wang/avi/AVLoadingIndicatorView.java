/*
 * Stand-in for AVLoadingIndicatorView (com.wang.avi, not on Maven Central): a view showing an
 * Indicator drawable as its background.
 */
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private Indicator mIndicator;

    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIndicator(Indicator indicator) {
        mIndicator = indicator;
        setBackground(indicator);
    }

    public Indicator getIndicator() {
        return mIndicator;
    }
}
