/*
 * Binds study menu entries as tabs, highlights the selected one and picks a start, middle or end
 * tab frame from the position.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.mvvm.bean.KnowledgePractiseDetailMenuBean;

import java.util.List;

public class StudyGuideAdapter extends BaseRecyclerAdapter<KnowledgePractiseDetailMenuBean.DataDTO.MenuListDTO> {



    /**
     * Selected position; -1 highlights nothing. A match turns the title blue and shows the study
     * icon.
     */
    public int selectedPosition = -1;

    public StudyGuideAdapter(Context context, List<KnowledgePractiseDetailMenuBean.DataDTO.MenuListDTO> datas) {
        super(context, datas, R.layout.tab_study);
    }


    @Override
    protected void convert(BaseRecyclerHolder holder, int position, KnowledgePractiseDetailMenuBean.DataDTO.MenuListDTO item) {
        //设置Item的标题
        holder.setText(R.id.tab_name,item.getMenuName());

        //设置Item的显示状态
        if (selectedPosition == position) {
            holder.getTextView(R.id.tab_name).setTextColor(Color.parseColor("#6186ff"));
            holder.getImageView(R.id.tab_study_icon).setVisibility(View.VISIBLE);

        } else {
            holder.getImageView(R.id.tab_study_icon).setVisibility(View.INVISIBLE);
            holder.getTextView(R.id.tab_name).setTextColor(Color.parseColor("#666666"));

        }

        // Position 0 is tested first, so a one-item list gets the start frame and not the end one;
        // with 3 items, positions 0, 1 and 2 get the first, second and third frames.
        if (position == 0){
            holder.getImageView(R.id.image_tab).setBackgroundResource(R.drawable.tab_study_first);

        }else if ( position == getItemCount() - 1) {
            holder.getImageView(R.id.image_tab).setBackgroundResource(R.drawable.tab_study_third);
        }else {
            holder.getImageView(R.id.image_tab).setBackgroundResource(R.drawable.tab_study_second);
        }
    }
}
