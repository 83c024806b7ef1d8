/*
 * Adds spacing around grid items in a RecyclerView, computing each item's offsets from its adapter
 * position so that columns stay equally wide and the gaps are spread across them.
 */
package com.dortevio.math.base.adapter;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridEqualSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;      // 列数
    private final int horizontalSpacing; // 水平间距(px)
    private final int verticalSpacing;   // 垂直间距(px)
    private final boolean includeEdge;   // 是否包含边缘间距

    /**
     * 网格均分间隔装饰器
     * @param spanCount 列数
     * @param horizontalSpacingDp 水平间距(dp)
     * @param verticalSpacingDp 垂直间距(dp)
     * @param includeEdge 是否包含边缘间距
     */
    public GridEqualSpacingDecoration(int spanCount,
                                      int horizontalSpacingDp,
                                      int verticalSpacingDp,
                                      boolean includeEdge) {
        // spanCount must be above zero, since getItemOffsets divides by it.
        this.spanCount = spanCount;
        // Spacing is converted to pixels once here, so later changes to the display metrics are
        // not picked up.
        this.horizontalSpacing = dpToPx(horizontalSpacingDp);
        this.verticalSpacing = dpToPx(verticalSpacingDp);
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(
            Rect outRect,
            View view,
            RecyclerView parent,
            RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount; // 当前列
        int row = position / spanCount;    // 当前行

        if (includeEdge) {
            // 包含边缘：左右间距均等，左边=水平间距-当前列应分配的左间距
            outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount;
            outRect.right = (column + 1) * horizontalSpacing / spanCount;
            // 顶部和底部包含边缘间距
            if (row == 0) {
                outRect.top = verticalSpacing;
            }
            outRect.bottom = verticalSpacing;
        } else {
            // 不包含边缘：列间均分水平间距
            outRect.left = column * horizontalSpacing / spanCount;
            outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
            // 顶部只处理行间间距
            if (row != 0) {
                outRect.top = verticalSpacing;
            }
            // 底部不处理
        }
    }

    // dp转px工具方法
    private int dpToPx(int dp) {
        // Uses system display metrics rather than a Context, and the cast truncates, so 8 dp at
        // density 2.75 gives 22 px.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics());
    }
}
