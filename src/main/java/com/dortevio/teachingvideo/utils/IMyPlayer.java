/*
 * Declares what the teaching-video screens expect from a video player: playback control, position
 * and duration, control-panel and full-screen switches, point markers, a subtitle view, and
 * play-time recording and submission. It also carries static layout helpers that turn parent and
 * video sizes into a placement Rect by Gravity flags, and ratio helpers against the screen size.
 * Default methods are built on the abstract ones. getVideoKey reads the sample's id.
 * isVideoFinishToday uses that key and the play-time slot to pick a watch-time check. The
 * clock-sending defaults hand the player itself to VideoClockTaskSender.
 */
package com.dortevio.teachingvideo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.dortevio.player.Samples;
import com.dortevio.player.util.ContextUtil;
import com.dortevio.player.util.DipUtil;
import com.dortevio.player.util.HardwareUtil;
import com.dortevio.player.util.NavigationBarUtil;
import com.dortevio.player.util.PlayTimeSlotUtil;
import com.dortevio.player.util.VideoClockTaskSender;
import com.dortevio.player.util.VideoSlotWatchTimeUtil;
import com.dortevio.player.util.VideoWatchTimeUtil;
import com.dortevio.teachingvideo.widgets.videosubtitle.IVideoSubtitleView;

import java.util.List;
import java.util.Map;

public interface IMyPlayer {

    int TYPE_EXO = 1;
    /** 使用avy播放 */
    int TYPE_AVY = 2;
    /** 使用flash播放 */
    int TYPE_FLASH = 3;

    /**
     * Orientation codes use their own numbering, separate from the backend TYPE_ codes above, so
     * the value 1 means TYPE_EXO or TYPE_HORIZONTAL depending on context.
     */
    int TYPE_HORIZONTAL = 1;
    int TYPE_VERTICAL = 0;

    /** 播放状态 */
    int STATE_PLAY = 1;
    /** 等待状态 */
    int STATE_BUFFERING = 2;
    /** 暂停状态 */
    int STATE_PAUSE = 3;

    /**
     * Divides the value DipUtil.dp2px returns for 758 by the screen width, casting to float first
     * so this is not integer division. For example, 1516 over 1920 gives about 0.79.
     */
    static float getVdWidthS() {
        return (float) DipUtil.dp2px(758f) / HardwareUtil.getScreenWidth();
    }

    /**
     * Same ratio for the fixed 426 size against the screen height.
     */
    static float getVdHeightS() {
        return (float) DipUtil.dp2px(426f) / HardwareUtil.getScreenHeight();
    }

    /**
     * Interface fields are static final, so both are read once from the system display metrics
     * when the interface is first initialized and do not follow later rotation or resizing.
     */
    int SCREEN_W = Resources.getSystem().getDisplayMetrics().widthPixels;
    int SCREEN_H = Resources.getSystem().getDisplayMetrics().heightPixels;

    /**
     * Gives the width as a fraction of SCREEN_W, e.g. 540 on a 1080 screen gives 0.5. When
     * SCREEN_W is 0 the width is returned as is instead of dividing.
     */
    static float getVdScaleW(int width) {
        return SCREEN_W == 0 ? width : (float) width / SCREEN_W;
    }

    static float getVdScaleH(int height) {
        return SCREEN_H == 0 ? height : (float) height / SCREEN_H;
    }

    /**
     * Same as the five-argument form with Gravity.CENTER.
     */
    static Rect calcRect(int parentWidth, int parentHeight, int videoWidth, int videoHeight) {
        return calcRect(parentWidth, parentHeight, videoWidth, videoHeight, Gravity.CENTER);
    }

    /**
     * Offsets are clamped at 0 when the video is larger than the parent, and right and bottom are
     * cut at the parent size, so the Rect always lies inside the parent. Example: parent
     * 1080x1920, video 1080x608, CENTER gives vertical delta 1312, top 656, bottom 1264, left 0,
     * right 1080.
     */
    static Rect calcRect(int parentWidth, int parentHeight, int videoWidth, int videoHeight, int videoGravity) {
        Rect rect = new Rect();
        int horizontalDelta = parentWidth - videoWidth;
        int verticalDelta = parentHeight - videoHeight;
        // Only an exact Gravity.CENTER takes this branch. Any other value is decided per axis
        // below, and an axis with no matching flag is centred, so Gravity.LEFT alone gives left 0
        // and a vertically centred top.
        if (videoGravity == Gravity.CENTER) {
            rect.left = Math.max(horizontalDelta / 2, 0);
            rect.top = Math.max(verticalDelta / 2, 0);
        } else {
            // TOP is tested before BOTTOM, so a value that carries both bit groups, such as
            // Gravity.FILL_VERTICAL, is pinned to the top.
            if ((videoGravity & Gravity.TOP) == Gravity.TOP) {
                rect.top = 0;
            } else if ((videoGravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                // Bottom alignment uses the whole delta, e.g. parent height 1920 and video 608
                // give top 1312.
                rect.top = Math.max(verticalDelta, 0);
            } else {
                rect.top = Math.max(verticalDelta / 2, 0);
            }

            // Gravity.START contains the LEFT bits, so it lands here. LEFT is also tested before
            // RIGHT, so FILL_HORIZONTAL pins to the left.
            if ((videoGravity & Gravity.LEFT) == Gravity.LEFT) {
                rect.left = 0;
            } else if ((videoGravity & Gravity.RIGHT) == Gravity.RIGHT) {
                rect.left = Math.max(horizontalDelta, 0);
            } else {
                rect.left = Math.max(horizontalDelta / 2, 0);
            }
        }
        // The Math.min cut matters when the video exceeds the parent: left is already 0, so right
        // becomes parentWidth rather than videoWidth.
        rect.right = Math.min(rect.left + videoWidth, parentWidth);
        rect.bottom = Math.min(rect.top + videoHeight, parentHeight);
        return rect;
    }

    String RECORD_TIME_DAY_DATA = "day_data";
    String RECORD_TIME_BIG_STATS = "big_stats";

    int getVideoGravity();

    Rect getVideoRect();

    void setVideoGravity(int videoGravity);

    /**
     * Both clock defaults pass this player to VideoClockTaskSender and return its result
     * unchanged. Implementations inherit them unless they override.
     */
    default boolean sendClockIfFinishToday(Object idlateObject) {
        return VideoClockTaskSender.sendIfFinishToday(this, idlateObject);
    }

    default boolean sendClockIfNeed(Object idlateObject) {
        return VideoClockTaskSender.sendIfNeed(this, idlateObject);
    }

    int getType();

    void setSample(Samples.Sample sample);

    Samples.Sample getSample();

    int play();

    void play(long startPosition);

    void stop();

    void pause();

    void startPlay();

    long getDuration();

    long getPosition();

    void jumpPlay(long pos);

    void setAutoDownload(boolean autoDownload);

    void setPlaySpeed(float f);

    boolean isPlaying();

    boolean isPlayerCastEnable();

    void setPlayerCastEnable(boolean castEnable);

    void unLockContrl();

    Bitmap screenshot();

    Bitmap getFrameBitmap();

    void setCanFillScreen(Boolean canFillScreen);

    boolean isCanFillScreen();

    void setFillScreenPlay(boolean fillScreenPlay);

    boolean isFillScreenPlay();

    void releasePlayer();

    int replay();

    void setOnFullScreenListener(OnFullScreenPlayListener l);

    /**
     * Empty by default, so implementations that do not override it ignore the notification.
     */
    default void onFullScreenPlay(boolean fullScreen) {
    }

    void hidePlayer();

    void showPlayer();

    void setOnVideoSizeChangeListener(OnVideoSizeChangeListener listener);

    void setPlayTimeSlot(int start, int end);

    void setVideoPoint(int[] videoPoint);

    void setExamPoints(List<Integer> examPoints);

    void setOnEndListenerEx(OnEndListenerEx listener);

    void setOnEndBtnState(int state);

    void setNeedRequestPermission(boolean need);

    int getRootId();

    /**
     * 调整SurfaceView在高度尺寸
     */
    void refreshVideoRect();

    long consumePlayTime(String key);
    void registerPlayTimeRecorder(String key);
    long saveDayPlayTime();

    interface OnVideoSizeChangeListener {
        void onVideoSizeChange(Rect videoRect);
    }

    interface OnPlayerListener {
        void onPlay();
    }

    void setOnPlayerListener(OnPlayerListener listener);
    void setOnPlayerListener(String key, OnPlayerListener listener);

    void setOnReachPointListener(String key, VideoPlayReachTimeUtil.OnReachPosListener listener);

    void setOnPlayEndListener(String key, OnEndListenerEx listener);

    long submitPlayTimeStats(String response, Map<String, String> params);

    /**
     * Returns an empty string rather than null when there is no sample, which lets callers test it
     * with TextUtils.isEmpty as isVideoFinishToday does.
     */
    default String getVideoKey() {
        return getSample() == null ? "" : getSample().videoIdStr;
    }

    int[] getPlayTimeSlot();

    IPlayerCtrlPanel getCtrlPanel();

    View getView();


    void setControllerAutoShow(boolean show);
    boolean isControllerAutoShow();

    void showController(boolean show);

    void showCtrlTopGapColor(boolean show);

    void setGestureEnable(boolean enable);

    IVideoSubtitleView getSubtitleView();

    PointStruct getPlayTime();

    void setRectPoints(List<Integer> examPoints);

    long submitPlayTimeStats(int timeType, String key, String category);

    void setCtrlShowAble(boolean showable);

    void setCtrlFullScreenShow(boolean showable);

    void setCtrlDownloadShow(boolean showable);

    void setCtrlEndView(View view);

    void setCtrlShowLoadingEnable(boolean showLoading);

    void setCtrlDragForwardAble(boolean dragForwardAble);

    void setCtrlProgressTouchable(boolean touchable);

    boolean getCtrlProgressTouchable();

    ViewGroup getMatchArea();

    int getCtrlHeight();

    void setCtrlBackShowable(boolean ctrlBackShowable);

    View getPlayerView();

    void performFullScreen(boolean state);

    boolean isCastViewShowing();

    void setVideoExerPoints(int[] ExerciseFrequency);

    void resetScreenType(int screenType);

    /**
     * With no video key it returns false. With an empty time slot it asks the whole-video
     * watch-time check. Otherwise it passes the slot array to the slot-specific check.
     */
    default boolean isVideoFinishToday() {
        String videoKey = getVideoKey();
        if (TextUtils.isEmpty(videoKey)) {
            return false;
        }
        int[] timeSlot = getPlayTimeSlot();
        if (PlayTimeSlotUtil.isTimeSlotEmpty(timeSlot)) {
            return VideoWatchTimeUtil.isFinishWatchedToday(videoKey);
        }
        return VideoSlotWatchTimeUtil.isFinishWatchedToday(videoKey, timeSlot);
    }

    void setOnControlPanelListener(OnControlPanelListener controlPanelListener);

    int getScreenType();

    void setFullScreenLogic(VideoFullScreenLogic videoFullScreenLogic);

    View getFrontView();

    void setFrontView(View frontView);

    void setSmallScreenWH(int smallScreenW, int smallScreenH);

    void setOnChangeRangeListener(OnRangeListener onRangeListener);

    void makePoint(SparseArray<PointStruct> examPoints);

    void startCast();

    interface OnPlayerCastListener {
        void onStart();

        void onComplete();

        void onFinish();
    }

    void setOnPlayerCastListener(OnPlayerCastListener onPlayerCastListener);

    void setVisibility(int visibility);

    interface OnControlPanelListener {
        void onControlPanelVisibilityChange(int visibility);
    }

    interface OnEndListenerEx {
        void onEnd();
    }

    interface OnRangeListener {
        void onPlayerChangeRange(int durationS, int currentS, int totalS);
    }

    interface OnFullScreenPlayListener {
        void onFullScreenPlay(boolean isFullScreen);
    }

    void setSeekAndPause();


    /**
     * Plain mutable holder with public fields and only the default constructor. It is shared by
     * getPlayTime, makePoint and the control panel's point callbacks.
     */
    final class PointStruct {
        public String name;
        public String id;
        public int point;
        public String time;
        public int curTime;
        public int duration;
    }

    /** 根据导航栏是否显示来设置控制面板返回按钮的可见性 */
    static void refreshBackButtonByNavigation(Context context, IMyPlayer player) {
        // Does nothing unless the context passes ContextUtil.isActivity and both the player and
        // its panel exist. The cast below relies on that check. The back button is shown exactly
        // when the navigation bar is not showing.
        if (ContextUtil.isActivity(context) && player != null && player.getCtrlPanel() != null) {
            Activity activity = (Activity) context;
            IPlayerCtrlPanel ctrlPanel = player.getCtrlPanel();
            ctrlPanel.setBackShowable(!NavigationBarUtil.isShowingNavigation(activity));
        }
    }
}
