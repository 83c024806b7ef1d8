/*
 * Item click handler. Subclasses must handle clicks; long clicks do nothing by default.
 */
package com.dortevio.playercast.listener;

public abstract class ItemClickListener {

    public abstract void onItemAction(int position, Object object);

    public void onItemLongAction(int position, Object object) {

    }

}
