/*
 * Adds nothing to FlowLayout: each constructor forwards its arguments to the matching parent
 * constructor, so measuring and layout come entirely from the parent.
 */
package com.dortevio.mistakenote.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 自动换行排列子视图（与 FlowLayout 相同）。
 */
public class WordWrapView extends FlowLayout {

    public WordWrapView(Context context) {
        super(context);
    }

    public WordWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WordWrapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
