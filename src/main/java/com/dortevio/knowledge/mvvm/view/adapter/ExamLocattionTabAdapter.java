/*
 * Binds a row of menu tabs, highlighting the tab at selectedPosition and giving the first, middle
 * and last tabs different background pieces.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.mvvm.bean.ExamTabBean;

import java.util.List;

public class ExamLocattionTabAdapter extends BaseRecyclerAdapter<ExamTabBean.DataDTO.MenuListDTO> {
    /**
     * Index of the highlighted tab; -1 highlights none. It is read during binding, so a change
     * shows only after the rows are rebound.
     */
    public int selectedPosition = -1;

    public ExamLocattionTabAdapter(Context context, List<ExamTabBean.DataDTO.MenuListDTO> datas) {
        super(context, datas, R.layout.tab_study);
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, int position, ExamTabBean.DataDTO.MenuListDTO item) {
        holder.setText(R.id.tab_name, item.getMenuName());
        // The selected tab gets #6186ff text and a visible icon; the others get #666666 text and
        // an INVISIBLE icon, which keeps its space.
        if (selectedPosition == position) {
            holder.getTextView(R.id.tab_name).setTextColor(Color.parseColor("#6186ff"));
            holder.getImageView(R.id.tab_study_icon).setVisibility(View.VISIBLE);
        } else {
            holder.getImageView(R.id.tab_study_icon).setVisibility(View.INVISIBLE);
            holder.getTextView(R.id.tab_name).setTextColor(Color.parseColor("#666666"));
        }

        // With a single tab, position 0 is also the last one and gets the first-tab background.
        if (position == 0) {
            holder.getImageView(R.id.image_tab).setBackgroundResource(R.drawable.tab_study_first);
        } else if (position == getItemCount() - 1) {
            holder.getImageView(R.id.image_tab).setBackgroundResource(R.drawable.tab_study_third);
        } else {
            holder.getImageView(R.id.image_tab).setBackgroundResource(R.drawable.tab_study_second);
        }
    }
}
