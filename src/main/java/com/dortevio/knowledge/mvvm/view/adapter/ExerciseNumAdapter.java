/*
 * Binds the numbered grid of exercise questions. Each cell shows its 1-based number, an optional
 * divider, a tag icon from the question's result and a highlight when it is the selected question.
 * Two public fields drive the look, selectedPosition and selectBackground, and both are read only
 * while rows bind.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.view.View;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.mvvm.bean.TopicNumBean;

import java.util.List;

public class ExerciseNumAdapter extends BaseRecyclerAdapter<TopicNumBean>{


    /**
     * Index of the current question; the default, -1, matches no row.
     */
    public int selectedPosition = -1;
    /**
     * 1 switches to a style where the number cell has no background and unselected rows use
     * topic_number_item on tv_select_know; any other value keeps the per-result number
     * backgrounds.
     */
    public int selectBackground = 0;

    public ExerciseNumAdapter(Context context, List<TopicNumBean> datas) {
        super(context, datas, R.layout.exercise_item_tv_know);

    }

    @Override
    protected void convert(BaseRecyclerHolder holder, int position, TopicNumBean item) {
        // Labels come from position, not from the item: position 0 shows 1.
        holder.setText(R.id.tv_num_know, String.valueOf(position + 1));
        if (item.isShowSegmentationLine()){
            holder.getView(R.id.tv_line).setVisibility(View.VISIBLE);
        }else {
            holder.getView(R.id.tv_line).setVisibility(View.GONE);
        }
        // Results 0, 1 and 2 pick icon_no_do_know, icon_right and icon_mistake; any other value
        // clears both the tag and the number backgrounds.
        switch (item.getResult()) {
            case 0:
                if (selectBackground==1){
                    // In mode 1 the number cell's own background is removed, and only the tag icon
                    // changes per result.
                    holder.getTextView(R.id.tv_num_know).setBackground(null);
                    holder.setBackgroundResource(R.id.icon_tag_know, R.drawable.icon_no_do_know);
                }else {
                    holder.setBackgroundResource(R.id.tv_num_know, R.drawable.exercise_item_select);
                    holder.setBackgroundResource(R.id.icon_tag_know, R.drawable.icon_no_do_know);
                }

                break;
            case 1:
                if (selectBackground==1){
                    holder.getTextView(R.id.tv_num_know).setBackground(null);
                    holder.setBackgroundResource(R.id.icon_tag_know, R.drawable.icon_right);
                }else {
                    holder.setBackgroundResource(R.id.tv_num_know, R.drawable.exercise_item_right);
                    holder.setBackgroundResource(R.id.icon_tag_know, R.drawable.icon_right);
                }
                break;
            case 2:
                if (selectBackground==1){
                    holder.getTextView(R.id.tv_num_know).setBackground(null);
                    holder.setBackgroundResource(R.id.icon_tag_know, R.drawable.icon_mistake);
                }else {
                    holder.setBackgroundResource(R.id.tv_num_know, R.drawable.exercise_item_mistake);
                    holder.setBackgroundResource(R.id.icon_tag_know, R.drawable.icon_mistake);
                }
                break;
            default:
                holder.getImageView(R.id.icon_tag_know).setBackground(null);
                holder.getTextView(R.id.tv_num_know).setBackground(null);
                break;
        }

        // The selected row gets exercise_item_num_bg_select and white text in both modes.
        // Unselected rows differ: mode 1 uses topic_number_item with color_458ffe text, and other
        // modes use exercise_item_select_nor with black text.
        if(selectBackground==1){
            if (selectedPosition == position) {
                holder.setBackgroundResource(R.id.tv_select_know, R.drawable.exercise_item_num_bg_select);
                holder.setTextColor(R.id.tv_num_know, mContext.getResources().getColor(R.color.font_white));
            } else {
                holder.setBackgroundResource(R.id.tv_select_know, R.drawable.topic_number_item);
                holder.setTextColor(R.id.tv_num_know, mContext.getResources().getColor(R.color.color_458ffe));
            }
        }else {
            if (selectedPosition == position) {
                holder.setBackgroundResource(R.id.tv_select_know, R.drawable.exercise_item_num_bg_select);
                holder.setTextColor(R.id.tv_num_know, mContext.getResources().getColor(R.color.font_white));
            } else {
                holder.setBackgroundResource(R.id.tv_select_know, R.drawable.exercise_item_select_nor);
                holder.setTextColor(R.id.tv_num_know, mContext.getResources().getColor(R.color.font_black));
            }
        }

    }
}
