/*
 * Adds no behaviour: each constructor passes its arguments straight to the inherited round image
 * view, so that view can be used under this package.
 */
package com.dortevio.mistakequestion.view.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与错题本的 RoundImageView 为同一个圆角图片。
 */
public class RoundImageView extends com.dortevio.mistakenote.view.RoundImageView {

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
