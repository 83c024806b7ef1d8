/*
 * Drives a ProxyVideoView through two playback paths: by numeric id, or by key. A key with a
 * locally found path plays that file, and any other key falls back to a network sample built from
 * the key and name. Each start path selects a player with switchPlayer, sets a sample, then starts
 * either from the beginning (negative startPlayMs) or at the given offset. A VideoPlayOnPauseUtil
 * shared by all methods records play and pause requests, and its isNeedPlay answer gates the
 * network starts. pause and stop record the pause in it before touching the player.
 */
package com.dortevio.math.ui.widget;

import android.text.TextUtils;

import com.dortevio.player.Samples;
import com.dortevio.teachingvideo.avyplayer.AvySearch;
import com.dortevio.teachingvideo.utils.VideoPlayOnPauseUtil;
import com.dortevio.teachingvideo.utils.VideoSampleUtil;

public class ProxyVideoDo {

    private ProxyVideoView proxyVideoView;
    private VideoPlayOnPauseUtil videoPlayOnPauseUtil;

    public ProxyVideoDo(ProxyVideoView proxyVideoView) {
        this.proxyVideoView = proxyVideoView;
        videoPlayOnPauseUtil = new VideoPlayOnPauseUtil(proxyVideoView);
    }

    /**
     * 播放网络视频
     */
    public void startPlayId(int id, int position, int startPlayMs) {
        // Selects player 1 and resets the control panel's play button to state 0 before anything
        // is loaded.
        proxyVideoView.switchPlayer(1);
        if (proxyVideoView.getCtrlPanel() != null) {
            proxyVideoView.getCtrlPanel().setPlayBtn(0);
        }
        // A play request is recorded first and then checked with isNeedPlay; if the shared helper
        // says no play is needed, no sample is set.
        videoPlayOnPauseUtil.play();
        if (videoPlayOnPauseUtil.isNeedPlay()) {
            //需要播放，播放url
            Samples.Sample sample = VideoSampleUtil.newSample(id, id + "");
            proxyVideoView.setSample(sample);

            // Playback starts only while the view is attached to a window; otherwise the sample is
            // set but left unstarted.
            if (proxyVideoView.isAttachedToWindow()) {
                if (startPlayMs < 0) {
                    proxyVideoView.startPlay();
                } else {
                    proxyVideoView.play(startPlayMs);
                }
            }
        }
    }



    /**
     * 播放本地视频的方法
     */
    public void startPlayKey(String key, String name, int position, int startPlayMs) {
        String path = AvySearch.getPath(key);
        if (proxyVideoView.getCtrlPanel() != null) {
            // Clears the tag and pause-point views from the control panel before either branch, so
            // items from the previous video are not left showing.
            proxyVideoView.getCtrlPanel().getLlVideoTag().removeAllViews();
            proxyVideoView.getCtrlPanel().getRlPointPause().removeAllViews();
        }

        if (TextUtils.isEmpty(path)) {//本地不存在,然后去后台找资源播放
            startPlayNetKey(key, name, position, startPlayMs);
        } else {
            //本地存在,直接拿来播放
            if (proxyVideoView.isPlaying()) {
                proxyVideoView.pause();
            }
            proxyVideoView.switchPlayer(2);
            //本地avy的key作为了id
            Samples.Sample sample = VideoSampleUtil.newSample(key, path);
            proxyVideoView.setSample(sample);
            if (startPlayMs < 0) {
                proxyVideoView.startPlay();
            } else {
                proxyVideoView.play(startPlayMs);
            }
        }
    }

    public void pause() {
        videoPlayOnPauseUtil.pause();
        // The player is touched only after it is initialised; the helper's pause state is recorded
        // either way.
        if (proxyVideoView.isInitPlayer()) {
            proxyVideoView.getMyPlayer().pause();
        }
    }

    public void stop() {
        videoPlayOnPauseUtil.pause();
        if (proxyVideoView.isInitPlayer()) {
            proxyVideoView.getMyPlayer().stop();
        }
    }

    /**
     * 播放网络中的视频资源 (点播)
     */
    private void startPlayNetKey(String key, String name, int position, int startPlayMs) {

        if (proxyVideoView.isPlaying()) {
            proxyVideoView.pause();
        }
        proxyVideoView.switchPlayer(1);

        if (proxyVideoView.getCtrlPanel() != null) {
            proxyVideoView.getCtrlPanel().setPlayBtn(0);
        }

        videoPlayOnPauseUtil.play();
        if (!videoPlayOnPauseUtil.isNeedPlay()) {
            return;
        }
        // The network sample is built directly from name and key, unlike the id path, which goes
        // through VideoSampleUtil.
        Samples.Sample sample = new Samples.Sample(name, key);
        proxyVideoView.setSample(sample);
        proxyVideoView.isAttachedToWindow();
        // A sample whose uri is empty after construction is set on the view but never started.
        if (TextUtils.isEmpty(sample.uri)) {
            //没有得到播放地址

            return;
        }
        if (startPlayMs < 0) {
            proxyVideoView.startPlay();
        } else {
            proxyVideoView.play(startPlayMs);
        }
    }
}
