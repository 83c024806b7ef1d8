/*
 * Binds a list of videos into rows that each carry two alternative layouts, showing the first
 * layout only at position 0 and the second at every other position. Each video id gets one
 * VideoUtil3 instance cached in videoMap. Every bind re-attaches that instance to the progress
 * view of the holder now showing the id, then passes it with the shared downloadStateMap to that
 * view's setData. Tapping a row's content area calls playVideo on the row's cached instance.
 * clearVideoMap empties both maps, so later binds build fresh instances.
 */
package com.dortevio.knowledge.detail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.data.CnVideoBean;
import com.dortevio.knowledge.detail.util.VideoUtil3;
import com.dortevio.knowledge.detail.view.VideoProgressView;
import com.dortevio.ucache.DownloadManager;

import java.util.HashMap;
import java.util.List;

public class KnowledgeAdapter2 extends RecyclerView.Adapter<KnowledgeAdapter2.ViewHolder> {

    /**
     * Keyed by video id. An entry is created with the progress view of the holder that first bound
     * that id, and is reused on every later bind of the same id, pointed at the binding holder's
     * progress view.
     */
    private HashMap<String, VideoUtil3> videoMap = new HashMap<>();

    /**
     * Download states shared by every bound progress view: the same map object is passed to each
     * setData call and is emptied in place, never replaced.
     */
    private HashMap<String, Integer> downloadStateMap = new HashMap<>();

    /**
     * Held by reference, not copied; the item count and binding read the caller's list directly.
     */
    private List<CnVideoBean.Video> videoList;
    private boolean isSampleVideo;
    private String mStrSub;
    private DownloadManager downloadManager;

    public KnowledgeAdapter2(List<CnVideoBean.Video> videoList, String mSub, boolean isSampleVideo, DownloadManager downloadManager) {
        this.mStrSub = mSub;
        this.videoList = videoList;
        this.isSampleVideo = isSampleVideo;
        this.downloadManager = downloadManager;
        videoMap.clear();
        downloadStateMap.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_knowledge_video_new, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if (videoList == null || videoList.isEmpty()) {
            return;
        }
        CnVideoBean.Video video = videoList.get(position);
        // Looked up before the layout is chosen, so an id bound earlier reuses its instance
        // whichever progress view it was first created with.
        VideoUtil3 videoUtil = videoMap.get(video.getVideoId());
        // E.g. position 0 shows layout_fir and uses progress_a; position 3 shows layout_normal and
        // uses progress_b.
        if (position == 0) {
            holder.firLayout.setVisibility(View.VISIBLE);
            holder.secLayout.setVisibility(View.GONE);
            if (videoUtil == null) {
                videoUtil = new VideoUtil3(holder.itemView.getContext(), holder.progressView1, downloadManager, video.getVideoId(), mStrSub);
                videoMap.put(video.getVideoId(), videoUtil);
            }
            // Runs on every bind, new or cached, because the instance may have been created for,
            // or last attached to, another holder's progress view.
            videoUtil.setItemView(holder.progressView1);

            holder.progressView1.setData(video.getVideoId(), video.getShowName(), downloadStateMap, videoUtil);
        } else {
            holder.firLayout.setVisibility(View.GONE);
            holder.secLayout.setVisibility(View.VISIBLE);
            if (videoUtil == null) {
                videoUtil = new VideoUtil3(holder.itemView.getContext(), holder.progressView2, downloadManager, video.getVideoId(), mStrSub);
                videoMap.put(video.getVideoId(), videoUtil);
            }
            videoUtil.setItemView(holder.progressView2);

            holder.progressView2.setData(video.getVideoId(), video.getShowName(), downloadStateMap, videoUtil);
        }
        // Both icons are set whichever layout is visible, so a recycled holder never keeps an
        // image from the other flag value.
        if (isSampleVideo) {
            holder.typeIv1.setImageResource(R.drawable.video_a_bg);
            holder.typeIv2.setImageResource(R.drawable.video_a_bg);
        } else {
            holder.typeIv1.setImageResource(R.drawable.video_b_bg);
            holder.typeIv2.setImageResource(R.drawable.video_b_bg);
        }

        // Copied to a final local for the anonymous listener; each bind replaces the reused
        // holder's previous listener.
        final VideoUtil3 finalVideoUtil = videoUtil;
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != finalVideoUtil) {
                    finalVideoUtil.playVideo();
                }
            }
        });
    }

    /**
     * Dropping every cached instance means the next bind of any id constructs a new VideoUtil3
     * against the view being bound.
     */
    public void clearVideoMap() {
        videoMap.clear();
        downloadStateMap.clear();
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View contentView;
        private RelativeLayout firLayout;
        private RelativeLayout secLayout;

        private VideoProgressView progressView1;
        private VideoProgressView progressView2;

        private ImageView typeIv1;
        private ImageView typeIv2;

        public ViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.layout_content);
            progressView1 = (VideoProgressView) itemView.findViewById(R.id.progress_a);
            progressView2 = (VideoProgressView) itemView.findViewById(R.id.progress_b);

            firLayout = itemView.findViewById(R.id.layout_fir);
            secLayout = itemView.findViewById(R.id.layout_normal);
            typeIv1 = itemView.findViewById(R.id.iv_type);
            typeIv2 = itemView.findViewById(R.id.iv_type2);
        }
    }
}
