/*
 * Sets left offsets for a three-column RecyclerView grid by column index; the top offset is 0 for
 * the first row and a 0dp conversion for later rows.
 */
package com.dortevio.knowledge.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.conmonmodule.utils.DensityUtil;

/*GridLayoutManager的RecyclerView分割线工具类*/
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private Context context;

    public GridDividerItemDecoration(int space, Context context) {
        this.space = space;
        this.context = context;
    }

    /**
     * The column is the adapter position mod 3: column 0 gets 10px, column 1 gets space-40 and
     * column 2 gets 2*space-85. With space 50 that gives 10, 10 and 15.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //设置左边间距

        if (parent.getChildAdapterPosition(view) % 3 == 0) {
            outRect.left = 10;
        } else if (parent.getChildAdapterPosition(view) % 3 == 1) {
            outRect.left = space - 40;
        } else {
            Log.e("GridDividerItem", "右侧间距" + space * 2);
            outRect.left = space * 2 - 85;
        }
        if (parent.getChildAdapterPosition(view) >= 3) {
            //设置顶部间距
            outRect.top = DensityUtil.dipTopx(context, 0f);
        } else {
            outRect.top = 0;
        }
    }
}
