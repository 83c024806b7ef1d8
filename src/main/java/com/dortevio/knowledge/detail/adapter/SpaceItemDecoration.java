/*
 * Gives every RecyclerView item a fixed pixel margin on each side. When built with a list
 * orientation, it also drops the last item's trailing margin, so spacing shows only between items.
 * getItemOffsets runs for each item and reads the adapter count every time.
 */
package com.dortevio.knowledge.detail.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 每一项四周留出给定的像素。给出列表方向时只在项与项之间留：
 * 纵向列表的最后一项不留下方，横向列表的最后一项不留右侧。
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;
    private final int orientation;

    public SpaceItemDecoration(int left, int top, int right, int bottom) {
        // -1 matches neither VERTICAL nor HORIZONTAL, so the last item keeps all four margins.
        this(left, top, right, bottom, -1);
    }

    /**
     * @param orientation LinearLayoutManager.VERTICAL 或 HORIZONTAL
     */
    public SpaceItemDecoration(int left, int top, int right, int bottom, int orientation) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(left, top, right, bottom);
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        // NO_POSITION is -1, and with no adapter count - 1 is also -1, so it must be excluded on
        // its own. Example: in a vertical list of 5 items, position 4 gets bottom 0.
        if (position != RecyclerView.NO_POSITION && position == count - 1) {
            if (orientation == LinearLayoutManager.VERTICAL) {
                outRect.bottom = 0;
            } else if (orientation == LinearLayoutManager.HORIZONTAL) {
                outRect.right = 0;
            }
        }
    }
}
