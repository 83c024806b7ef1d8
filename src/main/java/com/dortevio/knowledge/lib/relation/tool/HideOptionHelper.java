/*
 * Keeps a list of IHideOptionListener objects with no nulls or duplicates, and calls hideOption on
 * each, in the order added, when notifyAllListener runs.
 */
package com.dortevio.knowledge.lib.relation.tool;

import com.dortevio.knowledge.lib.relation.IHideOptionListener;

import java.util.ArrayList;
import java.util.List;

public class HideOptionHelper {
    private List<IHideOptionListener> mList = new ArrayList<>();

    public HideOptionHelper() {

    }
    public void add(IHideOptionListener listener) {
        if (listener == null) {
            return;
        }
        // Duplicates are found with equals, so an equal listener is stored once and notified once.
        if (mList.contains(listener)) {
            return;
        }
        mList.add(listener);
    }

    public void remove(IHideOptionListener listener) {
        mList.remove(listener);
    }

    public void notifyAllListener() {
        for (IHideOptionListener listener : mList) {
            listener.hideOption();
        }
    }
}
