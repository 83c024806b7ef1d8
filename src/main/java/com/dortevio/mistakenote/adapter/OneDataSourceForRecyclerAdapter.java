/*
 * Quick adapter for a single list: it exposes mData and offers whole-list clear and remove, so
 * subclasses only bind one layout.
 */
package com.dortevio.mistakenote.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 只有一个数据列表（mData）的 RecyclerView 适配器：一种布局，按项的对象增删。
 */
public abstract class OneDataSourceForRecyclerAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    public OneDataSourceForRecyclerAdapter(int layoutResId) {
        super(layoutResId);
    }

    public List<T> getDataSource() {
        return mData;
    }

    public void clear() {
        // Both clear and remove notify a full data-set change rather than item-level changes, so
        // every visible row is rebound.
        mData.clear();
        notifyDataSetChanged();
    }

    public void remove(T element) {
        // Removal matches with equals and drops only the first match; if the element is absent,
        // nothing is removed but the refresh still runs.
        mData.remove(element);
        notifyDataSetChanged();
    }
}
