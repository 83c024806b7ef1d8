/*
 * A ViewPager whose swiping can be turned off while setCurrentItem(int) still changes pages, with
 * or without animation according to the stored flag.
 */
package com.dortevio.knowledge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可禁止手势滑动的 ViewPager；禁止时只能由 setCurrentItem 翻页，
 * setScrollAnimation 决定 setCurrentItem 翻页是否带动画。
 */
public class NoScrollViewPager extends ViewPager {
    private boolean noScroll = false;
    private boolean scrollAnimation = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public void setScrollAnimation(boolean scrollAnimation) {
        this.scrollAnimation = scrollAnimation;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Refusing the touch stream means no drag can start while paging is off.
        if (noScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves the touches to the child views.
        if (noScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        // Only this one-argument form reads the flag; setCurrentItem(item, smooth) bypasses it.
        super.setCurrentItem(item, scrollAnimation);
    }
}
