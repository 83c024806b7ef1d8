package com.dortevio.mistakequestion.view.customview.date;

/**
 * 滑轮滚动时监听事件
 */
public interface OnWheelChangedListener {

    /**
     * 滑轮滚动回发的事件
     * @param wheel
     *            the wheel view whose state has changed
     * @param oldValue
     *            the old value of current item
     * @param newValue
     *            the new value of current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);

}
