/*
 * Shows one SimpleItemView2 per video, handing it the video, the subject string, the row position
 * and the sample flag; the look and behaviour of a row are left to that view.
 */
package com.dortevio.knowledge.detail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.data.CnVideoBean;
import com.dortevio.knowledge.detail.view.SimpleItemView2;

import java.util.List;

public class KnowledgeVideoAdapter extends RecyclerView.Adapter<KnowledgeVideoAdapter.ViewHolder> {

    /**
     * Kept by reference, so the item count follows the caller's list.
     */
    private List<CnVideoBean.Video> videoList;
    private boolean isSampleVideo;
    private String mStrSub;

    public KnowledgeVideoAdapter(List<CnVideoBean.Video> videoList, String mSub, boolean isSampleVideo) {
        this.mStrSub = mSub;
        this.videoList = videoList;
        this.isSampleVideo = isSampleVideo;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_knowledge_video, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (videoList == null || videoList.isEmpty()) {
            return;
        }
        CnVideoBean.Video video = videoList.get(position);
        // Called on every bind, recycled holders included, so the view always receives the
        // position it is now shown at.
        holder.videoItemView.setData(video, mStrSub, position, isSampleVideo);
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private SimpleItemView2 videoItemView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The cast expects video_item in the row layout to be a SimpleItemView2; any other
            // view type throws ClassCastException here.
            videoItemView = (SimpleItemView2) itemView.findViewById(R.id.video_item);
        }
    }
}
