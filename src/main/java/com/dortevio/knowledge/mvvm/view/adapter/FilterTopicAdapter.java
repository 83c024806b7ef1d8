/*
 * Renders the topic-type filter options as fliter_item rows with the dot hidden. The highlight
 * comes from each bean's select flag, so any number of rows can be highlighted at once and the
 * selection is kept in the data.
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
 * 筛选条件中的专题类型
 */
public class FilterTopicAdapter extends BaseRecyclerAdapter<FilterBean> {

    public FilterTopicAdapter(Context context, List<FilterBean> datas) {
        super(context, datas, R.layout.fliter_item);
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, final int position, FilterBean item) {
        // INVISIBLE rather than GONE keeps the dot's space in the layout.
        holder.getImageView(R.id.image_grasp).setVisibility(View.INVISIBLE);
        holder.setText(R.id.name, item.getName());
        // Callers change the bean's select flag and rebind to move the highlight.
        if (item.isSelect()) {
            holder.setBackgroundResource(R.id.image_item_bg, R.drawable.bg_fliter_item);
        } else {
            holder.setBackgroundResource(R.id.image_item_bg, R.drawable.fliter_un_select);
        }
    }
}
