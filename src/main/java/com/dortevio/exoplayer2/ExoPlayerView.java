/*
 * Wraps an ExoPlayer PlayerView in a FrameLayout and implements IMyPlayer. It forwards play, seek,
 * speed, point and screen-mode requests to an ExoPlayerMultiDo, a PlayerCastDo and a control
 * panel. A play request is mapped through the time slot and passes a network check before
 * playInternal plays locally, seeks, or hands over to casting. Player state callbacks reach
 * onPlayerStateChanged, which drives the loading and exception views, keep-screen-on, play-time
 * recording and the VideoPlayHandler loop. That loop polls the position and feeds subtitles,
 * exercise points, range and reach-time listeners. The multi-player helper can swap in a
 * pre-buffered PlayerView, and the swap moves this view's shared helpers and layout onto it.
 */
package com.dortevio.exoplayer2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.dortevio.exoplayer2.play.ExoPlayerMultiDo;
import com.dortevio.exoplayer2.play.IExoPlayerDo;
import com.dortevio.knowledge.R;
import com.dortevio.player.NoahPlayer;
import com.dortevio.player.Samples;
import com.dortevio.player.cast.PlayerCastDo;
import com.dortevio.player.util.ContextUtil;
import com.dortevio.player.util.HandlerUtil;
import com.dortevio.player.util.MyPreferences;
import com.dortevio.player.util.NavigationBarUtil;
import com.dortevio.player.util.PlayTimeRecorder;
import com.dortevio.player.util.PlayTimeSlotUtil;
import com.dortevio.player.util.PlayerDragAbleUtil;
import com.dortevio.player.util.PlayerNetUtil;
import com.dortevio.player.util.ScreenShotUtil;
import com.dortevio.player.util.VideoSlotWatchTimeUtil;
import com.dortevio.player.util.VideoStatWrapUtil;
import com.dortevio.player.util.VideoWatchTimeUtil;
import com.dortevio.player.util.ViewUtil;
import com.dortevio.teachingvideo.utils.IMyPlayer;
import com.dortevio.teachingvideo.utils.IPlayActivity;
import com.dortevio.teachingvideo.utils.IPlayerCtrlPanel;
import com.dortevio.teachingvideo.utils.LoopHandler;
import com.dortevio.teachingvideo.utils.OseUtil;
import com.dortevio.teachingvideo.utils.PlayerCtrlPanel;
import com.dortevio.teachingvideo.utils.PlayerLog;
import com.dortevio.teachingvideo.utils.SplitScreenUtil;
import com.dortevio.teachingvideo.utils.VideoFullScreenLogic;
import com.dortevio.teachingvideo.utils.VideoHeadUtil;
import com.dortevio.teachingvideo.utils.VideoKeepScreenOn;
import com.dortevio.teachingvideo.utils.VideoPlayOnPauseUtil;
import com.dortevio.teachingvideo.utils.VideoPlayReachTimeUtil;
import com.dortevio.teachingvideo.utils.VideoRatioUtil;
import com.dortevio.teachingvideo.utils.VideoSettingUtil;
import com.dortevio.teachingvideo.utils.VideoUiUtil;
import com.dortevio.teachingvideo.widgets.videoexer.IVideoExerTimeDealer;
import com.dortevio.teachingvideo.widgets.videosubtitle.IVideoSubtitleView;
import com.dortevio.teachingvideo.widgets.videosubtitle.VideoSubtitleView;
import com.dortevio.videogesture.VideoGestureControlUtil;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The playerView field is replaced when the multi-player helper switches players, so the code
 * reads the field at the time of each call and does not keep its own copy.
 */
public class ExoPlayerView extends FrameLayout implements IMyPlayer {
    private Context context;
    /**
     * Created in init() around the inflated PlayerView; releasePlayer goes through
     * getAllPlayerDo() rather than this object directly.
     */
    private ExoPlayerMultiDo exoPlayerDo;
    private Samples.Sample sample;
    /**
     * Told play() when playback is requested, reallyPlay() only once the player reports
     * STATE_READY with playWhenReady, pause() on pause, stop and release, and cancel() before the
     * mobile-data dialog is shown.
     */
    private VideoPlayOnPauseUtil videoPlayOnPauseUtil = new VideoPlayOnPauseUtil(this);
    private IPlayerCtrlPanel mPlayerCtrlPanel;
    private PlayerView playerView;
    private PlayerCastDo playerCastDo;
    private VideoKeepScreenOn keepScreenOn;
    private VideoGestureControlUtil videoGestureControlUtil;
    private VideoSubtitleView mSubtitleView;
    /**
     * Polled by VideoPlayHandler with the current position; listeners are registered per id
     * through setOnReachPointListener.
     */
    private VideoPlayReachTimeUtil videoPlayReachTimeUtil = new VideoPlayReachTimeUtil();

    private OnControlPanelListener onControlPanelListener;
    /**
     * customPlayerCastListener belongs to the caller; myPlayerCastListener is the forwarder
     * registered with PlayerCastDo and calls it only when it is non-null, so the caller can
     * replace or clear it without registering again.
     */
    private OnPlayerCastListener customPlayerCastListener;
    private OnPlayerCastListener myPlayerCastListener;
    private OnVideoSizeChangeListener onVideoSizeChangeListener;
    private OnFullScreenPlayListener onFullScreenPlayListener;

    private OnPlayerListener mOnPlayerListener;
    /**
     * Notified after mOnPlayerListener; passing null for a key removes that key, so every stored
     * value is non-null.
     */
    private Map<String, OnPlayerListener> onPlayerListenerMap = new HashMap<>();
    /**
     * Built by a field initializer with this view, but it holds only a weak reference back to it.
     */
    private VideoPlayHandler mVideoPlayHandler = new VideoPlayHandler(this);
    private OnEndListenerEx mMyOnEndListener;
    /**
     * Screen mode stored by resetScreenType: 1 selects the full-screen layout and 0 the scaled
     * small layout; the delayed runnable reads it again.
     */
    private int type = 0;
    /**
     * End-button state applied by doPlayEnd; -1 means none was set, and doPlayEnd then uses 2.
     */
    int state = -1;
    /**
     * Scale factors for the small-screen layout, replaced by setSmallScreenWH and used by
     * resetScreenType and the delayed runnable.
     */
    private float vdScaleX = IMyPlayer.getVdWidthS();
    private float vdScaleY = IMyPlayer.getVdHeightS();

    /**
     * Set only by setVideoPoint; freshChangeReange reads these values as ascending range
     * boundaries.
     */
    private int[] mVideoPoint;
	private OnRangeListener mOnRangeListener = null;
    /**
     * Last range reported to mOnRangeListener; -1 until the first report, so the first tick that
     * has points and a listener always reports.
     */
    private int mCurrentVideoReange = -1;
    private Map<String, OnEndListenerEx> onPlayEndListenerMap = new HashMap<>();
    /**
     * Last playbackState seen by onPlayerStateChanged, so that STATE_ENDED is handled once per
     * transition.
     */
    private int savePlaybackState = -1;
    /**
     * When false, touches skip the gesture helper and a down event only clicks the PlayerView; the
     * double-tap handler checks it as well.
     */
    private boolean isGestureEnable = true;
    private MyOnNavigationBarListener onNavigationBarListener;


    /**
     * uicontroller 是否可以充满全屏
     */
    private Boolean isCanFillScreen;

    /**
     * Each constructor calls init() after super, and by then all field initializers of this class
     * have already run.
     */
    public ExoPlayerView(Context context) {
        super(context);
        init( );
    }

    public ExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init( );
    }

    public ExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init( );
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void setOnPlayerCastListener(OnPlayerCastListener l) {
        this.customPlayerCastListener = l;
    }

    @Override
    public void play(long time) {
        // The requested time is mapped through the play-time slot first. When a cast view exists,
        // local playback is skipped, and the mapped time goes to the cast only if it is actually
        // casting.
        long newPlayTime = playTimeSlotUtil.getNewPlayTime(time);
        if (playerCastDo.getPlayerCastView() != null) {
            if (playerCastDo.isCasting()) {
                playerCastDo.jumpPlay(newPlayTime);
            }
            return;
        }
        tryPlayWithNet(newPlayTime, false, false);
    }

    @Override
    public void jumpPlay(long time) {
        // Unlike play(long), the time is not mapped through the slot and no cast-view check is
        // made; playInternal's jump branch seeks and then also passes the time to the cast helper.
        tryPlayWithNet(time, false, true);
    }

    @Override
    public void startPlay() {
        // Starts from 0, or from the head-skip position when head skipping is on. A negative head
        // position is clamped to 0, and only a positive one counts as a head skip: -1 gives
        // position 0 and no jump-head toast.
        int pos = 0;
        boolean isJumpHead = false;
        if (VideoHeadUtil.isJumpHead()) {
            Samples.Sample sample = getSample();
            pos = VideoHeadUtil.getJumpHeadPosBySample(sample);
            pos = pos < 0 ? 0 : pos;
            isJumpHead = pos > 0;
        }
        // Without a URL the player is released instead of started.
        if (TextUtils.isEmpty(exoPlayerDo.getUrl())) {
            releasePlayer();
            //设置画面不能播放提示
            getCtrlPanel().setExceptionView(4, null);
        } else {
            // The head position is mapped into the play-time slot before the network check.
            tryPlayWithNet(playTimeSlotUtil.getNewPlayTime(pos), isJumpHead, false);
        }
    }

    /**
     * Weak, so a dismissed dialog can be collected; used only to avoid stacking a second
     * data-usage dialog.
     */
    private WeakReference<Dialog> netFlowDialogRef;

    // On mobile data, asks for confirmation before playing unless already playing.
    private void tryPlayWithNet(final long time, final boolean isHeadTime, final boolean isJump) {
        // On Wi-Fi this plays at once. On mobile data it plays at once only if already playing;
        // otherwise it shows the dialog whose confirm runs this runnable. With no connection it
        // still runs, so playInternal can show the network error.
        final Runnable playRunnable = new Runnable() {
            @Override
            public void run() {
                playInternal(time, isHeadTime, isJump);
            }
        };
        if (PlayerNetUtil.isWifiConnect(context)) {
            playRunnable.run();
        } else if (PlayerNetUtil.isNetConnect(context)) {
            if (isPlaying()) {
                playRunnable.run();
            } else {
                // A dialog is shown only when none is referenced, the old one was collected, or it
                // is no longer showing; otherwise the request is dropped, not queued.
                if (netFlowDialogRef == null || netFlowDialogRef.get() == null || !netFlowDialogRef.get().isShowing()) {
                    // The pause util is cancelled before the dialog appears; play() on it is
                    // called again only when the confirm reaches playInternal.
                    videoPlayOnPauseUtil.cancel();
                    Dialog tmp = PlayerNetUtil.showNetFlowOnce(context, new Runnable() {
                        @Override
                        public void run() {
                            playRunnable.run();
                        }
                    }, null);
                    // showNetFlowOnce may return null, and then the previous reference is kept.
                    if (tmp != null) {
                        this.netFlowDialogRef = new WeakReference<>(tmp);
                    }
                }
            }
        } else {
            playRunnable.run();
        }
    }

    private void playInternal(long time, boolean isHeadTime, boolean isJump) {
        // Read before exoPlayerDo.play runs, so it names the video already being cast.
        final String idPlaying = playerCastDo.getVideoIdCasting();
        // The play button is set to state 0 even when sample is null and the method returns.
        getCtrlPanel().setPlayBtn(0);

        if (sample == null) {
            return;
        }

        String idMySample;
        // Builds a string id from videoIdStr or the numeric videoId so it can be compared with
        // idPlaying as strings.
        if (sample.isStringId()) {
            idMySample = sample.videoIdStr;
        } else {
            idMySample = String.valueOf(sample.videoId);
        }
        // Seeks in place without re-preparing. A non-negative time seeks in the current window. A
        // negative time restarts from the default position only when playback has ended: -1 after
        // STATE_ENDED seeks to C.TIME_UNSET, and -1 mid-video changes nothing. The polling loop
        // restarts only when a local player exists, but the cast helper is told in both cases.
        if (isJump) {
            Player player = exoPlayerDo.getPlayer();
            if (player != null) {
                if (time >= 0) {
                    player.seekTo(player.getCurrentWindowIndex(), time);
                } else {
                    if (player.getPlaybackState() == Player.STATE_ENDED) {
                        player.seekTo(player.getCurrentWindowIndex(), C.TIME_UNSET);
                    }
                }
                mVideoPlayHandler.sendMsgStart();
            }

            playerCastDo.jumpPlay(time);
            return;
        }
        // Normal path: the pause util is marked playing and the local player starts at time before
        // any decision to cast is made.
        videoPlayOnPauseUtil.play();
        exoPlayerDo.play(time);
        // Casting resumes when the float button started casting of this same video, or when the
        // cast view is already showing; in both cases the head toast and URL checks below are
        // skipped.
        if (playerCastDo.isFromFloatBtn() && idPlaying != null && idPlaying.equals(idMySample)) {
            startCast();
            return;
        }
        if (playerCastDo.isCastViewShowing()) {
            startCast();
            return;
        }
        // The jump-head toast appears only for a head skip when no cast view exists.
        if (isHeadTime && playerCastDo.getPlayerCastView() == null) {
            VideoHeadUtil.showJumpHeadToast(this);
        }

        // The empty-URL report comes after play() was attempted; with no network the report is
        // exception view 2, otherwise 6.
        if (TextUtils.isEmpty(exoPlayerDo.getUrl())) {
            if (!PlayerNetUtil.isNetConnect(getContext())) {
                //网络连接失败
                getCtrlPanel().setExceptionView(2, null);
            } else {
                //url为空
                getCtrlPanel().setExceptionView(6, null);
            }
        }
    }

    @Override
    public int getRootId() {
        return R.id.exo_root;
    }

    @Override
    public boolean isPlaying() {
        return exoPlayerDo.isPlaying();
    }

    @Override
    public void setSmallScreenWH(int w, int h) {
        vdScaleX = IMyPlayer.getVdScaleW(w);
        vdScaleY = IMyPlayer.getVdScaleH(h);
    }

    @Override
    public void setOnVideoSizeChangeListener(OnVideoSizeChangeListener onVideoSizeChangeListener) {
        this.onVideoSizeChangeListener = onVideoSizeChangeListener;
    }

    /**
     * @return 返回计算后的画面位置，但不包含播放器的 left，top
     */
    @Override
    public Rect getVideoRect() {
        // Computed anew from this view's size, the video view's reported size and videoGravity;
        // refreshVideoRect keeps the last reported value.
        return IMyPlayer.calcRect(getWidth(), getHeight(), playerView.getVideoViewW(), playerView.getVideoViewH(), videoGravity);
    }

    @Override
    public long getDuration() {
        return exoPlayerDo.getDuration();
    }

    @Override
    public void setAutoDownload(boolean isAutoDownload) {
        exoPlayerDo.setAutoDownload(isAutoDownload);
    }

    @Override
    public Bitmap getFrameBitmap() {
        return exoPlayerDo.getFrameBitmap();
    }

    @Override
    public void setVideoGravity(int gravity) {
        // The same gravity is a no-op, so it causes no relayout and no size-change callback.
        if (videoGravity == gravity) {
            return;
        }
        videoGravity = gravity;
        refreshVideoRect();
    }

    @Override
    public int getVideoGravity() {
        return videoGravity;
    }

    @Override
    public boolean isCanFillScreen() {
        // A non-null value set through setCanFillScreen wins; null falls back to
        // NoahPlayer.isCanFillScreen().
        if (isCanFillScreen != null) {
            return isCanFillScreen;
        }
        return NoahPlayer.isCanFillScreen();
    }

    @Override
    public void setCanFillScreen(Boolean isCanFillScreen) {
        this.isCanFillScreen = isCanFillScreen;
        // Refreshes the fill-screen button so it shows the new value; skipped when the panel has
        // no video setting.
        VideoSettingUtil videoSettingUtil = getCtrlPanel().getVideoSetting();
        if (videoSettingUtil != null) {
            videoSettingUtil.refreshFillScreenBt();
        }
    }

    @Override
    public void setFillScreenPlay(boolean isFullScreen) {
        exoPlayerDo.setFillScreenPlay(isFullScreen);
    }

    @Override
    public boolean isFillScreenPlay() {
        return exoPlayerDo.isFillScreenPlay();
    }


    private void refreshClassPractice(long position) {
        // Passes the position, cast to int, to the exercise time dealer if the panel has one;
        // called on each loop tick.
        IVideoExerTimeDealer videoExerTimeDealer = mPlayerCtrlPanel.getVideoExerTimeDealer();
        if (videoExerTimeDealer == null) {
            return;
        }
        videoExerTimeDealer.setPosition((int) position);
    }

    public void doPlayEnd() {
        // Hides loading, stops the polling loop and lets the screen turn off, then notifies the
        // single end listener before the keyed ones.
        mPlayerCtrlPanel.setVisibilityLoading(View.GONE);
        mVideoPlayHandler.sendMsgStop();
        keepScreenOn.keepScreen(false);
        if (mMyOnEndListener != null) {
            mMyOnEndListener.onEnd();
        }

        Collection<OnEndListenerEx> onEndListeners = onPlayEndListenerMap.values();
        for (OnEndListenerEx onEndListener : onEndListeners) {
            if (onEndListener != null) {
                onEndListener.onEnd();
            }
        }

        // The end button is set unless the context is an IPlayActivity whose getFromApp()
        // OseUtil.isFromOse accepts; a null or non-activity context also gets it. Without a prior
        // setOnEndBtnState call the state is 2.
        if (context == null || !(context instanceof IPlayActivity) || !OseUtil.isFromOse(((IPlayActivity) context).getFromApp())) {
            IPlayerCtrlPanel playerCtrlPanel = mPlayerCtrlPanel;
            int newState = 2;
            if (state != -1) {
                newState = state;
            }
            playerCtrlPanel.setPlayBtn(newState);
        }
    }

    @Override
    public void setCtrlShowAble(boolean isShowEnable) {
        // Disabling hides the controller and the cast icon first; enabling does not make the cast
        // icon visible again.
        if (!isShowEnable) {
            showController(isShowEnable);
            getCtrlPanel().getCastIv().setVisibility(View.GONE);
        }
        playerView.setShowControllerEnable(isShowEnable);
        getCtrlPanel().setEnable(isShowEnable);
    }

    @Override
    public void setGestureEnable(boolean isShowEnable) {
        isGestureEnable = isShowEnable;
    }

    @Override
    public void setPlayerCastEnable(boolean enable) {
        playerCastDo.setPlayerCastEnable(enable);
    }

    @Override
    public boolean isPlayerCastEnable() {
        // Returns false while no cast helper exists.
        if (playerCastDo == null) {
            return false;
        }
        return playerCastDo.isPlayerCastEnable();
    }

    @Override
    public void startCast() {
        // The cast UI is placed in frontArea, which refreshFrontAreaRect lays over the video rect.
        playerCastDo.startCast(frontArea);
    }

    @Override
    public boolean isCastViewShowing() {
        return playerCastDo.isCastViewShowing();
    }

    @Override
    public void pause() {
        videoPlayOnPauseUtil.pause();
        exoPlayerDo.pause();
    }

    @Override
    public void resetScreenType(int type) {
        // Stores the mode for the delayed runnable. On an IPlayActivity host, root is laid out at
        // once and the PlayerView 50 ms later, and any pending run is removed first so only the
        // last mode applies. Modes other than 0 and 1 only cancel the pending run.
        this.type = type;

        if (context instanceof IPlayActivity) {
            HandlerUtil.getMainH().removeCallbacks(resetPlayerScreenTypeRunnable);
            if (type == 1) {
                VideoUiUtil.resetFullScreenView(root);
                HandlerUtil.getMainH().removeCallbacks(resetPlayerScreenTypeRunnable);
                HandlerUtil.getMainH().postDelayed(resetPlayerScreenTypeRunnable, 50);
            } else if (type == 0) {
                VideoUiUtil.resetView(root, vdScaleX, vdScaleY);
                HandlerUtil.getMainH().removeCallbacks(resetPlayerScreenTypeRunnable);
                HandlerUtil.getMainH().postDelayed(resetPlayerScreenTypeRunnable, 50);
            }
        } else {
            //多窗口状态
            SplitScreenUtil.isInMultiWindowMode(getContext());
        }
    }

    @Override
    public int getScreenType() {
        return 0;
    }

    @Override
    public void setSample(Samples.Sample sample) {
        this.sample = sample;
        if (sample == null) {
            stop();
        } else {
            String url = sample.uri;
            exoPlayerDo.setStartAutoPlay(false);
            exoPlayerDo.setVideoKey(sample.videoIdStr);
            exoPlayerDo.setUrl(url);
            exoPlayerDo.preparePlayback();
            if (exoPlayerDo.isStartAutoPlay()) {
                videoPlayOnPauseUtil.play();
            }
            VideoRatioUtil.refreshRatio(this);
            playerCastDo.refreshView();
        }
        dragAbleUtil.setVideoKey(exoPlayerDo.getVideoKey());
    }

    @Override
    public Samples.Sample getSample() {
        return sample;
    }

    @Override
    public View getPlayerView() {
        return playerView;
    }

    @Override
    public void stop() {
        videoPlayOnPauseUtil.pause();
        exoPlayerDo.stop();
    }

    @Override
    public int replay() {
        // Restarts through startPlay, so the head skip, the empty-URL check and the network dialog
        // all apply; always returns 1.
        startPlay();
        return 1;
    }

    @Override
    public int play() {
        // Resumes from the current position, which play(long) maps through the time slot again.
        play(exoPlayerDo.getCurrentPosition());
        return 1;
    }

    @Override
    public long getPosition() {
        return exoPlayerDo.getCurrentPosition();
    }

    @Override
    public void setExamPoints(List<Integer> times) {
        // Null clears the colour points with an empty array; otherwise the list is copied into an
        // int array, so [30000, 90000] becomes {30000, 90000}.
        if (times == null) {
            exoPlayerDo.setColorPoint(new int[0]);
        } else {
            int[] timeArr = new int[times.size()];
            for (int i = 0; i < times.size(); i++) {
                timeArr[i] = times.get(i);
            }
            exoPlayerDo.setColorPoint(timeArr);
        }
    }

    @Override
    public void setOnReachPointListener(String id, VideoPlayReachTimeUtil.OnReachPosListener l) {
        videoPlayReachTimeUtil.setOnReachPointListener(id, l);
    }

    @Override
    public void setRectPoints(List<Integer> points) {
        // Unlike setExamPoints, null or an empty list leaves the existing circle points in place.
        if (points == null || points.isEmpty()) {
            return;
        }
        int[] timeArr = new int[points.size()];
        for (int i = 0; i < points.size(); i++) {
            timeArr[i] = points.get(i);
        }
        exoPlayerDo.setCirclePoint(timeArr);
    }

    @Override
    public void setPlaySpeed(float speed) {
        // Returns early without a helper; the play-time recorder is given the same speed as the
        // player.
        if (exoPlayerDo == null) {
            return;
        }
        exoPlayerDo.setPlaySpeed(speed);
        playTimeRecorder.setSpeedAll(speed);
    }

    @Override
    public void showController(boolean show) {
        exoPlayerDo.showController(show);
    }


    @Override
    public void setOnPlayerListener(OnPlayerListener onPlayerListener) {
        this.mOnPlayerListener = onPlayerListener;
    }

    @Override
    public void setOnPlayerListener(String key, OnPlayerListener mOnPlayerListener) {
        if (mOnPlayerListener == null) {
            onPlayerListenerMap.remove(key);
        } else {
            onPlayerListenerMap.put(key, mOnPlayerListener);
        }
    }

    /**
     * Called when the player reaches STATE_READY with playWhenReady; the single listener is
     * notified first, then each keyed one.
     */
    public void notifyPlayListener() {
        OnPlayerListener tmp = mOnPlayerListener;
        if (tmp != null) {
            tmp.onPlay();
        }
        Set<String> keys = onPlayerListenerMap.keySet();
        for (String key : keys) {
            tmp = onPlayerListenerMap.get(key);
            if (tmp != null) {
                tmp.onPlay();
            }
        }

    }

    @Override
    public void setOnEndListenerEx(OnEndListenerEx myOnEndListener) {
        mMyOnEndListener = myOnEndListener;
    }

    @Override
    public void setOnPlayEndListener(String key, OnEndListenerEx playEndListener) {
        if (playEndListener == null) {
            onPlayEndListenerMap.remove(key);
        } else {
            onPlayEndListenerMap.put(key, playEndListener);
        }
    }

    @Override
    public void setOnControlPanelListener(OnControlPanelListener l) {
        this.onControlPanelListener = l;
    }

    @Override
    public IPlayerCtrlPanel getCtrlPanel() {
        return mPlayerCtrlPanel;
    }

    @Override
    public void releasePlayer() {
        // Pauses the util, releases every underlying player held by the multi helper, then tells
        // the cast helper.
        videoPlayOnPauseUtil.pause();
        exoPlayerDo.getAllPlayerDo().releasePlayer();
        playerCastDo.onReleasePlayer();
    }

    @Override
    public View getView() {
        return root;
    }

    @Override
    public void hidePlayer() {
        // INVISIBLE keeps the layout space, and playback is not paused here.
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void showPlayer() {
        setVisibility(View.VISIBLE);
        // When casting came from the float button the view is only shown; otherwise local playback
        // resumes from the current position.
        if (playerCastDo.isFromFloatBtn()) {
            return;
        }
        play();
    }

    @Override
    public void unLockContrl() {

    }

    @Override
    public void setSeekAndPause() {

    }

    @Override
    public PointStruct getPlayTime() {
        // Only curTime is filled, with the position cast to int.
        IMyPlayer.PointStruct ss = new IMyPlayer.PointStruct();
        ss.curTime = (int) exoPlayerDo.getCurrentPosition();
        return ss;
    }

    @Override
    public void makePoint(SparseArray<PointStruct> list) {

    }

    @Override
    public void setOnEndBtnState(int state) {
        // Stored for doPlayEnd; the panel is not changed now.
        this.state = state;
    }

    @Override
    public IVideoSubtitleView getSubtitleView() {
        return mSubtitleView;
    }

    @Override
    public void setVideoExerPoints(int[] positions) {
        // Draws the points but does not store them, so range tracking follows only setVideoPoint.
        exoPlayerDo.setCirclePoint(positions);
    }

    @Override
    public void setVideoPoint(int[] positions) {
		// Kept by reference for freshChangeReange and also drawn as circle points.
		mVideoPoint = positions;
        exoPlayerDo.setCirclePoint(positions);
    }

 	@Override
    public void setOnChangeRangeListener(OnRangeListener onRangeListener) {
		mOnRangeListener = onRangeListener;
    }

    @Override
    public Bitmap screenshot() {
        return ScreenShotUtil.screenshot(context, getView());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With gestures on, the helper's result is returned and super is skipped. With gestures
        // off, a down event clicks the PlayerView and super still handles the event.
        if (isGestureEnable) {
            return videoGestureControlUtil.touch(event);
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                playerView.performClick();
            }
        }
        return super.onTouchEvent(event);
    }

    protected void onPlayerStateChanged(final boolean playWhenReady, final int playbackState) {
        final boolean isPlayStateChanged;
        // isPlayStateChanged is true only when playbackState differs from the last callback's; a
        // change of playWhenReady alone does not count.
        if (savePlaybackState == playbackState) {
            isPlayStateChanged = false;
        } else {
            isPlayStateChanged = true;
            savePlaybackState = playbackState;
        }

        //播放
        if (playbackState == Player.STATE_READY && playWhenReady) {
            // Timing starts only when the player is ready and playing.
            playTimeRecorder.setStartTimeAll(SystemClock.elapsedRealtime());
        } else {
            // Every other callback, repeated ones included, calls recordAll and then
            // saveDayPlayTime, which consumes the day_data recorder.
            playTimeRecorder.recordAll();
            saveDayPlayTime();
        }

        // Fills a missing total duration from the player; a sample with a positive total keeps it.
        if (sample != null && sample.totalDuration <= 0) {
            sample.totalDuration = exoPlayerDo.getDuration();
        }
        if (playWhenReady && playbackState == Player.STATE_READY) {
            // Ready and playing: clears the pause-point overlays, hides loading, sets the play
            // button, starts the polling loop and marks real play before the listeners hear of it.
            mPlayerCtrlPanel.getRlPointPause().removeAllViews();
            mPlayerCtrlPanel.setVisibilityLoading(View.GONE);
            mPlayerCtrlPanel.setPlayBtn(0);
            mVideoPlayHandler.sendMsgStart();
            videoPlayOnPauseUtil.reallyPlay();
            keepScreenOn.keepScreen(true);
            PlayerLog.dd("~onStateChanged STATE_READY!");
            notifyPlayListener();
        } else {
            if (playbackState == Player.STATE_ENDED) {
                // A repeated STATE_ENDED returns here, after the time recording above has already
                // run, so doPlayEnd runs once per transition.
                if (!isPlayStateChanged) {
                    return;
                }
                doPlayEnd();
                PlayerLog.dd("~onStateChanged STATE_ENDED!");
            } else if (!playWhenReady) {
                // Not set to play, whether preparing, buffering or ready: polling stops and the
                // screen may turn off.
                mVideoPlayHandler.sendMsgStop();
                keepScreenOn.keepScreen(false);
                PlayerLog.dd("~onStateChanged Prepare or Buffering! not play when ready! playbackState " + playbackState);
            } else {//playWhenReady && (playbackState == Player.STATE_BUFFERING || playbackState == Player.STATE_IDLE)
                // Wants to play but is buffering or idle. Buffering shows the loading view. Idle
                // shows exception view 2 with no network, or 5 when the PlayerView holds a
                // playback error; idle with network and no error shows nothing new.
                keepScreenOn.keepScreen(false);
                if (playbackState == Player.STATE_BUFFERING) {
                    mPlayerCtrlPanel.setVisibilityLoading(View.VISIBLE);
                } else if (playbackState == Player.STATE_IDLE) {
                    if (!PlayerNetUtil.isNetConnect(context)) {
                        mPlayerCtrlPanel.setExceptionView(2, "");
                    } else if (playerView.getPlaybackError() != null) {
                        //播放器内核播放错误后会进入STATE_IDLE状态，需要提示用户，否则一直是黑屏状态。
                        mPlayerCtrlPanel.setExceptionView(5, "播放失败");
                    }
                }
                mVideoPlayHandler.sendMsgStop();
                PlayerLog.dd("~onStateChanged Prepare or Buffering! state " + playbackState);
            }
        }
        // Reached for every state except a repeated ENDED; buffering and ready each set their
        // exception view, and the other states leave it as it is.
        if (playbackState == Player.STATE_BUFFERING) {//加载时
            mPlayerCtrlPanel.setExceptionView(1, null);
        } else if (playbackState == Player.STATE_READY) {//播放成功
            mPlayerCtrlPanel.setExceptionView(3, null);
        }
    }

    /**
     * The layout is inflated into this view first, so every findViewById below depends on it.
     */
    private void init() {
        context = getContext();
        inflate(getContext(), R.layout.exo2, this);

        setId(R.id.exo_root);
        exo2ParentView = findViewById(R.id.exo2_parent);
        frontArea = findViewById(R.id.exo2_front_area);
        matchArea = findViewById(R.id.exo2_match_area);

        root = this;
        // The PlayerView gets the shared pause, slot and drag helpers before the multi helper is
        // built around it; onChangePlayerDo repeats this for any replacement view.
        playerView = findViewById(R.id.exo2_player);
        playerView.setVideoPlayOnPauseUtil(videoPlayOnPauseUtil);
        playerView.setPlayTimeSlotUtil(playTimeSlotUtil);
        playerView.setDragAbleUtil(dragAbleUtil);
        mSubtitleView = findViewById(R.id.video_subtitle_view);
        exoPlayerDo = new ExoPlayerMultiDo(getContext(), playerView);
        exoPlayerDo.setEventListener(new ExoEventListener(this));
        exoPlayerDo.setOnShowControllerListener(controllerShowListener);
        exoPlayerDo.setNeedRequestPermission(false);

        // The panel goes into frontArea so it sits over the video rect; its bottom bar starts
        // hidden and then follows controllerShowListener.
        mPlayerCtrlPanel = new PlayerCtrlPanel(context);
        mPlayerCtrlPanel.addPanelToParent(frontArea);
        mPlayerCtrlPanel.getMyPlayer(this);
        mPlayerCtrlPanel.setVisibilityBottom(View.GONE);

        playerCastDo = new PlayerCastDo(getContext(), this);
        playerCastDo.setOnPlayerCastListener(myPlayerCastListener);
        keepScreenOn = new VideoKeepScreenOn(getContext());

        mPlayerCtrlPanel.setOnReplayListener(new IPlayerCtrlPanel.OnReplayListener() {
            @Override
            public int OnReplay(View v) {
                return replay();
            }
        });

        videoGestureControlUtil = new VideoGestureControlUtil(context, this);
        // Scroll gestures read duration and position and seek through play(long), so the seeks
        // pass through the time-slot mapping and the cast check.
        videoGestureControlUtil.setOnVideoControlListener(new VideoGestureControlUtil.OnVideoControlListener() {
            @Override
            public double getScrollVideoLenth() {
                return getDuration();
            }

            @Override
            public double getScrollVideoPlayingIndex() {
                return getPosition();
            }

            @Override
            public void setScrollVideoPlayingIndex(double playingIndex) {
                play((long) playingIndex);
            }

            @Override
            public void onDoubleTap() {
                if (!isGestureEnable) {
                    return;
                }
                // Double-tap pauses through the helper directly, so unlike pause() the pause util
                // is not told.
                if (isPlaying()) {
                    exoPlayerDo.pause();
                } else {
                    play();
                }
            }

            @Override
            public void onSingleTap() {
                playerView.performClick();
            }

            @Override
            public Rect getVideoViewRect() {
                // Returns the part of this view visible on screen, or null when none of it is
                // visible.
                Rect videoRect = new Rect();
                boolean isVisibleRect = getGlobalVisibleRect(videoRect);
                if (!isVisibleRect) {
                    videoRect = null;
                }
                return videoRect;
            }
        });

        myPlayerCastListener = new OnPlayerCastListener() {
            @Override
            public void onStart() {
                if (customPlayerCastListener != null) {
                    customPlayerCastListener.onStart();
                }
            }

            @Override
            public void onFinish() {
                if (customPlayerCastListener != null) {
                    customPlayerCastListener.onFinish();
                }
            }

            @Override
            public void onComplete() {
                if (customPlayerCastListener != null) {
                    customPlayerCastListener.onComplete();
                }
            }
        };
        // Registered again now that the forwarder exists; the earlier call in this method passed
        // the field while it was still null.
        playerCastDo.setOnPlayerCastListener(myPlayerCastListener);
        playerView.setOnVideoSizeChangeListener(onSizeChangeListener);
        onNavigationBarListener = new MyOnNavigationBarListener(this);

        // These two keys are the ones consumed by submitPlayTimeStats and saveDayPlayTime.
        playTimeRecorder.registerRecorder("big_stats");
        playTimeRecorder.registerRecorder("day_data");
    }

    private void refreshFrontAreaRect(Rect videoRect) {
        // Skipped only when both sides are non-positive. A rect of (0, 60, 1080, 668) gives
        // leftMargin 0, topMargin 60, width 1080 and height 608, so the front area covers the
        // video exactly.
        if (videoRect.width() <= 0 && videoRect.height() <= 0) {
            return;
        }
        MarginLayoutParams lp = (MarginLayoutParams) frontArea.getLayoutParams();
        lp.leftMargin = videoRect.left;
        lp.topMargin = videoRect.top;
        lp.width = videoRect.width();
        lp.height = videoRect.height();
        frontArea.setLayoutParams(lp);
    }

    private void freshSubtitle(long position) {
        // Subtitles are updated only while the subtitle view is active.
        if (mSubtitleView.isActive()) {
            mSubtitleView.setPosition((int) position);
        }
    }

    private void freshChangeReange(long position) {
        // Range 0 means before the first point; otherwise the range is the count of points at or
        // before the position. With points {1000, 5000, 9000}, position 500 gives 0, 6000 gives 2
        // (1000 and 5000 pass, 9000 breaks) and 9000 gives 3. The listener hears only changes,
        // with two zero extra arguments.
        if (mOnRangeListener == null || mVideoPoint == null || mVideoPoint.length == 0) {
            return;
        }

        int range = 0;
        if (position >= mVideoPoint[0]) {
            range = 1;
            for (int i = 0; i < mVideoPoint.length; i ++) {
                if (mVideoPoint[i] > position) {
                    break;
                }
                range = i + 1;
            }
        }
        if (mCurrentVideoReange == -1 || mCurrentVideoReange != range) {
            mOnRangeListener.onPlayerChangeRange(range, 0, 0);
            mCurrentVideoReange = range;
        }
    }

    //////////////// 播放播放器控制类start///////////////////////////////////////////////////////////

    public static class VideoPlayHandler extends LoopHandler implements LoopHandler.OnLoopListener {

        /**
         * Weak, so the loop does not keep a detached view alive; once the view is collected, the
         * handler stops its own loop.
         */
        private WeakReference<ExoPlayerView> playerRef;

        public VideoPlayHandler(ExoPlayerView playerView) {
            this.playerRef = new WeakReference<>(playerView);
            setOnLoopListener(this);
        }

        @Override
        public void onLoopHandler() {
            ExoPlayerView player = playerRef.get();
            if (player == null) {
                sendMsgStop();
                return;
            }
            // A missing player instance also stops the loop; the next sendMsgStart restarts it.
            if (player.exoPlayerDo.getPlayer() == null) {
                PlayerLog.e("player is null!");
                sendMsgStop();
                return;
            }


            // The position is read once per tick, and the same value goes to the exercise dealer,
            // the subtitles, range tracking, the reach-time check and the slot check, in that
            // order.
            long position = player.exoPlayerDo.getCurrentPosition();
            player.refreshClassPractice(position);
            player.freshSubtitle(position);
			player.freshChangeReange(position);
            player.videoPlayReachTimeUtil.checkPos(position);
            player.playTimeSlotUtil.checkTime(position);
        }
    }
    //////////////// 播放播放器控制类end/////////////////////////////////////////////////////////////
    private ViewGroup exo2ParentView;
    /**
     * Laid over the video rect by refreshFrontAreaRect; holds the control panel, the cast UI and
     * the front view.
     */
    private ViewGroup frontArea;
    /**
     * Handed out through getMatchArea and not positioned by this class.
     */
    private ViewGroup matchArea;
    private View frontView;

    /**
     * Set to this view in init(); it is the target of the immediate screen-mode layout and is
     * returned by getView().
     */
    private ViewGroup root;

    @Override
    public void setFrontView(View newFrontView) {
        // Removes the previous front view and detaches the new one from any parent before adding
        // it to fill frontArea, so repeated calls leave one front view.
        ViewUtil.removeFromParent(frontView);
        ViewUtil.removeFromParent(newFrontView);
        frontView = newFrontView;

        int matchP = LayoutParams.MATCH_PARENT;
        frontArea.addView(newFrontView, new LayoutParams(matchP, matchP));
    }

    @Override
    public View getFrontView() {
        return frontView;
    }

    @Override
    public ViewGroup getMatchArea() {
        return matchArea;
    }

    public void prepareBuffer(final long... bufferCount) {
        // Accepts at most five buffer counts; more throws IllegalStateException before anything is
        // prepared. The listener below receives the players this creates.
        if (bufferCount.length > 5) {
            throw new IllegalStateException("bufferCount max num is 5");
        }
        exoPlayerDo.prepareBuffer(bufferCount, onChangePlayerDoListener);
    }

    private ExoPlayerMultiDo.OnChangePlayerDoListener onChangePlayerDoListener = new ExoPlayerMultiDo.OnChangePlayerDoListener() {
        @Override
        public void onPreparePlayerDo(IExoPlayerDo playerDo) {
            // A player prepared in the background gets its view attached to the parent now.
            preparePlayerDoIfNeed(playerDo);
        }

        @Override
        public void onChangePlayerDo(IExoPlayerDo playerDo) {
            // The replacement takes over the controller-enable flag, the shared helpers, the
            // current video rect and gravity, and is attached if it was not already.
            final PlayerView oldPlayerView = playerView;
            final PlayerView newPlayerView = playerDo.getPlayerView();
            // 设置新播放器的参数
            newPlayerView.setShowControllerEnable(oldPlayerView.isShowControllerEnable());
            newPlayerView.setVideoPlayOnPauseUtil(videoPlayOnPauseUtil);
            newPlayerView.setPlayTimeSlotUtil(playTimeSlotUtil);
            newPlayerView.setDragAbleUtil(dragAbleUtil);

            newPlayerView.setVideoRect(getVideoRect());
            newPlayerView.setVideoGravity(oldPlayerView.getVideoGravity());

            preparePlayerDoIfNeed(playerDo);

            // Layout params are copied from the old view before the field is switched.
            final FrameLayout.LayoutParams lp = new LayoutParams(oldPlayerView.getLayoutParams());

            // The field switches at once, so calls from here on reach the new view, while the old
            // view stays attached for another 30 ms; then it is removed and the new view takes its
            // params, id and size listener.
            playerView = newPlayerView;
            HandlerUtil.getMainH().postDelayed(new Runnable() {
                @Override
                public void run() {
                    newPlayerView.setLayoutParams(lp);
                    exo2ParentView.removeView(oldPlayerView);
                    newPlayerView.setId(R.id.exo2_player);
                    newPlayerView.setOnVideoSizeChangeListener(onSizeChangeListener);
                }
            }, 30);
        }
    };

    private void preparePlayerDoIfNeed(IExoPlayerDo playerDo) {
        final PlayerView oldPlayerView = playerView;
        PlayerView newPlayerView = playerDo.getPlayerView();
        // Being a child of the parent already means it was prepared, so nothing moves. Otherwise
        // the view is detached and added at index 0, below the other children, at the old view's
        // size with margins of that size minus one: an old view of 1080×608 gives margins 1079 and
        // 607.
        if (newPlayerView.getParent() == exo2ParentView) {
            return;
        }
        ViewUtil.removeFromParent(newPlayerView);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(oldPlayerView.getLayoutParams());
        lp.width = oldPlayerView.getWidth();
        lp.height = oldPlayerView.getHeight();
        lp.leftMargin = oldPlayerView.getWidth() - 1;
        lp.topMargin = oldPlayerView.getHeight() - 1;
        exo2ParentView.addView(newPlayerView, 0, lp);
    }

    @Override
    public void refreshVideoRect() {
        // The computed rect goes to the PlayerView and the front area every time, but the size
        // listener is told only when it differs from the cached rect; the top controls are then
        // laid out again.
        Rect videoRect = getVideoRect();
        playerView.setVideoRect(videoRect);
        refreshFrontAreaRect(videoRect);
        if (!this.videoRect.equals(videoRect)) {
            this.videoRect.set(videoRect);
            notifySizeChange(videoRect);
        }
        if (getCtrlPanel() != null) {
            getCtrlPanel().getView().findViewById(R.id.controllTop).requestLayout();
        }
    }

    /**
     * Last rect reported to the size listener; starts empty, so the first non-empty rect is
     * reported.
     */
    private Rect videoRect = new Rect();

    private void notifySizeChange(Rect videoRect) {
        if (onVideoSizeChangeListener != null) {
            onVideoSizeChangeListener.onVideoSizeChange(videoRect);
        }
    }

    private Runnable resetPlayerScreenTypeRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs 50 ms after resetScreenType and is skipped once the context is no longer alive;
            // any type other than 1 uses the scaled layout.
            if (!ContextUtil.isContextAlive(context)) {
                return;
            }
            if (type == 1) {
                VideoUiUtil.resetFullScreenView(playerView);
                playerView.requestLayout();
            } else {
                VideoUiUtil.resetView(playerView, vdScaleX, vdScaleY);
                playerView.requestLayout();
            }
        }
    };

    @Override
    public int getCtrlHeight() {
        // Uses the control view's measured height once it is laid out; before that, or when the
        // view is absent, it falls back to 90 dp, which is 270 px at density 3.
        View ctrlView = findViewById(R.id.exo_control_view);
        if (ctrlView != null && ctrlView.getHeight() != 0) {
            return ctrlView.getHeight();
        }
        return (int) (getContext().getResources().getDisplayMetrics().density * 90);
    }

    //供外部修改用
    @Override
    public void showCtrlTopGapColor(boolean show) {
        exoPlayerDo.showCtrlTopGapColor(show);
    }

    @Override
    public void setNeedRequestPermission(boolean needRequestPermission) {
        exoPlayerDo.setNeedRequestPermission(needRequestPermission);
    }

    @Override
    public void setCtrlFullScreenShow(boolean show) {
        getCtrlPanel().setFullScreenShowable(show);
    }

    @Override
    public void setCtrlDownloadShow(boolean show) {
        getCtrlPanel().showDownload(show);
    }

    private static class MyOnNavigationBarListener implements NavigationBarUtil.OnNavigationBarListener {

        private WeakReference<ExoPlayerView> exoPlayerViewRef;

        public MyOnNavigationBarListener(ExoPlayerView exoPlayerView) {
            exoPlayerViewRef = new WeakReference<>(exoPlayerView);
        }

        /**
         * Any show or hide of the navigation bar recomputes the video rect; nothing happens once
         * the view has been collected.
         */
        @Override
        public void onNavigationBarShow(boolean show) {
            if (exoPlayerViewRef == null || exoPlayerViewRef.get() == null) {
                return;
            }
            ExoPlayerView exoPlayerView = exoPlayerViewRef.get();
            exoPlayerView.refreshVideoRect();
        }
    }

    @Override
    public void setCtrlEndView(View view) {
        getCtrlPanel().replaceCenterView(view);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reapplies the stored screen mode on each attach and registers the navigation-bar
        // listener that onDetachedFromWindow removes.
        resetScreenType(new MyPreferences(context).getScreenType());
        NavigationBarUtil.addNavigationBarListener(ContextUtil.getActivity(this.getContext()), onNavigationBarListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Popups are dismissed before the view is detached.
        mPlayerCtrlPanel.dismissAllPopup();
        super.onDetachedFromWindow();
        NavigationBarUtil.removeNavigationBarListener(ContextUtil.getActivity(this.getContext()), onNavigationBarListener);
    }

    @Override
    public void setCtrlProgressTouchable(boolean touchable) {
        playerView.setCtrlProgressTouchable(touchable);
    }

    @Override
    public void setCtrlShowLoadingEnable(boolean enable) {
        getCtrlPanel().setLoadingViewEnable(enable);
    }

    @Override
    public boolean getCtrlProgressTouchable() {
        return playerView.getCtrlProgressTouchable();
    }

    @Override
    public void setCtrlBackShowable(boolean show) {
        getCtrlPanel().setBackShowable(show);
    }

    @Override
	public void setCtrlDragForwardAble(boolean dragForwardAble) {
		dragAbleUtil.setDragForwardAble(dragForwardAble);
	}

    @Override
    public void setPlayTimeSlot(int startTime, int endTime) {
        // The local slot util and the cast helper receive the same bounds.
        playTimeSlotUtil.setTimeSlot(startTime, endTime);
        playerCastDo.setPlayTimeSlot(startTime, endTime);
    }

    @Override
    public int[] getPlayTimeSlot() {
        return playTimeSlotUtil.getTimeSlotNotNull();
    }

    @Override
    public void performFullScreen(boolean fullScreen) {
        getCtrlPanel().performFullScreen(fullScreen);
    }

    @Override
    public void setFullScreenLogic(VideoFullScreenLogic videoFullScreenLogic) {
        mPlayerCtrlPanel.setFullScreenLogic(videoFullScreenLogic);
    }

    @Override
    public void onFullScreenPlay(boolean fullScreenPlay) {
        // The interface default runs before the caller's listener.
        IMyPlayer.super.onFullScreenPlay(fullScreenPlay);
        if (onFullScreenPlayListener != null) {
            onFullScreenPlayListener.onFullScreenPlay(fullScreenPlay);
        }
    }

    @Override
    public void setOnFullScreenListener(OnFullScreenPlayListener onFullScreenPlayListener) {
        this.onFullScreenPlayListener = onFullScreenPlayListener;
    }

    /**
     * Keyed play-time recorders; init registers big_stats and day_data.
     */
    private PlayTimeRecorder playTimeRecorder = new PlayTimeRecorder();

    @Override
    public void registerPlayTimeRecorder(String key) {
        playTimeRecorder.registerRecorder(key);
    }

    @Override
    public long consumePlayTime(String key) {
        return playTimeRecorder.consume(key);
    }

    @Override
    public long submitPlayTimeStats(int courseId, String courseName, String from) {
        // Takes the big_stats total. Only a non-zero total is submitted, and the total is returned
        // in both cases; the log divides by 1000, so 125000 is logged as 125.
        long play = playTimeRecorder.consume("big_stats");
        if (play != 0) {
            PlayerLog.e("submitPlayTime play(s):" + (play / 1000));
            submitPlayTimeBigData(courseId, courseName, from, play, null);
        } else {
            PlayerLog.e("submitPlayTime play(0s):" + play);
        }
        return play;
    }

    @Override
    public long submitPlayTimeStats(String from, Map<String, String> extraMap) {
        // Same as the course overload, but with no course (id -1 and an empty name) and with the
        // caller's extras passed on.
        long play = playTimeRecorder.consume("big_stats");
        if (play != 0) {
            PlayerLog.e("submitPlayTime play(s):" + (play / 1000));
            submitPlayTimeBigData(-1, "", from, play, extraMap);
        } else {
            PlayerLog.e("submitPlayTime play(0s):" + play);
        }
        return play;
    }

    @Override
    public long saveDayPlayTime() {
        // Consumes day_data and saves it, cast to int, both as the video's total and under the
        // current play-time slot.
        long play = playTimeRecorder.consume("day_data");
        VideoWatchTimeUtil.saveVideo(getSample(), (int) play);
        //分时间段记录视频播放时长
        VideoSlotWatchTimeUtil.saveVideo(getSample(), getPlayTimeSlot(), (int) play);
        return play;
    }

    private void submitPlayTimeBigData(int courseId, String courseName, String from, long play, Map<String, String> extraMap) {
        Samples.Sample sample = getSample();
        // Without a sample nothing is sent, although the caller has already consumed the time.
        if (sample == null) {
            return;
        }
        VideoStatWrapUtil.IEventKey.VideoPlay videoPlay = new VideoStatWrapUtil.IEventKey.VideoPlay();
        videoPlay.courseId = courseId;
        videoPlay.courseName = courseName;
        videoPlay.from = from;

        // A null videoIdStr means the numeric id is used and tagged int; otherwise the string id
        // is tagged String.
        if (sample.videoIdStr == null) {
            videoPlay.videoId = String.valueOf(sample.videoId);
            videoPlay.videoIdType = "int";
        } else {
            videoPlay.videoId = sample.videoIdStr;
            videoPlay.videoIdType = "String";
        }

        videoPlay.videoName = sample.name;
        videoPlay.duration = play;
        // start is now minus the time played, so 120000 played gives a start 120000 before end;
        // the two clock reads may differ slightly.
        videoPlay.start = System.currentTimeMillis() - play;
        videoPlay.end = System.currentTimeMillis();
        videoPlay.totalTime = getDuration();

        // submit
        VideoStatWrapUtil.submitData(getContext(), videoPlay, extraMap);
    }

    private PlayerControlView.VisibilityListener controllerShowListener = new PlayerControlView.VisibilityListener() {
        @Override
        public void onVisibilityChange(int visibility) {
            // The bottom panel's visibility follows the controller's, and then the caller is told.
            mPlayerCtrlPanel.setVisibilityBottom(visibility);

            if (onControlPanelListener != null) {
                onControlPanelListener.onControlPanelVisibilityChange(visibility);
            }
        }
    };

    private AspectRatioFrameLayout.OnSizeChangeListener onSizeChangeListener = new AspectRatioFrameLayout.OnSizeChangeListener() {
        @Override
        public void onAspectFrameSizeChange(int aspectFrameW, int aspectFrameH) {
            // Any change in the aspect frame's size recomputes the video rect.
            refreshVideoRect();
        }
    };

    /**
     * These initializers run before init(), which hands both helpers to the PlayerView.
     */
    private PlayTimeSlotUtil playTimeSlotUtil = new PlayTimeSlotUtil(this);
    private PlayerDragAbleUtil dragAbleUtil = new PlayerDragAbleUtil();

    /**
     * Default gravity; setVideoGravity changes it and refreshes the rect.
     */
    private int videoGravity = Gravity.CENTER;

    public void showPlayPauseBt(boolean show) {
        playerView.showPlayPauseBt(show);
    }

    @Override
    public void setControllerAutoShow(boolean controllerAutoShow) {
        playerView.setControllerAutoShow(controllerAutoShow);
    }

    @Override
    public boolean isControllerAutoShow() {
        return playerView.isControllerAutoShow();
    }

}
