/*
 * Adds no behaviour to RelativeLayout; the three constructors only forward, so the view can be
 * built in code or inflated from XML, with or without a style attribute.
 */
package com.dortevio.noah_exam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of the horizontal question layouts (base_hori_sub_view).
 */
public class MyRelativeLayout extends RelativeLayout {
    public MyRelativeLayout(Context context) {
        super(context);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
