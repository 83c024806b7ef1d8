/*
 * Renders the mastery-level filter options as fliter_item rows. For each FilterBean, convert picks
 * a coloured dot by the option's exact name and a background from the bean's own select flag. The
 * selection therefore lives in the data list, not in the adapter.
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
 * 筛选条件中的掌握程度
 */
public class FilterGraspAdapter extends BaseRecyclerAdapter<FilterBean> {

    public FilterGraspAdapter(Context context, List<FilterBean> datas) {
        super(context, datas, R.layout.fliter_item);
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, final int position, FilterBean item) {
        // The dot is made visible first because the fallback branch below may have hidden it on a
        // recycled row.
        holder.getImageView(R.id.image_grasp).setVisibility(View.VISIBLE);
        // Names must match exactly: mastered, not fully mastered, not mastered and untested each
        // get their own dot drawable. Any other name, including null, hides the dot but keeps its
        // space.
        if ("掌握".equals(item.getName())) {
            holder.setBackgroundResource(R.id.image_grasp, R.drawable.greed_ball);
        } else if ("未完全掌握".equals(item.getName())) {
            holder.setBackgroundResource(R.id.image_grasp, R.drawable.yellow_ball);
        } else if ("未掌握".equals(item.getName())) {
            holder.setBackgroundResource(R.id.image_grasp, R.drawable.red_ball);
        } else if ("未测".equals(item.getName())) {
            holder.setBackgroundResource(R.id.image_grasp, R.drawable.gray_ball);
        } else {
            holder.getImageView(R.id.image_grasp).setVisibility(View.INVISIBLE);
        }


        holder.setText(R.id.name, item.getName());
        // The highlight follows item.isSelect(), so several items can be highlighted at once.
        // Callers change the bean and rebind to update it.
        if (item.isSelect()) {
            holder.setBackgroundResource(R.id.image_item_bg, R.drawable.bg_fliter_item);
        } else {
            holder.setBackgroundResource(R.id.image_item_bg, R.drawable.fliter_un_select);
        }
    }
}
