/*
 * Stores each element behind a weak reference, so an element that nothing else holds can be
 * collected and then drops out. All methods but remove(Object) purge cleared references first, so
 * size and indexes count only the elements alive at that moment. Iteration returns a snapshot.
 */
package com.dortevio.playercast.utils;

import java.lang.ref.WeakReference;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list that holds its elements weakly: collected elements disappear from it.
 */
public class WeakList<E> extends AbstractList<E> {
    private final List<WeakReference<E>> items = new ArrayList<>();

    private void purge() {
        // Walks backwards, so removing a slot does not skip the next one.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).get() == null) {
                items.remove(i);
            }
        }
    }

    @Override
    public synchronized E get(int index) {
        purge();
        // The element can still be collected after the purge, and then null is returned.
        return items.get(index).get();
    }

    @Override
    public synchronized int size() {
        purge();
        return items.size();
    }

    @Override
    public synchronized void add(int index, E element) {
        purge();
        items.add(index, new WeakReference<>(element));
    }

    /**
     * Walks a copy, so that an element may be removed while the list is walked (a listener that unregisters itself).
     */
    @Override
    public synchronized Iterator<E> iterator() {
        purge();
        List<E> copy = new ArrayList<>();
        for (WeakReference<E> item : items) {
            copy.add(item.get());
        }
        return copy.iterator();
    }

    @Override
    public synchronized E remove(int index) {
        purge();
        return items.remove(index).get();
    }

    @Override
    public synchronized boolean remove(Object o) {
        // Removes only the first live element equal to o. Cleared slots are passed over without a
        // purge.
        for (int i = 0; i < items.size(); i++) {
            E e = items.get(i).get();
            if (e != null && e.equals(o)) {
                items.remove(i);
                return true;
            }
        }
        return false;
    }
}
