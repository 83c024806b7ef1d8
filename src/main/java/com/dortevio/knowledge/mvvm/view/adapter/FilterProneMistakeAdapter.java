/*
 * Renders filter options as fliter_item rows with the dot always hidden. At most one row is
 * highlighted: the one whose bind position equals the public selectedPosition field. convert reads
 * that field only when a row is bound, so callers set it and then refresh the list.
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
 * 筛选项易错题
 */
public class FilterProneMistakeAdapter extends BaseRecyclerAdapter<FilterBean> {

    /**
     * The value -1 matches no position, so no row is highlighted until a caller sets a value.
     */
    public int selectedPosition = -1;

    public FilterProneMistakeAdapter(Context context, List<FilterBean> datas) {
        super(context, datas, R.layout.fliter_item);
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, final int position, FilterBean item) {
        holder.getImageView(R.id.image_grasp).setVisibility(View.INVISIBLE);
        holder.setText(R.id.name, item.getName());
        // The highlight is matched against the bind position, not the item, so it stays on that
        // index even if the list contents change.
        if (selectedPosition == position) {
            holder.setBackgroundResource(R.id.image_item_bg, R.drawable.bg_fliter_item);
        } else {
            holder.setBackgroundResource(R.id.image_item_bg, R.drawable.fliter_un_select);
        }
    }
}
