/*
 * Reports when a drag keeps pulling past the top or bottom of the scrolled content. After the
 * first layout it records its own screen Y once. On each move it compares the first child's screen
 * Y with that value to tell whether the content sits at the top or bottom edge. It then calls the
 * listener with the direction and the finger delta.
 */
package com.dortevio.noah_exam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

/**
 * desc   : 可设置边缘滚动监听的ScrollView
 */
public class MyScrollView extends ScrollView {
    private static final String TAG = "dortevio.MyScrollView";

    private View childView;
    /**
     * Updated on every event while a child exists, so the first move is measured from the down
     * point.
     */
    private float lastY;
    /**
     * 监听滚动到顶部或底部的接口
     */
    private BeyondScrollListener beyondScrollListener;

    /**
     * ScrollView初始位于屏幕左上角的位置的Y坐标(纵坐标)
     */
    private int locationYInScreenInit;

    /**
     * Scratch buffer for screen locations, shared by the layout listener and by each move.
     */
    private int[] arr = new int[2];

    public MyScrollView(Context context) {
        this(context, null);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getLocationOnScreen(arr);
                locationYInScreenInit = arr[1];
                Log.v(TAG, "locationYInScreenInit = " + locationYInScreenInit);
                // Removed after the first layout, so the recorded position does not follow later
                // moves of this view on screen.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    public void setBeyondScrollListener(BeyondScrollListener beyondScrollListener) {
        this.beyondScrollListener = beyondScrollListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() > 0) {
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                childView = this.getChildAt(0);//得到scrollview的子view-----即此ScrollView被包裹在里面的View
                childView.getLocationOnScreen(arr);

                float deltaY = ev.getY() - lastY;//移动距离,用于判断是上下滑动

                // Only checked when the child is taller than this view, that is, when it can
                // scroll.
                if (childView.getHeight() > this.getHeight()) {//滚动条出现
                    if (arr[1] - locationYInScreenInit == 0 && deltaY > 0) {//滚动到最顶部的监听
                        if (beyondScrollListener != null) {
                            beyondScrollListener.beyondScroll(false, deltaY);
                        }
                    } else if (arr[1] - locationYInScreenInit == (MyScrollView.this.getHeight() - childView.getHeight()) && deltaY < 0) {//滚动到最底部的监听
                        if (beyondScrollListener != null) {
                            beyondScrollListener.beyondScroll(true, deltaY);
                        }
                    }
                }
            }
            lastY = ev.getY();
        }

        boolean rtn = false;
        try {
            // If the base handler throws, the exception is printed and the event is reported as
            // not consumed.
            rtn = super.onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rtn;
    }


    public interface BeyondScrollListener {
        /**
         * @param bottom true表示已经滑动到底部
         * false表示已经滑动到顶部
         */
        void beyondScroll(boolean bottom, float deltaY);
    }

}
