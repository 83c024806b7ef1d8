/*
 * Shows a knowledge point's study videos as a cover image with a play button over a player, plus a
 * horizontal strip of the videos that is shown only when there are at least two. On first
 * visibility the id is read from the arguments and refreshData builds the adapter and requests the
 * media list. The LiveData observer then refills the shared list, marks entry 0 selected and
 * resets the screen to the cover. Tapping the cover or a strip item hides the cover, picks a play
 * key and starts the player. Play-time stats are submitted when switching items, at the end of
 * playback and on pause, and the player is released with the view.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dortevio.conmonmodule.utils.DensityUtil;
import com.dortevio.conmonmodule.utils.GToast;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.mvvm.bean.StudyVideoBean;
import com.dortevio.knowledge.mvvm.view.adapter.LearningGuideStudyAdapter;
import com.dortevio.knowledge.mvvm.view.event.ILearningGuideNextEvent;
import com.dortevio.knowledge.mvvm.view.event.IVideoPlayEndEvent;
import com.dortevio.knowledge.mvvm.view.view.LearningGuidePlayEndView;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeDetailViewModel;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.widget.SpacesItemDecoration;
import com.dortevio.player.ProxyVideoView;
import com.dortevio.player.widget.point.VideoPointsView;
import com.dortevio.teachingvideo.utils.IMyPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LearningGuideVideoFragment extends LazyLoadBaseFragment<KnowledgeDetailViewModel> {

    private String mKnowledgeId;
    private ProxyVideoView mProxyVideoView;
    private RecyclerView videoRecyclerview;
    private ImageView mImgVideo;
    private ImageView mImgVideoPlayBtn;
    private LinearLayout mVideoList;
    private LearningGuideStudyAdapter mAdapter;
    private String sujectName;
    private String mCurrentVideoId;
    /**
     * Kept so onFragmentResume can apply it again to the player; it is changed only through
     * setVideoCtrlTouchable.
     */
    private boolean mVideoTouchable = true;
    private LearningGuidePlayEndView mPlayEndView;
    /**
     * Used only to delay restoring the cover after the end view's next button.
     */
    private final Handler mHandler = new Handler();
    /**
     * The same instance is passed to every adapter built in refreshData, so the observer's clear
     * and addAll change what the strip shows, and onClick reads index 0 from it as the main video.
     */
    private List<StudyVideoBean.DataDTO> studyVideoBeanList = new ArrayList<>();
    private ILearningGuideNextEvent mNextEvent;
    private IVideoPlayEndEvent mEndEvent;

    /**
     * The key "knowledgeID" must match the one read in onFragmentFirstVisible.
     */
    public static LearningGuideVideoFragment newInstance(String knowledgeId) {

        LearningGuideVideoFragment learningGuideVideoFragment = new LearningGuideVideoFragment();

        Bundle args = new Bundle();
        args.putString("knowledgeID",knowledgeId);
        learningGuideVideoFragment.setArguments(args);

        return learningGuideVideoFragment;
    }

    @Override
    protected int getLayoutId() { return R.layout.fragment_learning_guide_video; }

    @Override
    protected void findViewById(View mRootView) {

        mProxyVideoView = mRootView.findViewById(R.id.player_video_view);
        videoRecyclerview = mRootView.findViewById(R.id.video_recyclerview);
        mImgVideo = mRootView.findViewById(R.id.img_video_thumbnail);
        mImgVideoPlayBtn = mRootView.findViewById(R.id.image_play_cartoon);
        mVideoList = mRootView.findViewById(R.id.relative_ll);

        // Both views send their clicks to this fragment's onClick, which starts the first video.
        mImgVideo.setOnClickListener(this);
        mImgVideoPlayBtn.setOnClickListener(this);

        mPlayEndView = new LearningGuidePlayEndView(getContext());
        mPlayEndView.setClickListener(new LearningGuidePlayEndView.IOnButtonClickListener() {
            @Override
            public void onPlayAgain() {
                // Replays mCurrentVideoId, which is set only when playback was started from the
                // cover or from a strip item.
                playVideo(mCurrentVideoId);
            }

            @Override
            public void onNext() {

                // Taps less than 1000 ms apart are dropped so the host does not receive two next
                // events.
                if (Utils.isFastClick(1000L)) return;

                if (mNextEvent != null) {
                    mNextEvent.onNext();
                }

                // After 500 ms the cover and play button return and the player is removed from the
                // layout.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mImgVideo.setVisibility(View.VISIBLE);
                        mImgVideoPlayBtn.setVisibility(View.VISIBLE);
                        mProxyVideoView.setVisibility(View.GONE);
                    }
                }, 500);
            }
        });


        // Turns casting off and enables point tags and pausing at points; the end view replaces
        // the player's default end controls.
        mProxyVideoView.setPlayerCastEnable(false);
        mProxyVideoView.setPointTagEnable(true);
        mProxyVideoView.setPointPauseEnable(true);
        mProxyVideoView.setCtrlEndView(mPlayEndView);
        //set points view
        VideoPointsView pointsView = new VideoPointsView(getContext());
        mProxyVideoView.bindPointsView(pointsView);

        // At the end of playback the host is notified first, then the play-time stats are
        // submitted.
        mProxyVideoView.setOnEndListenerEx(new IMyPlayer.OnEndListenerEx() {
            @Override
            public void onEnd() {
                if (mEndEvent != null) {
                    mEndEvent.onEnd();
                }

                //上传视频播放的埋点数据
                upLoadVideoData();
            }
        });
    }

    @Override
    public void registViewModel() {

        //订阅知识点视频数据
        mViewModel.getknowledgeMediaMutableLiveData().observe(this, videoObServer);
    }

    @Override
    protected KnowledgeDetailViewModel createViewModel() {

        return getViewModel(KnowledgeDetailViewModel.class);
    }

    @Override
    public void onFragmentFirstVisible() {

        KLog.i("knowledgeRelation", getClass().getSimpleName() + "  fragment第一次可见");

        // If there are no arguments, mKnowledgeId stays null, and updateData then ignores every
        // later call.
        if (getArguments() != null) {
            mKnowledgeId = getArguments().getString("knowledgeID");
        }
        refreshData();
    }

    public void updateData(String knowledgeId) {
        // Does nothing until a first id has been loaded, and ignores an empty new id.
        if (TextUtils.isEmpty(knowledgeId) || TextUtils.isEmpty(mKnowledgeId)) {
            return;
        }
        mKnowledgeId = knowledgeId;
        refreshData();
    }

    private void refreshData() {
        //获取所学科目
        sujectName = com.dortevio.knowledge.util.Utils.getSubjectName(NetworkEnvironment.getSubjectId());
        //设置适配器
        mAdapter = new LearningGuideStudyAdapter(mActivity, studyVideoBeanList);
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        // Horizontal layout manager for the video strip.
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        //设置间距布局
        if (videoRecyclerview.getItemDecorationCount() > 0) {
            RecyclerView.ItemDecoration itemDecorationAt = videoRecyclerview.getItemDecorationAt(0);
            if (itemDecorationAt == null) {
                videoRecyclerview.addItemDecoration(new SpacesItemDecoration(DensityUtil.dipTopx(mActivity, 15.0F)));
            }
        } else {
            videoRecyclerview.addItemDecoration(new SpacesItemDecoration(DensityUtil.dipTopx(mActivity, 15.0F)));
        }
        videoRecyclerview.setLayoutManager(layoutManager);
        // A new adapter is set on each refresh, but it wraps the same shared list.
        videoRecyclerview.setAdapter(mAdapter);
        //设置item的点击事件
        mAdapter.setOnItemClickListener(onItemClickListener);
        //获取知识点下视频集合
        mViewModel.getKnowledgeMedia(mKnowledgeId, 4);
    }

    private final Observer<List<StudyVideoBean.DataDTO>> videoObServer = new Observer<List<StudyVideoBean.DataDTO>>() {
        @Override
        public void onChanged(List<StudyVideoBean.DataDTO> dataDTOS) {

            // A null or empty result clears the list and hides the strip, but leaves the cover and
            // the player as they were.
            if (Utils.isEmpty(dataDTOS)) {
                studyVideoBeanList.clear();
                mVideoList.setVisibility(View.GONE);
                return;
            }

            // Entry 0 is the main video, and its thumbnail becomes the cover.
            StudyVideoBean.DataDTO mainVideo = dataDTOS.get(0);

            // Stops any current playback and hides the player with INVISIBLE, so the new list
            // always starts on the cover.
            mProxyVideoView.pause();
            mProxyVideoView.setVisibility(View.INVISIBLE);
            mImgVideo.setVisibility(View.VISIBLE);
            mImgVideoPlayBtn.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mainVideo.getThumbnailUrl())) {
                Glide.with(mActivity).load(mainVideo.getThumbnailUrl()).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        mImgVideo.setImageDrawable(resource);
                    }
                });
            } else {
                // Without a thumbnail URL, the last image is cleared and the default cover
                // background is shown.
                mImgVideo.setImageDrawable(null);
                mImgVideo.setBackgroundResource(R.drawable.video_cover);
            }

            studyVideoBeanList.clear();
            studyVideoBeanList.addAll(dataDTOS);
            // Marks entry 0 as selected before the adapter is notified.
            updateSelectItemState(studyVideoBeanList, 0);

            // The strip is shown only for two or more videos: with 3 the strip appears and the
            // adapter refreshes, with 1 only the cover remains.
            if (!Utils.isEmpty(dataDTOS) && dataDTOS.size() > 1) {
                mVideoList.setVisibility(View.VISIBLE);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                mVideoList.setVisibility(View.GONE);
            }
        }
    };

    private final BaseRecyclerAdapter.OnItemClickListener onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseRecyclerHolder holder, int position) {
            List<StudyVideoBean.DataDTO> studyVideoBeanList = mAdapter.getData();
            // Position indexes the adapter's data, which is the shared list unless the adapter
            // keeps its own copy.
            StudyVideoBean.DataDTO dataDTO = studyVideoBeanList.get(position);
            if (dataDTO != null) {
                //上传视频播放的埋点数据
                upLoadVideoData();
                //隐藏视频封面
                mImgVideo.setVisibility(View.GONE);
                mImgVideoPlayBtn.setVisibility(View.GONE);
                //显示播放器播放视频
                mProxyVideoView.setVisibility(View.VISIBLE);
                //更新选中状态
                updateSelectItemState(studyVideoBeanList, position);
                // Redraws all items so that the old highlight is cleared and the new one is shown.
                mAdapter.notifyDataSetChanged();
                //video id
                String videoId = "";
                // A course id above 0 makes the course's video id the key, for example courseId 12
                // and videoId 345 give "345"; otherwise the multimedia show id is used as is.
                if (dataDTO.getCourseInfo() != null && dataDTO.getCourseInfo().getCourseId() > 0) {
                    videoId = "" + dataDTO.getCourseInfo().getVideoId();
                } else {
                    videoId = dataDTO.getMultimediaShowId();
                }
                mCurrentVideoId = videoId;
                playVideo(videoId);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Uses the helper's default debounce interval.
        if (Utils.isFastClick()) return;
        int id = v.getId();
        if (id == R.id.img_video_thumbnail || id == R.id.image_play_cartoon) {
            // Shows a toast instead of the player when no list has loaded yet.
            if (Utils.isEmpty(studyVideoBeanList)) {
                GToast.showToast(mActivity, "暂无数据");
                return;
            }
            //隐藏视频封面
            mImgVideo.setVisibility(View.GONE);
            mImgVideoPlayBtn.setVisibility(View.GONE);
            //显示播放器
            mProxyVideoView.setVisibility(View.VISIBLE);
            //video id
            String videoId = "";
            // Applies the same key rule as a strip click, always to entry 0.
            if (studyVideoBeanList.get(0) != null && studyVideoBeanList.get(0).getCourseInfo() != null
                    && studyVideoBeanList.get(0).getCourseInfo().getCourseId() > 0) {
                videoId = "" + studyVideoBeanList.get(0).getCourseInfo().getVideoId();
            } else {
                videoId = studyVideoBeanList.get(0).getMultimediaShowId();
            }
            mCurrentVideoId = videoId;
            playVideo(videoId);
        }
    }

    private void playVideo(String videoId) {
        // The time slot is reset with -1, -1 before every start, replays included.
        mProxyVideoView.setPlayTimeSlot(-1, -1);
        mProxyVideoView.startPlayByKey(videoId);
    }

    /**
     * 更新item的选中
     */
    private void updateSelectItemState(List<StudyVideoBean.DataDTO> studyVideoBeanList, int position) {
        // Exactly one item is flagged when position is in range; a position outside the range
        // clears every flag.
        for (int i = 0; i < studyVideoBeanList.size(); i++) {
            studyVideoBeanList.get(i).setCurrentBean(i == position);
        }
    }

    @Override
    public void onFragmentResume() {
        KLog.i("knowledgeRelation", getClass().getSimpleName() + "  fragment可见");

        // Applies the stored flag again, because setVideoCtrlTouchable may have run while the
        // player did not exist.
        if (mProxyVideoView != null) {
            mProxyVideoView.setCtrlProgressTouchable(mVideoTouchable);
        }
    }

    @Override
    public void onFragmentPause() {

        if (mProxyVideoView != null) {
            // Pauses playback and submits stats whenever the fragment stops being visible.
            mProxyVideoView.pause();

            //上传视频播放的埋点数据
            upLoadVideoData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mProxyVideoView != null) {
            // Releases the player with the view; the pending toast is cancelled as well.
            mProxyVideoView.releasePlayer();
        }
        GToast.cancelToast();
    }

    public void setNextEvent(ILearningGuideNextEvent event) {
        mNextEvent = event;
    }

    public void setVideoCtrlTouchable(boolean touchable) {
        // The flag is stored even when the player does not exist yet, so onFragmentResume can
        // apply it later.
        mVideoTouchable = touchable;
        if (mProxyVideoView != null) {
            mProxyVideoView.setCtrlProgressTouchable(mVideoTouchable);
        }
    }

    public void setVideoPlayEndEvent(IVideoPlayEndEvent event) {
        mEndEvent = event;
    }

    /**
     * 上传视频播放的埋点数据
     */
    private void upLoadVideoData() {
        Log.d("dev--test","upLoadVideoData");
        if (mProxyVideoView != null) {
            // Holds two entries, the page name and the subject name, which are sent with the
            // application's package name.
            Map<String, String> params = new HashMap<>(4);
            params.put("pageName", "带你学-思路点拨");//传给埋点接口的页面名称
            params.put("subject", com.dortevio.knowledge.util.Utils.getSubjectName(
                    NetworkEnvironment.getSubjectId()));
            mProxyVideoView.submitPlayTimeStats(
                    KnowledgeApplication.getApplication().getPackageName(), params);
        }
    }
}
