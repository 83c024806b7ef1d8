package com.dortevio.pointline.view.wheelview;

import java.util.List;

/**
 * The interface Wheel adapter.
 */
public interface WheelAdapter<T> {

    /**
     * Gets items count.
     *
     * @return the items count
     */
    int getItemsCount();

    /**
     * Gets item.
     *
     * @param index the index
     * @return the item
     */
    T getItem(int index);

    /**
     * Index of int.
     *
     * @param o the o
     * @return the int
     */
    int indexOf(T o);

    /**
     * Returns all items at once, alongside the index-based access above.
     */
    List<T> getItems();
}
