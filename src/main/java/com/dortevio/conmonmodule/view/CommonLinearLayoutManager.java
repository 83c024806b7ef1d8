/*
 * A LinearLayoutManager whose layout pass catches IndexOutOfBoundsException from the base
 * implementation and logs it as a warning instead of letting it propagate.
 */
package com.dortevio.conmonmodule.view;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 数据在布局期间变化时不崩溃的 LinearLayoutManager（吞掉 RecyclerView 的 IndexOutOfBoundsException）。
 */
public class CommonLinearLayoutManager extends LinearLayoutManager {

    public CommonLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("CommonLinearLayoutManager", "onLayoutChildren: " + e);
        }
    }
}
