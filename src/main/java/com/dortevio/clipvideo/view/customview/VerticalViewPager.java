/*
 * Turns ViewPager's horizontal paging into vertical paging: every touch event is remapped so that
 * a vertical drag looks horizontal to ViewPager, and the page transformer moves each page from its
 * horizontal slot to the matching vertical one. checkSide reads the unmapped event first to spot a
 * swipe past either end.
 */
package com.dortevio.clipvideo.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that pages up and down: pages are laid out vertically by a page transformer and
 * touch events are mirrored (x and y swapped). A swipe past the first or the last page is
 * reported to the OnSideListener.
 */
public class VerticalViewPager extends ViewPager {

    public interface OnSideListener {
        /** 在第一页继续向下拉 */
        void onTopSide();

        /** 在最后一页继续向上推 */
        void onBottomSide();
    }

    private OnSideListener onSideListener;
    /**
     * Raw Y of the last ACTION_DOWN; ACTION_UP compares against it.
     */
    private float downY;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View view, float position) {
                if (position < -1 || position > 1) {
                    view.setAlpha(0);
                } else {
                    view.setAlpha(1);
                    // Cancel the horizontal slide and slide vertically instead.
                    view.setTranslationX(view.getWidth() * -position);
                    // For position 1 the page is shifted left by its width, back over the visible
                    // slot, and down by its height, so it sits right below the current page.
                    view.setTranslationY(position * view.getHeight());
                }
            }
        });
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setOnSideListener(OnSideListener onSideListener) {
        this.onSideListener = onSideListener;
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Scales each coordinate by the other axis' size: on a 1080x1920 view, (270, 1440) becomes
        // (810, 480), and mapping that again gives (270, 1440) back.
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        // Changes the event in place and returns the same object.
        ev.setLocation(newX, newY);
        return ev;
    }

    private void checkSide(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                PagerAdapter adapter = getAdapter();
                if (onSideListener == null || adapter == null) {
                    break;
                }
                float dy = ev.getY() - downY;
                // A swipe must cover more than an eighth of the height: 240 px on a 1920 px view.
                int slop = getHeight() / 8;
                if (dy > slop && getCurrentItem() == 0) {
                    onSideListener.onTopSide();
                } else if (dy < -slop && getCurrentItem() == adapter.getCount() - 1) {
                    onSideListener.onBottomSide();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swaps back so the caller's event keeps its real coordinates after interception.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Runs before swapXY because it needs the unswapped Y.
        checkSide(ev);
        return super.onTouchEvent(swapXY(ev));
    }
}
