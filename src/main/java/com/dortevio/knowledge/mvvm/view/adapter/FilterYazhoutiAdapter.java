/*
 * Renders filter options as fliter_item rows with the dot hidden. At most one row is highlighted:
 * the one whose bind position equals selectedPosition. Callers set the public field and refresh,
 * because it is read only during binding.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.view.View;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.mvvm.bean.FilterBean;

import java.util.List;

/**
 * 筛选项，选中项由 selectedPosition 决定
 */
public class FilterYazhoutiAdapter extends BaseRecyclerAdapter<FilterBean> {

    /**
     * The value -1 matches no position, so nothing is highlighted at first.
     */
    public int selectedPosition = -1;

    public FilterYazhoutiAdapter(Context context, List<FilterBean> datas) {
        super(context, datas, R.layout.fliter_item);
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, final int position, FilterBean item) {
        holder.getImageView(R.id.image_grasp).setVisibility(View.INVISIBLE);
        holder.setText(R.id.name, item.getName());
        // The comparison uses the bind position, so the highlight stays on that index if the items
        // are replaced.
        if (selectedPosition == position) {
            holder.setBackgroundResource(R.id.image_item_bg, R.drawable.bg_fliter_item);
        } else {
            holder.setBackgroundResource(R.id.image_item_bg, R.drawable.fliter_un_select);
        }
    }
}
