/*
 * Shows one video's explain points in a horizontal RecyclerView, with an optional title area and a
 * placeholder for a video that has no points. A VideoPointsDo must be attached through setPointsDo
 * before refreshFromNet is used, and from then on it supplies data through setData and the
 * selection through select. Title and placeholder visibility are recomputed from the adapter's
 * list each time data arrives.
 */
package com.dortevio.player.widget.point;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.player.call.bean.BeanPlayerVideosPoints;

import java.util.List;

public class VideoPointsView extends RelativeLayout {

    private VideoPointsAdapter adapter;
    private RecyclerView recyclerView;
    private View emptyView;
    private VideoPointsDo pointsDo;
    private String videoKey;
    private boolean isShowTitle;

    public VideoPointsView(Context context) {
        super(context);
        init();
    }

    public VideoPointsView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public void showTitle(boolean isShow) {
        isShowTitle = isShow;
        refreshTitle();
    }

    public void setTitle(String name) {
        TextView titleTv = ((TextView)findViewById(R.id.video_points_title_tv));
        titleTv.setText(name);
    }

    /**
     * 从网络刷新当前播放视频关联的知识点
     */
    public void refreshFromNet() {
        // Throws rather than silently doing nothing when no loader has been attached yet.
        if (pointsDo == null) {
            throw new IllegalStateException("请先调用ProxyVideoView.bindPointsView(VideoPointsView)");
        }
        pointsDo.refreshPointsNet();
    }

    /**
     * 是否为空的数据
     */
    public boolean isEmptyData() {
        return adapter.getPointsData().isEmpty();
    }

    public void setEmptyDrawable(int resDraw) {
        emptyView.setBackgroundResource(resDraw);
    }

    void setPointsDo(VideoPointsDo pointsDo) {
        this.pointsDo = pointsDo;
        // The adapter gets the loader's video view as the player that row taps send to a time.
        adapter.setPlayer(pointsDo.getVideoView());
    }

    void setData(String videoKey, List<BeanPlayerVideosPoints.ExplainPoint> points) {
        // The adapter is re-attached only when the key changes, including from no key; repeated
        // data for the same video just replaces the list.
        if (this.videoKey == null || !this.videoKey.equals(videoKey)) {
            recyclerView.setAdapter(adapter);
        }
        this.videoKey = videoKey;
        adapter.setPointsData(points);
        refreshEmptyView();
    }

    void select(int position) {
        adapter.setSelectIndex(position);
    }

    private void init() {
        // The adapter exists before any setter can run, so isEmptyData never sees a null adapter.
        adapter = new VideoPointsAdapter(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.video_points, this);
        recyclerView = findViewById(R.id.video_points_recycle);
        emptyView = findViewById(R.id.video_points_empty);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void refreshTitle() {
        int visibility = isShowTitle ? VISIBLE : GONE;
        // An empty list hides the title even after showTitle(true).
        if (isEmptyData()) {
            visibility = GONE;
        }
        findViewById(R.id.video_points_title_area).setVisibility(visibility);
    }

    private void refreshEmptyView() {
        refreshTitle();
        // The placeholder needs both an empty list and a known video; with a null or empty key the
        // empty list stays visible instead.
        boolean isEmptyView = isEmptyData() && !TextUtils.isEmpty(videoKey);
        if (isEmptyView) {
            emptyView.setVisibility(VISIBLE);
            recyclerView.setVisibility(GONE);
        } else {
            emptyView.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
        }
    }
}
