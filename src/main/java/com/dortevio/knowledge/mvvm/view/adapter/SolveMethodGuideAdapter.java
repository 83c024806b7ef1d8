/*
 * Binds video guide tabs: each cell shows a name and a time, a rounded cover image loaded through
 * Glide, a study icon on the selected position, and a tab frame chosen by the cell's place in the
 * list.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.mvvm.bean.SolveMethodDetailBean;

import java.util.List;

public class SolveMethodGuideAdapter extends BaseRecyclerAdapter<SolveMethodDetailBean> {

    /**
     * Selected position, -1 for none; only the study icon's visibility depends on it, because both
     * branches set the same title colour.
     */
    public int selectedPosition = -1;

    public SolveMethodGuideAdapter(Context context, List<SolveMethodDetailBean> datas) {
        super(context, datas, R.layout.adapter_solve_guide);
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, int position, SolveMethodDetailBean item) {

        //设置Item的标题
        holder.setText(R.id.tab_name,item.getName());
        holder.setText(R.id.view_time,item.getTime());
        //加载图片
        new RequestOptions()
                .error(R.drawable.bg_teach_video);


        // Corners are rounded with a radius of 30 pixels, and the same local drawable is loaded
        // for every item.
        RequestOptions options1 = RequestOptions.bitmapTransform(new RoundedCorners(30));

        Glide.with(mContext)
                .load(R.drawable.bg_teach_video)
                .apply(options1)
                .into(holder.getImageView(R.id.item_image));

        //设置Item的显示状态

        if (selectedPosition == position) {
            holder.getTextView(R.id.tab_name).setTextColor(Color.parseColor("#666666"));
            holder.getImageView(R.id.tab_study_icon).setVisibility(View.VISIBLE);

        } else {
            holder.getImageView(R.id.tab_study_icon).setVisibility(View.INVISIBLE);
            holder.getTextView(R.id.tab_name).setTextColor(Color.parseColor("#666666"));

        }
        //设置背景框
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.getView(R.id.image_tab).getLayoutParams();


        // With two or more items the first cell gets the start frame, the last cell the end frame
        // and the rest the middle frame; 3 items give start, middle, end, and 2 items give start
        // and end only. A single item uses the single-item frame.
        if (getItemCount() >= 2 ) {
            if (position == 0){
                holder.getImageView(R.id.image_tab).setBackgroundResource(R.drawable.tab_solve_video_study_first);

            }else if ( position == getItemCount() - 1) {
                holder.getImageView(R.id.image_tab).setBackgroundResource(R.drawable.tab_solve_video_study_third);
            }else {
                holder.getImageView(R.id.image_tab).setBackgroundResource(R.drawable.tab_solve_video_study_second);
            }

            holder.getView(R.id.image_tab).setLayoutParams(lp);
        }else {
            holder.getImageView(R.id.image_tab).setBackgroundResource(R.drawable.tab_solve_video_study_singe_item);
        }

    }
}
