/*
 * Full-screen video player screen. It hides the base header, reads a video key from the launching
 * intent, and hands that key to the proxy video view after setting the view's cast, point-tag and
 * point-pause options. initData relies on the view reference that initView finds. The view is
 * paused whenever the activity pauses, and its player is released on destroy.
 */
package com.dortevio.knowledge.mvvm.view;

import android.content.Intent;
import android.text.TextUtils;

import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseMvvmActivity;
import com.dortevio.player.ProxyVideoView;

/**
 * <p>
 * desc:  视频播放界面
 * ================================================
 */
public class PlayVideoCompatActivity extends BaseMvvmActivity {
    private ProxyVideoView mProxyVideoView;
    private String mVideoId;

    @Override
    protected Object createViewModel() {
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_play_video_compat;
    }

    @Override
    protected void initView() {
        super.initView();
        setHeadGone();
        mProxyVideoView = (ProxyVideoView) findViewById(R.id.player_video_view);
    }

    @Override
    protected void initData() {
        getParam(getIntent());
        mProxyVideoView.setPlayerCastEnable(false);
        mProxyVideoView.setPointTagEnable(true);
        mProxyVideoView.setPointPauseEnable(true);
        playVideo(mVideoId);
    }

    /**
     * 获取参数
     *
     * @param intent
     */
    private void getParam(Intent intent) {
        if (intent == null) {
            finish();
            return;
        }
        // The key comes from the "hdvs_name" extra and falls back to "VD_ID" when that extra is
        // missing or empty, so a caller may supply either one.
        mVideoId = intent.getStringExtra("hdvs_name");
        if (TextUtils.isEmpty(mVideoId)) {
            mVideoId = intent.getStringExtra("VD_ID");
        }
        KLog.w("mVideoId: " + mVideoId);
    }

    /**
     * 播放视频
     *
     * @param vdids 播放视频ID
     */
    private void playVideo(String vdids) {
        // The time slot is set on every call, before startPlayByKey, so each playback starts with
        // these values and not ones left from an earlier start.
        mProxyVideoView.setPlayTimeSlot(-1, -1);
        mProxyVideoView.startPlayByKey(vdids);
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
     * 暂停视频
     */
    private void pauseVideo() {
        // The null check covers lifecycle callbacks that arrive before initView has assigned the
        // view.
        if (mProxyVideoView != null) {
            mProxyVideoView.pause();
        }
    }

    /**
     * 释放播放器
     */
    private void releaseVideo() {
        if (mProxyVideoView != null) {
            mProxyVideoView.releasePlayer();
        }
    }
}
