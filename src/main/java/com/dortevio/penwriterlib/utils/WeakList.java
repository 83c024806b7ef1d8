package com.dortevio.penwriterlib.utils;

import java.lang.ref.WeakReference;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A list that holds its items weakly: an item that is no longer used elsewhere drops out.
 */
public class WeakList<T> extends AbstractList<T> {

    private final ArrayList<WeakReference<T>> mItems = new ArrayList<>();

    private void purge() {
        for (Iterator<WeakReference<T>> it = mItems.iterator(); it.hasNext(); ) {
            if (it.next().get() == null) {
                it.remove();
            }
        }
    }

    @Override
    public T get(int index) {
        purge();
        return mItems.get(index).get();
    }

    @Override
    public int size() {
        purge();
        return mItems.size();
    }

    @Override
    public void add(int index, T element) {
        purge();
        mItems.add(index, new WeakReference<>(element));
    }

    @Override
    public T remove(int index) {
        purge();
        return mItems.remove(index).get();
    }
}
