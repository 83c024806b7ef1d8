/*
 * Adds no fields or overrides to the noahtoollib scroll view it extends; each constructor hands
 * its arguments unchanged to the matching parent constructor, so all behavior comes from the
 * parent.
 */
package com.dortevio.mistakenote.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与 noahtoollib 的 MyHorizontalScrollView 为同一个（滚动到左端、中间、右端时通知位置）。
 */
public class MyHorizontalScrollView extends com.dortevio.noahtoollib.view.widget.MyHorizontalScrollView {

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
