/*
 * ImageView for one point that stores a bean of any type T, set through setPointBean; its three
 * constructors pass their arguments straight to ImageView and change nothing else.
 */
package com.dortevio.pointline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The round image of a point; it keeps the bean it shows.
 */
public class PointImageView<T> extends ImageView {

    private T mPointBean;

    public PointImageView(Context context) {
        super(context);
    }

    public PointImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PointImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPointBean(T bean) {
        mPointBean = bean;
    }
}
