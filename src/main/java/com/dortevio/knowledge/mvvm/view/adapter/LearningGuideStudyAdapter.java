/*
 * Binds StudyVideoBean.DataDTO items to video rows, each showing a name, a duration and a
 * highlight when it is the current video.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.mvvm.bean.StudyVideoBean;

import java.util.List;

public class LearningGuideStudyAdapter extends BaseRecyclerAdapter<StudyVideoBean.DataDTO> {

    /**
     * 构造器
     *
     * @param context 上下文
     * @param datas   列表数据
     */
    public LearningGuideStudyAdapter(Context context, List<StudyVideoBean.DataDTO> datas) {
        super(context, datas, R.layout.item_learning_guide_video);
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, int position, StudyVideoBean.DataDTO item) {
        // A null item leaves the row as it is.
        if (item != null) {

            // The media display name is used first; showName is the fallback when it is null or
            // empty.
            if(!TextUtils.isEmpty(item.getMediaShowName())){
                holder.setText(R.id.video_name, item.getMediaShowName());
            }else{
                holder.setText(R.id.video_name, item.getShowName());
            }

            if(!TextUtils.isEmpty(item.getTime())){
                holder.setText(R.id.video_duration, item.getTime());
            }else{
                // Writing an empty string clears a duration left behind by an item bound earlier
                // to this reused view.
                holder.setText(R.id.video_duration, "");
            }

            // The current video gets the highlight color and its play icon is hidden. Other rows
            // get black text and the icon shown again. Both branches set both views, so reused
            // rows are reset.
            if (item.isCurrentBean()) {
                holder.setTextColor(R.id.video_name, mContext.getResources().getColor(R.color.learning_guide_video_item_select));
                holder.getImageView(R.id.icon_video_play).setVisibility(View.GONE);
            } else {
                holder.setTextColor(R.id.video_name, mContext.getResources().getColor(R.color.base_text_color_black));
                holder.getImageView(R.id.icon_video_play).setVisibility(View.VISIBLE);
            }
        }
    }
}
