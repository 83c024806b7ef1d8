/*
 * Extends ScrollView so it can report every scroll-position change to one optional listener, after
 * the default ScrollView handling has run.
 */
package com.dortevio.knowledge.yzt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

@Deprecated
public class QScrollView extends ScrollView {

    private static final String TAG = QScrollView.class.getSimpleName();

    public interface OnScrollListener {
        void onScroll(int l, int t, int oldl, int oldt);
    }

    public QScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, the scroll is handled as usual and no one is notified.
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    private OnScrollListener mOnScrollListener = null;

    public void setOnScrollListener(OnScrollListener osl) {
        mOnScrollListener = osl;
    }

}
