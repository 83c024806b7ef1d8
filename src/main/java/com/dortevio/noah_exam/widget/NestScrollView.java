package com.dortevio.noah_exam.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The scroll view of the pen-writing fill answers (hori fill right view); scrolls smoothly to an
 * item with smoothScrollY, as EScrollView does.
 */
public class NestScrollView extends EScrollView {
    public NestScrollView(Context context) {
        super(context);
    }

    public NestScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
