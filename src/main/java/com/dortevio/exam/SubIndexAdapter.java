/*
 * Shows exercise numbers in a RecyclerView grid, where each Integer is a result code that selects
 * a status icon and whether the number cell looks done or not done. selectedPosition, set by the
 * owner, overrides the done styling for one row.
 */
package com.dortevio.exam;

import android.content.Context;
import android.graphics.Color;

import com.dortevio.knowledge.R;

import java.util.List;

public class SubIndexAdapter extends BaseRecyclerAdapter<Integer> {
    /**
     * -1 matches no adapter position, so no row is highlighted until the owner sets a value.
     */
    public int selectedPosition = -1;

    public SubIndexAdapter(Context context, List<Integer> datas) {
        super(context, datas, R.layout.exercise_item_tv);
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, int position, Integer result) {
        // Numbers are 1-based while positions start at 0.
        holder.setText(R.id.tv_num,String.valueOf(position+1));

        // The switch unboxes result, so a null entry would throw; codes are paired onto four icons
        // and any other value clears the icon.
        switch (result){
            case 1:
            case 4:
                holder.setBackgroundResource(R.id.icon_tag, R.drawable.icon_right);
                break;
            case 2:
            case 5:
                holder.setBackgroundResource(R.id.icon_tag, R.drawable.icon_half_right);
                break;
            case 3:
            case 6:
                holder.setBackgroundResource(R.id.icon_tag, R.drawable.icon_mistake);
                break;
            case 7:
            case 8:
                holder.setBackgroundResource(R.id.icon_tag, R.drawable.icon_no_do);
                break;
            default:
                holder.getImageView(R.id.icon_tag).setBackground(null);
                break;
        }

        if (selectedPosition == position) {
            holder.setBackgroundResource(R.id.tv_select, R.drawable.shape_topic_number_item_num_select);
            holder.setTextColor(R.id.tv_num,Color.parseColor("#ffffff"));
        }else {
            // Any code other than -1, including ones without an icon, uses the done style.
            if (result != -1) {
                holder.setBackgroundResource(R.id.tv_select, R.drawable.shape_topic_number_item_done);
                holder.setTextColor(R.id.tv_num,Color.parseColor("#7FB83C"));
            }else {
                holder.setBackgroundResource(R.id.tv_select, R.drawable.shape_topic_number_item_no_done);
                holder.setTextColor(R.id.tv_num,Color.parseColor("#999999"));
            }
        }
    }

}
