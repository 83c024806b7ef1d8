/*
 * Callback that receives the year and month of the page now shown.
 */
package com.dortevio.mistakequestion.view.customview.calendar.listener;

public interface OnPagerChangeListener {

    /**
     *
     * @param date 年月 [2020，10]
     */
    void onPagerChanged(int [] date);
}
