package com.dortevio.pointline.view.wheelview;

import java.util.List;

/**
 * Wheel adapter over a list; each item is shown as it is (or by its picker text).
 */
public class ListWheelAdapter<T> implements WheelAdapter {

    private final List<T> items;

    public ListWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return "";
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public int indexOf(Object o) {
        return items.indexOf(o);
    }

    @Override
    public List getItems() {
        return items;
    }
}
