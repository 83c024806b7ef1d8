/*
 * Declares a page indicator that hears ViewPager page changes, binds to a pager (optionally at a
 * start page) and refreshes on data change.
 */
package com.dortevio.knowledge.mvvm.view.indicator;

import androidx.viewpager.widget.ViewPager;

public interface IPageIndicator extends ViewPager.OnPageChangeListener {
    void notifyDataSetChanged();

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);
}
