/*
 * Fills each subject filter row with the entry's name and a check box image chosen from its
 * isSelect flag.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.mvvm.bean.SubjectFilterBean;

import java.util.List;

public class SubjectFilterAdapter extends BaseRecyclerAdapter<SubjectFilterBean> {
    public SubjectFilterAdapter(Context context, List<SubjectFilterBean> datas) {
        super(context, datas, R.layout.item_subject_filter);
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, int position, SubjectFilterBean item) {
        holder.setText(R.id.tv_subject_name, item.getName());
        // Both branches set an image, so the box shows the flag as it was when the row was last
        // bound; a new selection appears only after the row is bound again.
        if (item.isSelect()) {
            holder.getImageView(R.id.img_box_subject).setImageResource(R.drawable.check_box_select);
        } else {
            holder.getImageView(R.id.img_box_subject).setImageResource(R.drawable.check_box_nor);
        }
    }
}
