/*
 * Adds no behavior: each constructor passes its arguments unchanged to the matching superclass
 * constructor, so the view can be created in code or inflated from XML, with or without a default
 * style.
 */
package com.dortevio.mistakenote.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 流式布局：子视图从左到右排列，一行放不下时换行。子视图的 margin 有效。
 * 与 com.dortevio.noah_exam.widget.FlowLayout 为同一个，测量与排列由父类提供。
 */
public class FlowLayout extends com.dortevio.noah_exam.widget.FlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
