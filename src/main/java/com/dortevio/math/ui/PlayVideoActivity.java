/*
 * Full-screen video player for a single video. initView hides the header, sets the fullscreen
 * window flag and finds the ProxyVideoView. initData then reads the video id and name from the
 * launching intent, configures the view with casting off, point tags on and pausing at point
 * popups, and starts playback by id. onPause pauses playback and onDestroy releases the player,
 * and both skip the call if the view reference is null.
 */
package com.dortevio.math.ui;

import android.content.Intent;
import android.view.WindowManager;

import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.base.BaseMvvmActivity;
import com.dortevio.math.R;
import com.dortevio.math.ui.widget.ProxyVideoView;

/**
 * 播放视频
 */
public class PlayVideoActivity extends BaseMvvmActivity {

    private ProxyVideoView mProxyVideoView;
    private String mVideoId, mVideoName;

    /**
     * No view model is used, so all page state lives in this activity's own fields.
     */
    @Override
    protected Object createViewModel() {
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_play_video;
    }

    @Override
    protected void initView() {
        super.initView();
        setHeadGone();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mProxyVideoView = findViewById(R.id.player_video_view);
    }

    @Override
    protected void initData() {
        getParam(getIntent());
        mProxyVideoView.setPlayerCastEnable(false); // 关闭投屏
        mProxyVideoView.setPointTagEnable(true); // 开启打点
        mProxyVideoView.setPointPauseEnable(true); // 打点弹窗时，视频暂停
        playVideo(mVideoId);
    }

    /**
     * 从 Intent 读取视频 id 与名称，Intent 为空时关闭页面
     * @param intent
     */
    private void getParam(Intent intent) {
        if (intent == null) {
            finish();
        } else {
            // A missing extra gives null. The name is only logged, while the id is what gets
            // passed to playback.
            mVideoId = intent.getStringExtra("VD_ID");
            mVideoName = intent.getStringExtra("VD_NAME");
            KLog.w("mVideoId: " + mVideoId);
            KLog.w("mVideoName: " + mVideoName);
        }
    }

    /**
     * 普通播放
     * @param videoId
     */
    private void playVideo(String videoId) {
        mProxyVideoView.setPlayTimeSlot(-1, -1);
        mProxyVideoView.startPlayByKey(videoId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseVideo();
    }

    /**
     * The null checks let these lifecycle hooks run even if mProxyVideoView was never assigned.
     */
    private void pauseVideo() {
        if (mProxyVideoView != null) mProxyVideoView.pause();
    }

    private void releaseVideo() {
        if (mProxyVideoView != null) mProxyVideoView.releasePlayer();
    }
}
