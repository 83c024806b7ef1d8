package com.dortevio.mistakequestion.view.customview.date;

/**
 * 为wheelview设置适配器
 */
public interface WheelAdapter {
    /**
     * 返回Item的个数
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * 返回WheelView 的Item
     * @param index the item index
     * @return the wheel item text or null
     */
    public String getItem(int index);


    /* 返回最大的Item的长度   */
    public int getMaximumLength();
}
