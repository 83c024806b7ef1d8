/*
 * Splits space between the columns of a grid and adds it between rows, leaving the outer edges
 * bare; a layout manager other than GridLayoutManager counts as a single column.
 */
package com.dortevio.knowledge.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格间距：同一行的列之间和行与行之间都留 space，四周不留。
 */
public class SpacesItemDecoration2 extends RecyclerView.ItemDecoration {
    private final int space;

    public SpacesItemDecoration2(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = 1;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) manager).getSpanCount();
        }
        int column = position % spanCount;
        // 每列分到的左右留白相加等于 space，各列宽度一致
        outRect.left = column * space / spanCount;
        // With 3 spans and space 30, columns 0, 1 and 2 get left/right 0/20, 10/10 and 20/0, so
        // each gap between neighbouring columns is 30. The column comes from the position alone,
        // which only matches the grid when every item fills one cell.
        outRect.right = space - (column + 1) * space / spanCount;
        if (position >= spanCount) {
            outRect.top = space;
        }
    }
}
