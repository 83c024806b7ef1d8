/*
 * Wraps an AvyVideoPlayer in a layered FrameLayout and adapts it to the IMyPlayer contract. Player
 * callbacks arrive through AvyListener and drive the overlay, the control panel, screen keep-on
 * and play-time recording. User actions on the overlay arrive through ControllerOverlay.Listener
 * and call back into play, pause and seek. While playing, a PositionLoop polls the position and
 * feeds the time bar, the drag limit, reach points and the time slot. Each start or resume opens a
 * timing span that pause, stop, error and end close with recordAll, and stats methods later
 * consume the totals by key.
 */
package com.dortevio.teachingvideo.avyplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dortevio.player.Samples;
import com.dortevio.player.cast.PlayerCastDo;
import com.dortevio.player.util.PlayTimeRecorder;
import com.dortevio.player.util.PlayTimeSlotUtil;
import com.dortevio.player.util.PlayerDragAbleUtil;
import com.dortevio.player.util.ScreenShotUtil;
import com.dortevio.player.util.VideoSlotWatchTimeUtil;
import com.dortevio.player.util.VideoStatWrapUtil;
import com.dortevio.player.util.VideoWatchTimeUtil;
import com.dortevio.player.util.ViewUtil;
import com.dortevio.teachingvideo.utils.IMyPlayer;
import com.dortevio.teachingvideo.utils.IPlayerCtrlPanel;
import com.dortevio.teachingvideo.utils.LoopHandler;
import com.dortevio.teachingvideo.utils.PlayerCtrlPanel;
import com.dortevio.teachingvideo.utils.PlayerLog;
import com.dortevio.teachingvideo.utils.VideoFullScreenLogic;
import com.dortevio.teachingvideo.utils.VideoKeepScreenOn;
import com.dortevio.teachingvideo.utils.VideoPlayReachTimeUtil;
import com.dortevio.teachingvideo.widgets.videosubtitle.IVideoSubtitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The local player (type 2): plays an .avy/.mp4 file from sample.uri through AvyVideoPlayer, with
 * the MovieControllerOverlay time bar and the shared PlayerCtrlPanel. It is the local counterpart
 * of ExoPlayerView and keeps the same listeners, time slot, reach points and play-time records.
 */
public class AvyMediaPlayerView extends FrameLayout implements IMyPlayer, AvyListener, ControllerOverlay.Listener {

    private Context context;
    private Samples.Sample sample;
    private AvyVideoPlayer avyPlayer;
    private MovieControllerOverlay controller;
    private IPlayerCtrlPanel mPlayerCtrlPanel;
    private PlayerCastDo playerCastDo;
    private VideoKeepScreenOn keepScreenOn;
    private ViewGroup frontArea;
    private ViewGroup matchArea;
    private View frontView;

    private final VideoPlayReachTimeUtil videoPlayReachTimeUtil = new VideoPlayReachTimeUtil();
    /**
     * The time slot maps seek targets and shown times; it is given this view.
     */
    private final PlayTimeSlotUtil playTimeSlotUtil = new PlayTimeSlotUtil(this);
    private final PlayerDragAbleUtil dragAbleUtil = new PlayerDragAbleUtil();
    private final PlayTimeRecorder playTimeRecorder = new PlayTimeRecorder();
    /**
     * Started whenever playback starts and stopped on pause, stop, error, end and release.
     */
    private final PositionLoop positionLoop = new PositionLoop(this);

    private OnPlayerListener mOnPlayerListener;
    /**
     * Keyed listeners: a null listener removes its key, and a new one under an existing key
     * replaces the old one.
     */
    private final Map<String, OnPlayerListener> onPlayerListenerMap = new HashMap<>();
    private OnEndListenerEx mMyOnEndListener;
    private final Map<String, OnEndListenerEx> onPlayEndListenerMap = new HashMap<>();
    private OnControlPanelListener onControlPanelListener;
    private OnPlayerCastListener onPlayerCastListener;
    private OnVideoSizeChangeListener onVideoSizeChangeListener;
    private OnFullScreenPlayListener onFullScreenPlayListener;
    private OnRangeListener onRangeListener;

    /**
     * -1 means no override; doPlayEnd then sets play button state 2.
     */
    private int endBtnState = -1;
    private int screenType = 0;
    private int videoGravity = Gravity.CENTER;
    private boolean isGestureEnable = true;
    private boolean isFillScreenPlay;
    /**
     * Boxed so that null, meaning never set, can count as allowed in isCanFillScreen.
     */
    private Boolean isCanFillScreen;
    private boolean controllerAutoShow = true;
    private boolean isShowController = true;
    /**
     * Kept so OnStartPlay can reapply it each time playback starts, so a speed chosen before start
     * still takes effect.
     */
    private float speed = 1f;
    /**
     * Start position in ms waiting for the player to become ready; -1 means none. Set by
     * play(long) and consumed once in OnStartPlay.
     */
    private long pendingStartMs = -1;

    public AvyMediaPlayerView(Context context) {
        this(context, null);
    }

    public AvyMediaPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Children are added in drawing order: video at the bottom, then matchArea, then the
        // time-bar overlay, then frontArea on top with the control panel and any front view.
        context = getContext();
        // A generated id gives getRootId a unique value.
        setId(View.generateViewId());
        setBackgroundColor(0xff000000);
        avyPlayer = new AvyVideoPlayer(context);
        addView(avyPlayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        matchArea = new FrameLayout(context);
        addView(matchArea, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller = new MovieControllerOverlay(context, null, false, false);
        controller.setListener(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        frontArea = new FrameLayout(context);
        addView(frontArea, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        playerCastDo = new PlayerCastDo(context, this);
        // The same cast helper instance is handed to the player, so both work with one cast state.
        avyPlayer.setPlayerCastDo(playerCastDo);
        avyPlayer.setListener(this);
        avyPlayer.setOnSizeChangeListener(new AvyVideoPlayer.OnAvyViewSizeChangeListener() {
            @Override
            public void onAvyViewSizeChange(int w, int h, int oldw, int oldh) {
                refreshVideoRect();
            }
        });
        // The player's own play event is fanned out to the single and the keyed play listeners.
        avyPlayer.setOnPlayerListener(new OnPlayerListener() {
            @Override
            public void onPlay() {
                notifyPlayListener();
            }
        });

        mPlayerCtrlPanel = new PlayerCtrlPanel(context);
        mPlayerCtrlPanel.addPanelToParent(frontArea);
        mPlayerCtrlPanel.getMyPlayer(this);
        // The bottom bar starts hidden; onShown and onHidden keep it in step with the overlay.
        mPlayerCtrlPanel.setVisibilityBottom(View.GONE);
        mPlayerCtrlPanel.setOnReplayListener(new IPlayerCtrlPanel.OnReplayListener() {
            @Override
            public int OnReplay(View v) {
                return replay();
            }
        });
        keepScreenOn = new VideoKeepScreenOn(context);
        // Two fixed recorder keys: big_stats is consumed by submitPlayTimeStats and day_data by
        // saveDayPlayTime; more keys can be added through registerPlayTimeRecorder.
        playTimeRecorder.registerRecorder("big_stats");
        playTimeRecorder.registerRecorder("day_data");
    }

    // ---------------- AvyListener ----------------

    @Override
    public void OnPlayComplete() {
        // The player handles its own end first, then the view stops timing and notifies listeners.
        avyPlayer.onPlayEnd();
        doPlayEnd();
    }

    @Override
    public void OnStartPlay() {
        mPlayerCtrlPanel.setVisibilityLoading(View.GONE);
        mPlayerCtrlPanel.setPlayBtn(0);
        controller.showPlaying();
        keepScreenOn.keepScreen(true);
        // Opens a new timing span that recordAll closes later.
        playTimeRecorder.setStartTimeAll(SystemClock.elapsedRealtime());
        positionLoop.sendMsgStart();
        // Applies a position parked by play(long) while the player was not ready, then clears it
        // so it is used once; e.g. pendingStartMs 30000 seeks to 30000 ms and resets to -1.
        if (pendingStartMs >= 0) {
            avyPlayer.seekTo((int) pendingStartMs);
            pendingStartMs = -1;
        }
        // Reapplies the stored speed on every start.
        avyPlayer.setSpeed(speed);
    }

    @Override
    public boolean onError(int what, int extra, int currentPlayState) {
        PlayerLog.e("AvyMediaPlayerView onError " + what + " " + extra);
        positionLoop.sendMsgStop();
        keepScreenOn.keepScreen(false);
        // Time played before the failure is still flushed into the recorders.
        playTimeRecorder.recordAll();
        mPlayerCtrlPanel.setVisibilityLoading(View.GONE);
        mPlayerCtrlPanel.setExceptionView(5, "播放失败");
        controller.showErrorMessage("播放失败");
        return true;
    }

    @Override
    public void onPause() {
        controller.showPaused();
        mPlayerCtrlPanel.setPlayBtn(1);
    }

    @Override
    public void onInDotTime(int dotTime) {
    }

    @Override
    public void onStateChanged(int state, int currentPlayState) {
        // Only the playing and paused states change the overlay; other states leave it as it is.
        if (state == AvyVideoPlayer.STATE_PLAYING) {
            controller.showPlaying();
        } else if (state == AvyVideoPlayer.STATE_PAUSSE) {
            controller.showPaused();
        }
    }

    @Override
    public void onResizedComplete(int unscaledWidth, int unscaledHeight) {
        refreshVideoRect();
    }

    // ---------------- ControllerOverlay.Listener ----------------

    @Override
    public void onDelete() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onHidden() {
        // Keeps the panel's bottom bar in step with the overlay and reports the new visibility.
        mPlayerCtrlPanel.setVisibilityBottom(View.GONE);
        if (onControlPanelListener != null) {
            onControlPanelListener.onControlPanelVisibilityChange(View.GONE);
        }
    }

    @Override
    public void onShown() {
        mPlayerCtrlPanel.setVisibilityBottom(View.VISIBLE);
        if (onControlPanelListener != null) {
            onControlPanelListener.onControlPanelVisibilityChange(View.VISIBLE);
        }
    }

    @Override
    public void onSeekMove(int time) {
    }

    @Override
    public void onSeekEnd(int time) {
        // The bar time is mapped through the time slot before any limit check.
        long newTime = playTimeSlotUtil.getNewPlayTime(time);
        // A seek is refused only when it goes forward, forward dragging is off and the target
        // passes getDragMaxDuration, which onPosition feeds on each poll. E.g. at 40000 ms with a
        // limit of 60000, a seek to 50000 passes and one to 70000 only shows a tip.
        if (newTime > avyPlayer.getPosition() && !dragAbleUtil.isDragForwardAble()
                && newTime > dragAbleUtil.getDragMaxDuration()) {
            dragAbleUtil.toastTip();
            return;
        }
        avyPlayer.seekTo((int) newTime, true);
    }

    @Override
    public void onSeekStart() {
    }

    @Override
    public void onPlayPause() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    @Override
    public void onReplay() {
        replay();
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onShowLecture() {
    }

    @Override
    public void onPlaying() {
    }

    @Override
    public void onVolume() {
    }

    @Override
    public void onModeChange() {
    }

    // ---------------- IMyPlayer ----------------

    @Override
    public int getVideoGravity() {
        return videoGravity;
    }

    @Override
    public Rect getVideoRect() {
        // Computes the visible video area from this view's size, the video view's size and the
        // gravity; refreshVideoRect passes it to the size listener.
        return IMyPlayer.calcRect(getWidth(), getHeight(), avyPlayer.getVideoViewW(), avyPlayer.getVideoViewH(), videoGravity);
    }

    @Override
    public void setVideoGravity(int videoGravity) {
        this.videoGravity = videoGravity;
        // Gravity takes effect through the video child's FrameLayout params, placing the video
        // view inside this frame.
        LayoutParams lp = (LayoutParams) avyPlayer.getLayoutParams();
        lp.gravity = videoGravity;
        avyPlayer.setLayoutParams(lp);
    }

    @Override
    public int getType() {
        // Type code 2 identifies this local player.
        return 2;
    }

    @Override
    public void setSample(Samples.Sample sample) {
        this.sample = sample;
        // With a null or empty uri the sample is still stored, but the source is not changed and
        // no loading view is shown.
        if (sample != null && sample.uri != null && sample.uri.length() > 0) {
            mPlayerCtrlPanel.setVisibilityLoading(View.VISIBLE);
            avyPlayer.setUri(sample.uri);
            // Drag limits are kept per video id string.
            dragAbleUtil.setVideoKey(sample.videoIdStr);
        }
    }

    @Override
    public Samples.Sample getSample() {
        return sample;
    }

    @Override
    public int play() {
        // While the cast view shows, local playback is blocked and 0 is returned; 1 means play was
        // issued.
        if (playerCastDo.isCastViewShowing()) {
            return 0;
        }
        // Already playing: close the running span first so resetting the start time below loses no
        // time.
        if (isPlaying()) {
            playTimeRecorder.recordAll();
        }
        avyPlayer.play();
        controller.showPlaying();
        mPlayerCtrlPanel.setPlayBtn(0);
        keepScreenOn.keepScreen(true);
        playTimeRecorder.setStartTimeAll(SystemClock.elapsedRealtime());
        positionLoop.sendMsgStart();
        return 1;
    }

    /**
     * 从 startPosition（ms）播放；播放器还没准备好时准备完成后再跳
     */
    @Override
    public void play(long startPosition) {
        // The requested time is mapped through the time slot first.
        long newPlayTime = playTimeSlotUtil.getNewPlayTime(startPosition);
        // When a cast view exists the local player is left alone; the jump goes to the cast device
        // only while casting.
        if (playerCastDo.getPlayerCastView() != null) {
            if (playerCastDo.isCasting()) {
                playerCastDo.jumpPlay(newPlayTime);
            }
            return;
        }
        // Seeking is possible only in these four states; in any other, such as while still
        // preparing, the target waits in pendingStartMs for OnStartPlay.
        if (avyPlayer.getPlayerState() == AvyVideoPlayer.STATE_PLAYING
                || avyPlayer.getPlayerState() == AvyVideoPlayer.STATE_PREPARED
                || avyPlayer.getPlayerState() == AvyVideoPlayer.STATE_PAUSSE
                || avyPlayer.getPlayerState() == AvyVideoPlayer.STATE_PLAYBACKCOMPLETE) {
            // A negative mapped time skips the seek and just resumes.
            if (newPlayTime >= 0) {
                avyPlayer.seekTo((int) newPlayTime);
            }
            play();
        } else {
            pendingStartMs = newPlayTime;
        }
    }

    @Override
    public void stop() {
        // Same teardown order as pause, error and end: stop polling, release screen keep-on, flush
        // the timing span, then act on the player.
        positionLoop.sendMsgStop();
        keepScreenOn.keepScreen(false);
        playTimeRecorder.recordAll();
        avyPlayer.stop();
    }

    @Override
    public void pause() {
        positionLoop.sendMsgStop();
        keepScreenOn.keepScreen(false);
        playTimeRecorder.recordAll();
        avyPlayer.pause();
        controller.showPaused();
        mPlayerCtrlPanel.setPlayBtn(1);
    }

    @Override
    public void startPlay() {
        // Starts at the slot's start time, or 0 without a slot; replay uses this path too.
        play(playTimeSlotUtil.getStartTimeOrZero());
    }

    @Override
    public long getDuration() {
        return avyPlayer.getDuration();
    }

    @Override
    public long getPosition() {
        return avyPlayer.getPosition();
    }

    @Override
    public void jumpPlay(long pos) {
        play(pos);
    }

    @Override
    public void setAutoDownload(boolean autoDownload) {
    }

    @Override
    public void setPlaySpeed(float f) {
        speed = f;
        avyPlayer.setSpeed(f);
        // Every recorder is also given the new speed.
        playTimeRecorder.setSpeedAll(f);
    }

    @Override
    public boolean isPlaying() {
        return avyPlayer.isPlaying();
    }

    @Override
    public boolean isPlayerCastEnable() {
        return playerCastDo.isPlayerCastEnable();
    }

    @Override
    public void setPlayerCastEnable(boolean castEnable) {
        playerCastDo.setPlayerCastEnable(castEnable);
    }

    @Override
    public void unLockContrl() {
    }

    @Override
    public Bitmap screenshot() {
        return ScreenShotUtil.screenshot(context, getView());
    }

    /**
     * SurfaceView 的画面读不出，返回 null
     */
    @Override
    public Bitmap getFrameBitmap() {
        return null;
    }

    @Override
    public void setCanFillScreen(Boolean canFillScreen) {
        isCanFillScreen = canFillScreen;
    }

    @Override
    public boolean isCanFillScreen() {
        // Unset counts as true; only an explicit false disables fill-screen.
        return isCanFillScreen == null || isCanFillScreen;
    }

    @Override
    public void setFillScreenPlay(boolean fillScreenPlay) {
        isFillScreenPlay = fillScreenPlay;
        if (fillScreenPlay) {
            // Fill mode sizes the video view to this view's current size, which is 0 by 0 before
            // layout.
            avyPlayer.setViewSize(getWidth(), getHeight());
        } else {
            // Leaving fill mode hands sizing back to the player.
            avyPlayer.resizeVideoView();
        }
    }

    @Override
    public boolean isFillScreenPlay() {
        return isFillScreenPlay;
    }

    @Override
    public void releasePlayer() {
        positionLoop.sendMsgStop();
        keepScreenOn.keepScreen(false);
        avyPlayer.release();
        avyPlayer.releaseAvy();
        playerCastDo.onReleasePlayer();
    }

    @Override
    public int replay() {
        startPlay();
        return 1;
    }

    @Override
    public void setOnFullScreenListener(OnFullScreenPlayListener l) {
        onFullScreenPlayListener = l;
    }

    @Override
    public void onFullScreenPlay(boolean fullScreen) {
        if (onFullScreenPlayListener != null) {
            onFullScreenPlayListener.onFullScreenPlay(fullScreen);
        }
    }

    @Override
    public void hidePlayer() {
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void showPlayer() {
        setVisibility(View.VISIBLE);
        // When the cast helper reports the float button as the source, the view becomes visible
        // without resuming playback.
        if (playerCastDo.isFromFloatBtn()) {
            return;
        }
        play();
    }

    @Override
    public void setOnVideoSizeChangeListener(OnVideoSizeChangeListener listener) {
        onVideoSizeChangeListener = listener;
    }

    @Override
    public void setPlayTimeSlot(int start, int end) {
        playTimeSlotUtil.setTimeSlot(start, end);
        playerCastDo.setPlayTimeSlot(start, end);
    }

    @Override
    public void setVideoPoint(int[] videoPoint) {
        controller.setVideoPoints(videoPoint);
    }

    @Override
    public void setExamPoints(List<Integer> examPoints) {
        // Null becomes an empty list, so the overlay is always given a list.
        controller.setNotePoints(examPoints == null ? new ArrayList<Integer>() : examPoints);
    }

    @Override
    public void setOnEndListenerEx(OnEndListenerEx listener) {
        mMyOnEndListener = listener;
    }

    @Override
    public void setOnEndBtnState(int state) {
        endBtnState = state;
    }

    @Override
    public void setNeedRequestPermission(boolean need) {
        avyPlayer.setNeedRequestPermission(need);
    }

    @Override
    public int getRootId() {
        return getId();
    }

    @Override
    public void refreshVideoRect() {
        // Runs on player size changes and on resize completion and reports the recomputed rect.
        if (onVideoSizeChangeListener != null) {
            onVideoSizeChangeListener.onVideoSizeChange(getVideoRect());
        }
    }

    @Override
    public long consumePlayTime(String key) {
        return playTimeRecorder.consume(key);
    }

    @Override
    public void registerPlayTimeRecorder(String key) {
        playTimeRecorder.registerRecorder(key);
    }

    @Override
    public long saveDayPlayTime() {
        // day_data is consumed once and the same amount goes to both the per-video and the
        // per-slot totals.
        long play = playTimeRecorder.consume("day_data");
        VideoWatchTimeUtil.saveVideo(getSample(), (int) play);
        VideoSlotWatchTimeUtil.saveVideo(getSample(), getPlayTimeSlot(), (int) play);
        return play;
    }

    @Override
    public void setOnPlayerListener(OnPlayerListener listener) {
        mOnPlayerListener = listener;
    }

    @Override
    public void setOnPlayerListener(String key, OnPlayerListener listener) {
        if (listener == null) {
            onPlayerListenerMap.remove(key);
        } else {
            onPlayerListenerMap.put(key, listener);
        }
    }

    private void notifyPlayListener() {
        if (mOnPlayerListener != null) {
            mOnPlayerListener.onPlay();
        }
        // Iterates over a copy, so a listener may add or remove keyed listeners during its
        // callback.
        for (OnPlayerListener l : new ArrayList<>(onPlayerListenerMap.values())) {
            if (l != null) {
                l.onPlay();
            }
        }
    }

    @Override
    public void setOnReachPointListener(String key, VideoPlayReachTimeUtil.OnReachPosListener listener) {
        videoPlayReachTimeUtil.setOnReachPointListener(key, listener);
    }

    @Override
    public void setOnPlayEndListener(String key, OnEndListenerEx listener) {
        if (listener == null) {
            onPlayEndListenerMap.remove(key);
        } else {
            onPlayEndListenerMap.put(key, listener);
        }
    }

    /**
     * 播放结束：停止计时并通知结束监听，更新播放按钮
     */
    public void doPlayEnd() {
        positionLoop.sendMsgStop();
        keepScreenOn.keepScreen(false);
        playTimeRecorder.recordAll();
        controller.showEnded();
        mPlayerCtrlPanel.setVisibilityLoading(View.GONE);
        // The single listener is called first, then the keyed ones over a copy of the map.
        if (mMyOnEndListener != null) {
            mMyOnEndListener.onEnd();
        }
        for (OnEndListenerEx l : new ArrayList<>(onPlayEndListenerMap.values())) {
            if (l != null) {
                l.onEnd();
            }
        }
        // Without an override from setOnEndBtnState the button goes to state 2.
        mPlayerCtrlPanel.setPlayBtn(endBtnState != -1 ? endBtnState : 2);
    }

    @Override
    public long submitPlayTimeStats(String from, Map<String, String> params) {
        // Nothing is sent when no time was recorded; the consumed value is returned either way.
        long play = playTimeRecorder.consume("big_stats");
        if (play != 0) {
            submitPlayTimeBigData(-1, "", from, play, params);
        }
        return play;
    }

    @Override
    public long submitPlayTimeStats(int courseId, String courseName, String from) {
        long play = playTimeRecorder.consume("big_stats");
        if (play != 0) {
            submitPlayTimeBigData(courseId, courseName, from, play, null);
        }
        return play;
    }

    private void submitPlayTimeBigData(int courseId, String courseName, String from, long play, Map<String, String> extraMap) {
        // Without a sample nothing is submitted, so the consumed time is not reported.
        if (sample == null) {
            return;
        }
        VideoStatWrapUtil.IEventKey.VideoPlay videoPlay = new VideoStatWrapUtil.IEventKey.VideoPlay();
        videoPlay.courseId = courseId;
        videoPlay.courseName = courseName;
        videoPlay.from = from;
        // The id type tells which id was sent: the numeric id as text when no string id exists,
        // else the string id.
        if (sample.videoIdStr == null) {
            videoPlay.videoId = String.valueOf(sample.videoId);
            videoPlay.videoIdType = "int";
        } else {
            videoPlay.videoId = sample.videoIdStr;
            videoPlay.videoIdType = "String";
        }
        videoPlay.videoName = sample.name;
        videoPlay.duration = play;
        // The span is worked out backwards from now; e.g. 90000 ms played gives start = now −
        // 90000 and end = now.
        videoPlay.start = System.currentTimeMillis() - play;
        videoPlay.end = System.currentTimeMillis();
        videoPlay.totalTime = getDuration();
        VideoStatWrapUtil.submitData(getContext(), videoPlay, extraMap);
    }

    @Override
    public int[] getPlayTimeSlot() {
        return playTimeSlotUtil.getTimeSlot();
    }

    @Override
    public IPlayerCtrlPanel getCtrlPanel() {
        return mPlayerCtrlPanel;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setControllerAutoShow(boolean show) {
        controllerAutoShow = show;
        controller.setAutoHideEnable(show);
    }

    @Override
    public boolean isControllerAutoShow() {
        return controllerAutoShow;
    }

    @Override
    public void showController(boolean show) {
        isShowController = show;
        if (show) {
            controller.show();
        } else {
            controller.hide();
        }
    }

    @Override
    public void showCtrlTopGapColor(boolean show) {
    }

    @Override
    public void setGestureEnable(boolean enable) {
        isGestureEnable = enable;
    }

    @Override
    public IVideoSubtitleView getSubtitleView() {
        return null;
    }

    @Override
    public PointStruct getPlayTime() {
        // Only the current position is filled in.
        PointStruct ss = new PointStruct();
        ss.curTime = avyPlayer.getPosition();
        return ss;
    }

    @Override
    public void setRectPoints(List<Integer> points) {
        // Null or empty input leaves the overlay's previous rect points unchanged.
        if (points == null || points.isEmpty()) {
            return;
        }
        controller.setRectPoints(points);
    }

    @Override
    public void setCtrlShowAble(boolean showable) {
        // Disabling also hides the overlay and the cast icon; enabling again only enables the
        // panel and does not show the overlay.
        if (!showable) {
            showController(false);
            getCtrlPanel().getCastIv().setVisibility(View.GONE);
        }
        // This flag also gates the tap toggle in onTouchEvent.
        isShowController = showable;
        getCtrlPanel().setEnable(showable);
    }

    @Override
    public void setCtrlFullScreenShow(boolean showable) {
        getCtrlPanel().setFullScreenShowable(showable);
    }

    @Override
    public void setCtrlDownloadShow(boolean showable) {
        getCtrlPanel().showDownload(showable);
    }

    @Override
    public void setCtrlEndView(View view) {
        getCtrlPanel().replaceCenterView(view);
    }

    @Override
    public void setCtrlShowLoadingEnable(boolean showLoading) {
        getCtrlPanel().setLoadingViewEnable(showLoading);
    }

    @Override
    public void setCtrlDragForwardAble(boolean dragForwardAble) {
        dragAbleUtil.setDragForwardAble(dragForwardAble);
    }

    @Override
    public void setCtrlProgressTouchable(boolean touchable) {
        controller.setCtrlProgressTouchable(touchable);
    }

    @Override
    public boolean getCtrlProgressTouchable() {
        return controller.getCtrlProgressTouchable();
    }

    @Override
    public ViewGroup getMatchArea() {
        return matchArea;
    }

    /**
     * 控制条高度；未布局时按 90dp 估算
     */
    @Override
    public int getCtrlHeight() {
        if (controller.getHeight() != 0) {
            return controller.getHeight();
        }
        // E.g. density 2.0 gives 180 px.
        return (int) (getResources().getDisplayMetrics().density * 90);
    }

    @Override
    public void setCtrlBackShowable(boolean ctrlBackShowable) {
        getCtrlPanel().setBackShowable(ctrlBackShowable);
    }

    @Override
    public View getPlayerView() {
        return avyPlayer;
    }

    @Override
    public void performFullScreen(boolean state) {
        getCtrlPanel().performFullScreen(state);
    }

    @Override
    public boolean isCastViewShowing() {
        return playerCastDo.isCastViewShowing();
    }

    @Override
    public void setVideoExerPoints(int[] points) {
        controller.setVideoExerPoints(points);
    }

    @Override
    public void resetScreenType(int screenType) {
        this.screenType = screenType;
    }

    @Override
    public void setOnControlPanelListener(OnControlPanelListener controlPanelListener) {
        onControlPanelListener = controlPanelListener;
    }

    @Override
    public int getScreenType() {
        return screenType;
    }

    @Override
    public void setFullScreenLogic(VideoFullScreenLogic videoFullScreenLogic) {
        mPlayerCtrlPanel.setFullScreenLogic(videoFullScreenLogic);
    }

    @Override
    public View getFrontView() {
        return frontView;
    }

    @Override
    public void setFrontView(View newFrontView) {
        // Both the old and the new front view are taken off their parents first, since a view can
        // have only one parent.
        ViewUtil.removeFromParent(frontView);
        ViewUtil.removeFromParent(newFrontView);
        frontView = newFrontView;
        frontArea.addView(newFrontView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setSmallScreenWH(int smallScreenW, int smallScreenH) {
    }

    @Override
    public void setOnChangeRangeListener(OnRangeListener onRangeListener) {
        this.onRangeListener = onRangeListener;
    }

    @Override
    public void makePoint(SparseArray<PointStruct> examPoints) {
    }

    @Override
    public void startCast() {
        playerCastDo.startCast(frontArea);
    }

    @Override
    public void setOnPlayerCastListener(OnPlayerCastListener onPlayerCastListener) {
        this.onPlayerCastListener = onPlayerCastListener;
    }

    @Override
    public void setSeekAndPause() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down tap toggles the overlay only when the controller and gestures are both enabled;
        // returning true keeps the rest of the gesture here, otherwise the frame's default
        // handling applies.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isShowController && isGestureEnable) {
            if (controller.isHidden()) {
                controller.show();
            } else {
                controller.hide();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Popups are dismissed before detaching so none stay open after the view leaves its
        // window.
        mPlayerCtrlPanel.dismissAllPopup();
        super.onDetachedFromWindow();
    }

    /**
     * Called on each poll with the raw position in ms: the time bar gets the slot-adjusted time,
     * while the drag limit, reach points and slot check get the raw one.
     */
    private void onPosition(int position) {
        int duration = avyPlayer.getDuration();
        controller.setTimes(playTimeSlotUtil.adjustShowPlayTime(position), duration);
        dragAbleUtil.setDragMaxDuration(position);
        videoPlayReachTimeUtil.checkPos(position);
        playTimeSlotUtil.checkTime(position);
        // Range is reported in whole seconds once the duration is known; e.g. duration 125500 and
        // position 61900 give (125, 61, 125).
        if (onRangeListener != null && duration > 0) {
            onRangeListener.onPlayerChangeRange(duration / 1000, position / 1000, duration / 1000);
        }
    }

    /**
     * 播放时每 250ms 读一次位置
     */
    private static class PositionLoop extends LoopHandler implements LoopHandler.OnLoopListener {
        /**
         * A weak reference, so a queued loop message does not keep the view reachable.
         */
        private final WeakReference<AvyMediaPlayerView> viewRef;

        PositionLoop(AvyMediaPlayerView view) {
            viewRef = new WeakReference<>(view);
            setOnLoopListener(this);
        }

        @Override
        public void onLoopHandler() {
            AvyMediaPlayerView view = viewRef.get();
            // Once the view is gone the loop stops instead of polling.
            if (view == null) {
                sendMsgStop();
                return;
            }
            view.onPosition(view.avyPlayer.getPosition());
        }
    }
}
