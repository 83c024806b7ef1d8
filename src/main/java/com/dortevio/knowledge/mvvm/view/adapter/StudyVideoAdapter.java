/*
 * Fills each video row, inflated from adapter_study_video_item by BaseRecyclerAdapter, with the
 * item's title and duration text in convert.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.mvvm.bean.StudyVideoBean;

import java.util.List;

/**
 * 视频讲解列表
 */
public class StudyVideoAdapter extends BaseRecyclerAdapter<StudyVideoBean.DataDTO> {

    public StudyVideoAdapter(Context context, List<StudyVideoBean.DataDTO> datas) {
        super(context, datas, R.layout.adapter_study_video_item);
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, int position, StudyVideoBean.DataDTO item) {

        // A null item is skipped, and nothing on the row is written.
        if (item != null) {

            // The media display name takes priority; TextUtils.isEmpty treats null and "" alike,
            // so either falls back to getShowName.
            if (!TextUtils.isEmpty(item.getMediaShowName())){
                holder.setText(R.id.video_name, item.getMediaShowName());
            }else{
                holder.setText(R.id.video_name, item.getShowName());
            }

            // An empty string is written instead of skipping, so the duration view is set on every
            // bind that has an item.
            if (!TextUtils.isEmpty(item.getTime())) {
                holder.setText(R.id.video_duration, item.getTime());
            } else {
                holder.setText(R.id.video_duration, "");
            }



        }


    }


}
