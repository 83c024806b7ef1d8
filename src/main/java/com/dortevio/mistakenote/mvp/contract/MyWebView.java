/*
 * Subclass that adds nothing and forwards all three standard View constructors, so it can be built
 * from code and from layout XML.
 */
package com.dortevio.mistakenote.mvp.contract;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与错题本的 MyWebView 为同一个（高度随内容展开）。
 */
public class MyWebView extends com.dortevio.mistakenote.view.MyWebView {

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
