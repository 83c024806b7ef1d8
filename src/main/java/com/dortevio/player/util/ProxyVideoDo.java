/*
 * Drives one ProxyVideoView through VideoPlayOnPauseUtil. Start methods call its play(), pause and
 * stop call its pause(), and a url reply starts the player only while isNeedPlay() holds. The
 * currentCall field ties each reply to its request; it is cleared when a local file starts, when a
 * reply is handled and on stop. Building the first instance in the process also runs a one-time
 * ExoFacade setup and avy disk scan.
 */
package com.dortevio.player.util;

import android.text.TextUtils;
import android.view.View;

import com.selvotec.Callback;
import com.selvotec.Response;
import com.dortevio.exoplayer2.ExoFacade;
import com.dortevio.netcall.NoahCall;
import com.dortevio.player.ProxyVideoView;
import com.dortevio.player.Samples;
import com.dortevio.player.call.CallPlayerUrlById;
import com.dortevio.player.call.CallPlayerUrlByKey;
import com.dortevio.player.call.bean.BeanPlayerUrl;
import com.dortevio.teachingvideo.avyplayer.AvySearch;
import com.dortevio.teachingvideo.utils.VideoPlayOnPauseUtil;
import com.dortevio.teachingvideo.utils.VideoSampleUtil;

/**
 * Starts videos in a ProxyVideoView. A key with a local avy file plays it in player 2; otherwise,
 * and for ids, the play url is asked from the server (CallPlayerUrlByKey / CallPlayerUrlById, which
 * also store it in video_net) and played in player 1. Only the latest request may start playback.
 */
public class ProxyVideoDo {

    private ProxyVideoView proxyVideoView;
    private VideoPlayOnPauseUtil videoPlayOnPauseUtil;
    /** 最近一次请求，回来的旧请求不再播放 */
    private NoahCall currentCall;

    /** 进程内只做一次：读出自动缓存开关，在后台扫描本地 avy 视频 */
    private static boolean sInited;

    public ProxyVideoDo(ProxyVideoView proxyVideoView) {
        this.proxyVideoView = proxyVideoView;
        videoPlayOnPauseUtil = new VideoPlayOnPauseUtil(proxyVideoView);
        // Every constructor goes through initOnce, but the static flag lets only the first call do
        // the work.
        initOnce();
    }

    /**
     * Synchronized on the class, so views built on two threads cannot both start the scan.
     */
    private static synchronized void initOnce() {
        if (sInited) {
            return;
        }
        // The flag is set before the work, so if ExoFacade.init throws, later instances will not
        // retry.
        sInited = true;
        ExoFacade.init();
        AvySearch.searchDisk(AvySearch.getDefaultDirs());
    }

    /**
     * 播放网络视频
     *
     * @param ratio       清晰度
     * @param startPlayMs 小于 0 时从头播放
     */
    public void startPlayId(final int id, int ratio, final int startPlayMs) {
        // Switches to player 1 and sets the play button to state 0 before the url is known; unlike
        // startPlayKey, this does not clear point tags or pause a running video.
        proxyVideoView.switchPlayer(1);
        if (proxyVideoView.getCtrlPanel() != null) {
            proxyVideoView.getCtrlPanel().setPlayBtn(0);
        }
        // Marks playback as wanted before the request. A pause() that arrives while the request is
        // in flight clears this and keeps the reply from starting the video.
        videoPlayOnPauseUtil.play();
        requestUrl(new CallPlayerUrlById(id, ratio), id, startPlayMs);
    }

    /**
     * 按视频 key 播放：本地有 avy 文件就播本地，否则播网络视频
     */
    public void startPlayKey(String key, int ratio, int startPlayMs) {
        String path = AvySearch.getPath(key);
        if (proxyVideoView.getCtrlPanel() != null) {
            // The previous video's point tags and pause overlays are removed before either branch,
            // because they belong to that video.
            proxyVideoView.getCtrlPanel().getLlVideoTag().removeAllViews();
            proxyVideoView.getCtrlPanel().getRlPointPause().removeAllViews();
        }
        // A video that is still playing is paused before switching; one already stopped is left
        // alone.
        if (proxyVideoView.isPlaying()) {
            proxyVideoView.pause();
        }
        if (TextUtils.isEmpty(path)) {
            proxyVideoView.switchPlayer(1);
            if (proxyVideoView.getCtrlPanel() != null) {
                proxyVideoView.getCtrlPanel().setPlayBtn(0);
            }
            videoPlayOnPauseUtil.play();
            requestUrl(new CallPlayerUrlByKey(key, ratio), key, startPlayMs);
        } else {
            // Clearing currentCall makes any url reply still in flight return early, so a late
            // network answer cannot replace the local file.
            currentCall = null;
            proxyVideoView.switchPlayer(2);
            // 本地avy的key作为了id
            Samples.Sample sample = VideoSampleUtil.newSample(key, path);
            proxyVideoView.setSample(sample);
            start(startPlayMs);
        }
    }

    private void requestUrl(final NoahCall call, final Object videoId, final int startPlayMs) {
        // Set before call(), so a reply delivered synchronously is still recognised as current.
        currentCall = call;
        call.call(new Callback() {
            @Override
            public void onResp(Response response) {
                // Compares by reference. A newer requestUrl, a local start or stop() has replaced
                // or cleared currentCall, so this reply is ignored.
                if (currentCall != call) {
                    return;
                }
                // Cleared once handled, so startWhenAttached can tell that no newer request began
                // in the meantime.
                currentCall = null;
                BeanPlayerUrl bean = response.isSuccess() ? (BeanPlayerUrl) response.getBean() : null;
                String url = bean == null || bean.getValue() == null ? null : bean.getValue().getUrl();
                // 请求失败时用 video_net 中缓存的地址
                Samples.Sample sample = VideoSampleUtil.newSample(videoId, url);
                proxyVideoView.setSample(sample);
                // With no url from either the server or the cache, the control panel shows an
                // exception view whose code depends on whether the device has a network
                // connection.
                if (TextUtils.isEmpty(sample.uri)) {
                    if (proxyVideoView.getCtrlPanel() != null) {
                        proxyVideoView.getCtrlPanel().setExceptionView(PlayerNetUtil.isNetConnect(proxyVideoView.getContext()) ? 4 : 2, "");
                    }
                    return;
                }
                // If playback is no longer wanted, the sample is still set but nothing starts.
                if (videoPlayOnPauseUtil.isNeedPlay() && proxyVideoView.isAttachedToWindow()) {
                    start(startPlayMs);
                } else if (videoPlayOnPauseUtil.isNeedPlay()) {
                    // 地址先于窗口到达时，等视图挂上窗口再播放
                    startWhenAttached(sample, startPlayMs);
                }
            }
        });
    }

    private void startWhenAttached(final Samples.Sample sample, final int startPlayMs) {
        proxyVideoView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removed before anything else, so this listener runs on the next attach only and
                // a later attach never replays the start.
                v.removeOnAttachStateChangeListener(this);
                // 期间没有新的请求且仍需播放
                if (currentCall == null && proxyVideoView.getSample() == sample && videoPlayOnPauseUtil.isNeedPlay()) {
                    start(startPlayMs);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void start(int startPlayMs) {
        // A negative value starts from the beginning with startPlay. 0 or more goes through
        // play(ms), so 0 also uses play.
        if (startPlayMs < 0) {
            proxyVideoView.startPlay();
        } else {
            proxyVideoView.play(startPlayMs);
        }
    }

    public void pause() {
        // Clears the wish to play first, so a url reply still in flight will not start the video;
        // the player is only touched when already initialised.
        videoPlayOnPauseUtil.pause();
        if (proxyVideoView.isInitPlayer()) {
            proxyVideoView.getMyPlayer().pause();
        }
    }

    public void stop() {
        videoPlayOnPauseUtil.pause();
        // Unlike pause, this also drops currentCall, so a pending reply neither sets a sample nor
        // shows an error view.
        currentCall = null;
        if (proxyVideoView.isInitPlayer()) {
            proxyVideoView.getMyPlayer().stop();
        }
    }
}
