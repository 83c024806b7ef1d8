/*
 * Wraps an insertion-ordered list of Param. Null entries are ignored on add, duplicate names are
 * allowed, and add and addAll return this so calls can chain.
 */
package com.selvotec.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 有序的参数表。
 */
public class Params implements Iterable<Param> {
    private final List<Param> list = new ArrayList<>();

    public Params add(Param param) {
        if (param != null) {
            list.add(param);
        }
        return this;
    }

    public Params addAll(Params params) {
        if (params != null) {
            // Copies the other list's current entries; later additions to either Params do not
            // show up in the other.
            list.addAll(params.list);
        }
        return this;
    }

    public boolean contains(String name) {
        for (Param p : list) {
            if (p.getName() != null && p.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public int size() {
        return list.size();
    }

    @Override
    public Iterator<Param> iterator() {
        return list.iterator();
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
