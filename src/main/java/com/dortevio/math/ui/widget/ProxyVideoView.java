/*
 * Wraps one interchangeable video player view behind the IMyPlayer interface and remembers every
 * setting callers make, so the settings outlive a player swap. Each setter stores its value in a
 * field and forwards it only when a wrapped player exists. Without a player, getters fall back to
 * the stored value or a fixed default such as -1, 0, null or false. switchPlayer releases and
 * detaches the old player and creates the other kind. It then replays the stored listeners, points
 * and flags onto the new player and adds its view at full size. Play, stop and pause requests are
 * routed through a ProxyVideoDo helper, and the point, tag, pause and exam helpers are refreshed
 * whenever a sample is set on a live player.
 */
package com.dortevio.math.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dortevio.exoplayer2.ExoFacade;
import com.dortevio.exoplayer2.ExoPlayerView;
import com.dortevio.player.NoahPlayer;
import com.dortevio.player.Samples;
import com.dortevio.player.widget.exam.PlayerPointExamProxy;
import com.dortevio.player.widget.point.VideoPointsDo;
import com.dortevio.player.widget.point.VideoPointsView;
import com.dortevio.player.widget.pointpause.VideoPointPauseDo;
import com.dortevio.player.widget.pointtag.VideoPointTagDo;
import com.dortevio.teachingvideo.avyplayer.AvyMediaPlayerView;
import com.dortevio.teachingvideo.utils.IMyPlayer;
import com.dortevio.teachingvideo.utils.IPlayerCtrlPanel;
import com.dortevio.teachingvideo.utils.PlayerLog;
import com.dortevio.teachingvideo.utils.VideoFullScreenLogic;
import com.dortevio.teachingvideo.utils.VideoPlayReachTimeUtil;
import com.dortevio.teachingvideo.widgets.videosubtitle.IVideoSubtitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 扩展自 {@link com.dortevio.player.ProxyVideoView}, 并代理到当前使用的播放器视图
 *
 * 对内部所管理的播放器进行统一配置, 切换播放器时恢复已设置的参数,
 * 如视频点, 视频标签点, 习题点等
 */
public class ProxyVideoView extends com.dortevio.player.ProxyVideoView implements IMyPlayer{
    /**
     * Helper built around this view; startPlayId, startPlayByKey, stop and pause all delegate to
     * it rather than calling myPlayer directly.
     */
    private ProxyVideoDo proxyVideoDo = new ProxyVideoDo(this);

    /**
     * The currently wrapped player, null until switchPlayer first creates one; isInitPlayer is
     * just a null test on this field, and every forwarding method checks it first.
     */
    private IMyPlayer myPlayer;
    /** Video普通视频点 */
    private int[] videoPoints;
    /** Video习题突出显示点 */
    private int[] videoExerPoints;
    // 需要恢复的播放器参数
    private List<Integer> rectPoints;
    /**
     * Holds the list given to setExamPoints, and switchPlayer passes it back through that setter.
     */
    private List<Integer> notePoints;
    /**
     * The single-listener fields marked 第一次配置 are reapplied in switchPlayer through their setters
     * even when null, unlike the boxed flags further down, which are only reapplied when non-null.
     */
    private IMyPlayer.OnPlayerListener onPlayerListener;//第一次配置

    /**
     * Keyed player listeners: a null listener removes its key, anything else adds or replaces it;
     * every entry is reattached to each new player at the end of switchPlayer.
     */
    private Map<String, IMyPlayer.OnPlayerListener> onPlayerListenerMap = new HashMap<>();

    /**
     * Boxed Boolean, Integer and Float fields use null to mean "never set", so switchPlayer skips
     * them and getters such as isControllerAutoShow fall back to a default.
     */
    private Boolean isControllerAutoShow;
    /**
     * Point data from makePoint; switchPlayer reapplies it through makePoint even when null.
     */
    private SparseArray<IMyPlayer.PointStruct> points;
    private Boolean isAutoDownload;
    private Integer videoGravity;
    private IMyPlayer.OnPlayerCastListener onPlayerCastListener;
    private Boolean isFillScreenPlay;
    private Integer onEndBtnState;
    /**
     * Reach-position listeners by caller key; putting the same key again overwrites the old
     * listener, and a null listener is stored as a value rather than removing the key.
     */
    private Map<String, VideoPlayReachTimeUtil.OnReachPosListener> reachPointMap = new HashMap<>();

    private Float playSpeed;
    /**
     * Width at index 0 and height at index 1, a fresh array on each setSmallScreenWH call.
     */
    private int[] smallScreenWH;
    private IMyPlayer.OnEndListenerEx onEndListener;//第一次配置
    private IMyPlayer.OnControlPanelListener onControlPanelListener;//第一次配置

    /**
     * End listeners by tag, reattached to a new player by setOnPlayEndListenerMap; like
     * reachPointMap, a null listener is kept as an entry.
     */
    private Map<String, IMyPlayer.OnEndListenerEx> endListenerMap = new HashMap<>();

    private IMyPlayer.OnRangeListener OnRangeListener;//第一次配置
    private IMyPlayer.OnVideoSizeChangeListener onVideoSizeChangeListener;//第一次配置
    private Boolean isNeedRequestPermission;
    private Samples.Sample sample;//第一次配置
    private Boolean isCtrlShowable;//第一次配置
    private Boolean isGestureEnable;//第一次配置
    private Boolean isPlayerCastEnable;//第一次配置
    private Integer screenType;//第一次配置

    /**
     * Only written while no player exists, because setFrontView forwards straight to the player
     * once one is present; it therefore holds the last view set before the first player.
     */
    private View frontView;
    private Boolean isShowCtrlTopGapColor;
    private Boolean isCtrlFullScreenShow;
    private View endView;
    private Boolean isCtrlDownloadShow;
    private Boolean isCtrlBackShowable;
    private Boolean isCtrlDragForwardAble;
    private VideoFullScreenLogic fullScreenLogic;
    private IMyPlayer.OnFullScreenPlayListener onFullScreenPlayListener;//第一次配置
    /**
     * Tags in registration order, kept free of duplicates by registerPlayTimeRecorder;
     * switchPlayer registers each one again on a new player.
     */
    private List<String> playTimeRecorderKeys = new ArrayList<>();
    private Boolean isCanFillScreen;
    /**
     * True when replay was requested before any player existed; switchPlayer then calls replay
     * once, and replay resets this to false.
     */
    private Boolean isReplay;
    /**
     * Start at index 0 and end at index 1, as passed to setPlayTimeSlot.
     */
    private int[] playTimeSlot;
    private Boolean isCtrlProgressTouchable;
    private Boolean isCtrlShowLoadingEnable;

    // 习题点
    private PlayerPointExamProxy pointExam;

    // 视频点阵
    private VideoPointsDo pointsDo;

    // 视频标签点
    private VideoPointTagDo pointTagDo;

    // 视频知识点暂停/继续
    private VideoPointPauseDo pointPauseDo;

    /**
     * Unlike the two-argument constructor, installs no quality-switch listener, so
     * onClickCodeListener stays null here.
     */
    public ProxyVideoView(Context context) {
        super(context);
    }

    public ProxyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 切换清晰度时, 按当前视频与进度重新播放
        onClickCodeListener = new IPlayerCtrlPanel.OnClickCodeListener() {
            @Override
            public void OnClickCode(int videoType) {
                // Nothing happens without a sample. The string key wins over the numeric id; the
                // id path runs only when the key is null and the id is positive. Example: key
                // present, videoType 3, current time 42 gives startPlayByKey(key, name, 3, 42).
                Samples.Sample sample = getSample();
                if (sample != null) {
                    String playKey = getSample().videoIdStr;
                    String videoName = getSample().name;
                    int videoId = getSample().videoId;
                    // -1 when no player exists or it reports no play time, which the play calls
                    // treat like the overloads that take no time.
                    int curTime = getPlayTime() == null ? -1 : getPlayTime().curTime;
                    if (playKey != null) {
                        startPlayByKey(playKey, videoName, videoType, curTime);
                    } else if (videoId > 0) {
                        startPlayId(videoId, videoType, curTime);
                    }
                }
            }
        };
    }

    @Override
    public void startPlayId(int videoId) {
        // Fills in the player-wide default rd type and -1 for the start time.
        ProxyVideoView.this.startPlayId(videoId, NoahPlayer.getDefaultRdType()
                , -1);
    }

    @Override
    public void startPlayId(int videoId, int rdType) {
        ProxyVideoView.this.startPlayId(videoId, rdType, -1);
    }

    @Override
    public void startPlayId(int videoId, int rdType, int curTime) {
        // Forces the type-1 player first; if one is already wrapped, switchPlayer returns at once,
        // so the current player and its state stay as they are.
        switchPlayer(1);
        proxyVideoDo.startPlayId(videoId, rdType, curTime);
    }

    @Override
    public void startPlayByKey(String videoIdKey) {
        ProxyVideoView.this.startPlayByKey(videoIdKey, NoahPlayer.getDefaultRdType()
        ,-1);
    }

    @Override
    public void startPlayByKey(String videoIdKey, int rdType) {
        ProxyVideoView.this.startPlayByKey(videoIdKey, rdType, -1);
    }

    @Override
    public void startPlayByKey(String videoIdKey, int rdType, int curTime) {
        // Same as the named overload below, with no video name supplied.
        proxyVideoDo.startPlayKey(videoIdKey, "", rdType, curTime);
    }

    public void  startPlayByKey(String videoIdKey, String videoName, int rdType, int curTime){
        proxyVideoDo.startPlayKey(videoIdKey, videoName, rdType, curTime);
    }

    @Override
    protected void onSwitchPlayer(IMyPlayer newPlayer) {

    }

    /**
     * 切换播放器
     *
     * @param type 播放器类型: 1 为 ExoPlayerView, 2 为 AvyMediaPlayerView
     */
    @Override
    public void switchPlayer(int type) {
        // Type 1 is the Exo-based view and type 2 the Avy-based view. If the wrapped player is
        // already of the requested class, the method returns immediately and restores nothing.
        // Otherwise the old player is released and its view removed before the new one is built.
        switch (type){
            case 1:
                if(myPlayer != null){
                    if(myPlayer instanceof ExoPlayerView){
                        return;
                    }
                    myPlayer.releasePlayer();
                    removeView(myPlayer.getView());
                }
                myPlayer = new ExoPlayerView(this.getContext());
                break;
            case 2:
                if(myPlayer != null){
                    if(myPlayer instanceof AvyMediaPlayerView){
                        return;
                    }
                    myPlayer.releasePlayer();
                    removeView(myPlayer.getView());
                }
                myPlayer = new AvyMediaPlayerView(this.getContext());
                break;
            default:
                break;
        }

        // 配置恢复播放器基本数据
        setOnPlayerListener(onPlayerListener);
        setOnEndListenerEx(onEndListener);
        setOnControlPanelListener(onControlPanelListener);
        setSample(sample);
        makePoint(points);
        setVideoExerPoints(videoExerPoints);
        setVideoPoint(videoPoints);
        setExamPoints(notePoints);
        setRectPoints(rectPoints);
        setOnChangeRangeListener(OnRangeListener);
        setOnVideoSizeChangeListener(onVideoSizeChangeListener);
        setOnFullScreenListener(onFullScreenPlayListener);
        // Starts from the global Exo auto-download flag; a stored true is applied again further
        // down, while a stored false does not override this global value.
        myPlayer.setAutoDownload(ExoFacade.isExoAutoDownload());
        // getCtrlPanel now resolves to the new player's panel, so the quality-switch listener
        // follows each swap.
        getCtrlPanel().setOnClickCodeListener(onClickCodeListener);

        // 切换播放器，使用相同的大小与布局
        addView(this.myPlayer.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.
                MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 配置恢复播放器额外的信息
        if(frontView != null) {
            setFrontView(frontView);
        }
        setOnPlayEndListenerMap();
        if(isCtrlShowable != null){
            setCtrlShowAble(isCtrlShowable);
        }
        if(isGestureEnable != null) {
            setGestureEnable(isGestureEnable);
        }
        if(isPlayerCastEnable != null){
            setPlayerCastEnable(isPlayerCastEnable);
        }
        if(screenType != null) {
            resetScreenType(screenType);
        }
        if(onEndBtnState != null){
            setOnEndBtnState(onEndBtnState);
        }

        // setOnReachPointListener puts back the same key while this loop runs; replacing a value
        // for an existing HashMap key is not a structural change, so iterating keySet here does
        // not throw.
        for(String key : reachPointMap.keySet()){
            setOnReachPointListener(key, reachPointMap.get(key));
        }

        if(playSpeed != null){
            setPlaySpeed(playSpeed);
        }

        if(smallScreenWH != null){
            setSmallScreenWH(smallScreenWH[0], smallScreenWH[1]);
        }

        // Applied only when true; see the auto-download note above.
        if(isAutoDownload != null && isAutoDownload) {
            setAutoDownload(isAutoDownload);
        }

        if(videoGravity != null){
            setVideoGravity(videoGravity);
        }

        if(onPlayerCastListener != null){
            setOnPlayerCastListener(onPlayerCastListener);
        }

        if(isControllerAutoShow != null){
            setControllerAutoShow(isControllerAutoShow);
        }

        if(isFillScreenPlay != null){
            setFillScreenPlay(isFillScreenPlay);
        }

        if(isShowCtrlTopGapColor != null){
            showCtrlTopGapColor(isShowCtrlTopGapColor);
        }

        if(isNeedRequestPermission != null) {
            setNeedRequestPermission(isNeedRequestPermission);
        }

        if(isCtrlFullScreenShow != null){
            setCtrlFullScreenShow(isCtrlFullScreenShow);
        }

        if(endView != null){
            setCtrlEndView(endView);
        }

        // Carries out a replay requested before any player existed; replay clears the flag once it
        // reaches the player.
        if(isReplay != null && isReplay){
            replay();
        }

        if(playTimeSlot != null){
            setPlayTimeSlot(playTimeSlot[0], playTimeSlot[1]);
        }

        if(fullScreenLogic != null){
            setFullScreenLogic(fullScreenLogic);
        }

        if(isCanFillScreen != null){
            setCanFillScreen(isCanFillScreen);
        }

        if(isCtrlDownloadShow != null) {
            setCtrlDownloadShow(isCtrlDownloadShow);
        }

        if(isCtrlProgressTouchable != null){
            setCtrlProgressTouchable(isCtrlProgressTouchable);
        }

        if(isCtrlShowLoadingEnable != null){
            setCtrlShowLoadingEnable(isCtrlShowLoadingEnable);
        }

        if(isCtrlBackShowable != null){
            setCtrlBackShowable(isCtrlBackShowable);
        }

        if(isCtrlDragForwardAble != null){
            setCtrlDragForwardAble(isCtrlDragForwardAble);
        }

        // registerPlayTimeRecorder finds each tag already in the list and does not add it, so the
        // list does not grow while this loop iterates over it.
        for(String key : playTimeRecorderKeys){
            registerPlayTimeRecorder(key);
        }

        // Calls the player directly instead of this class's keyed setter, so onPlayerListenerMap
        // is only read here; the keys are copied into a separate set before iterating.
        if(myPlayer != null){
            Set<String> keySet = new HashSet<>();
            keySet.addAll(onPlayerListenerMap.keySet());
            for(String key : keySet){
                myPlayer.setOnPlayerListener(key, onPlayerListenerMap.get(key));
            }
        }

        // 切换播放器后回调
        onSwitchPlayer(myPlayer);
    }

    @Override
    public int getType() {
        // -1 when no player exists; otherwise the wrapped player's own type.
        return !isInitPlayer() ? -1 : myPlayer.getType();
    }

    /**
     * 设置播放监听回调
     */
    @Override
    public void setOnPlayerListener(IMyPlayer.OnPlayerListener mOnPlayerListener) {
        onPlayerListener = mOnPlayerListener;
        if(isInitPlayer()) {
            myPlayer.setOnPlayerListener(mOnPlayerListener);
        }
    }

    @Override
    public void setOnPlayerListener(String s, IMyPlayer.OnPlayerListener onPlayerListener) {
        // The null or non-null listener is forwarded as given, so the player sees removals too.
        if(onPlayerListener == null){
            this.onPlayerListenerMap.remove(s);
        }else{
            this.onPlayerListenerMap.put(s, onPlayerListener);
        }

        if(isInitPlayer()) {
            myPlayer.setOnPlayerListener(s, onPlayerListener);
        }
    }

    @Override
    public void setOnEndListenerEx(IMyPlayer.OnEndListenerEx myOnEndListener) {
        onEndListener = myOnEndListener;
        if(isInitPlayer()) {
            myPlayer.setOnEndListenerEx(myOnEndListener);
        }
    }

    @Override
    public void setOnControlPanelListener(IMyPlayer.OnControlPanelListener l) {
        onControlPanelListener = l;
        if(isInitPlayer()) {
            myPlayer.setOnControlPanelListener(l);
        }
    }

    @Override
    public void setOnPlayerCastListener(IMyPlayer.OnPlayerCastListener onPlayerCastListener) {
        this.onPlayerCastListener = onPlayerCastListener;
        if(isInitPlayer()) {
            myPlayer.setOnPlayerCastListener(onPlayerCastListener);
        }
    }

    @Override
    public IPlayerCtrlPanel getCtrlPanel() {
        return !isInitPlayer() ? null : myPlayer.getCtrlPanel();
    }

    @Override
    public void setControllerAutoShow(boolean autoShow) {
        isControllerAutoShow = autoShow;
        if(isInitPlayer()) {
            myPlayer.setControllerAutoShow(isControllerAutoShow);
        }
    }

    @Override
    public boolean isControllerAutoShow() {
        if(!isInitPlayer()) {
            // Without a player, an unset value defaults to true.
            return isControllerAutoShow == null ? true : isControllerAutoShow;
        }

        return myPlayer.isControllerAutoShow();
    }

    @Override
    public void releasePlayer() {
        // Releases the wrapped player but keeps the reference and its view, so isInitPlayer still
        // returns true afterwards.
        if(isInitPlayer()){
            myPlayer.releasePlayer();
        }
    }

    @Override
    public void stop() {
        proxyVideoDo.stop();
    }

    @Override
    public int replay() {
        // Without a player, records the request for switchPlayer and returns -1; with one, clears
        // the pending flag and returns the player's result.
        if(!isInitPlayer()) {
            isReplay = true;
            return -1;
        }

        isReplay = false;
        return myPlayer.replay();
    }

    @Override
    public int play() {
        return !isInitPlayer() ? -1 : myPlayer.play();
    }

    @Override
    public void pause() {
        proxyVideoDo.pause();
    }

    @Override
    public void resetScreenType(int screenType) {
        this.screenType = screenType;
        if(isInitPlayer()) {
            myPlayer.resetScreenType(screenType);
        }
    }

    @Override
    public int getScreenType() {
        if(!isInitPlayer()){
            // Without a player, the stored type or -1 if none was set.
            return screenType == null ? -1 : screenType;
        }

        return myPlayer.getScreenType();
    }

    @Override
    public void setSample(Samples.Sample sample) {
        // Stored before forwarding so a later switchPlayer can restore it. Each helper is checked
        // separately because each is enabled or bound on its own, and they are refreshed only when
        // a player exists.
        this.sample = sample;
        if(isInitPlayer()) {
            myPlayer.setSample(sample);

            // 回调更新相关视图
            if(pointsDo != null){
                pointsDo.refreshPointsIfNeed();
            }
            if(pointPauseDo != null){
                pointPauseDo.refreshPointsIfNeed();
            }
            if(pointTagDo != null){
                pointTagDo.refreshPointsIfNeed();
            }
            if(pointExam != null){
                pointExam.refreshPointIfNeed();
            }
        }
    }

    @Override
    public Samples.Sample getSample() {
        // Without a player this is the stored sample; with one it is whatever the player reports.
        return !isInitPlayer() ? sample : myPlayer.getSample();
    }

    @Override
    public View getPlayerView() {
        return !isInitPlayer() ? null : myPlayer.getPlayerView();
    }

    @Override
    public void startPlay() {
        if(isInitPlayer()) {
            myPlayer.startPlay();
        }
    }

    @Override
    public void play(long time) {
        if(isInitPlayer()) {
            myPlayer.play(time);
        }
    }

    @Override
    public void jumpPlay(long time) {
    }

    @Override
    public int getRootId() {
        return !isInitPlayer() ? -1 : myPlayer.getRootId();
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Applies visibility to the wrapped player only; with no player the call does nothing.
     */
    @Override
    public void setVisibility(int visibility) {
        if(isInitPlayer()) {
            myPlayer.setVisibility(visibility);
        }
    }

    @Override
    public void hidePlayer() {
        if(isInitPlayer()){
            myPlayer.hidePlayer();
        }
    }

    @Override
    public void showPlayer() {
        if(isInitPlayer()) {
            myPlayer.showPlayer();
        }
    }

    @Override
    public void unLockContrl() {
        if(isInitPlayer()) {
            myPlayer.unLockContrl();
        }
    }

    @Override
    public void setSeekAndPause() {
        if(isInitPlayer()){
            myPlayer.setSeekAndPause();
        }
    }


    @Override
    public IMyPlayer.PointStruct getPlayTime() {
        return !isInitPlayer() ? null : myPlayer.getPlayTime();
    }

    @Override
    public int getPlayingTime() {
        IMyPlayer.PointStruct pointStruct = getPlayTime();
        // -1 when there is no player or no play time.
        return pointStruct == null ? -1 : pointStruct.curTime;
    }

    @Override
    public void makePoint(SparseArray<PointStruct> pointList) {
        points = pointList;
        if(isInitPlayer()) {
            myPlayer.makePoint(pointList);
        }
    }

    @Override
    public void setOnEndBtnState(int state) {
        onEndBtnState = state;
        if(isInitPlayer()) {
            myPlayer.setOnEndBtnState(state);
        }
    }

    @Override
    public IVideoSubtitleView getSubtitleView() {
        return !isInitPlayer() ? null : myPlayer.getSubtitleView();
    }

    @Override
    public void setVideoExerPoints(int[] pointList) {
        videoExerPoints = pointList;
        if(isInitPlayer()) {
            myPlayer.setVideoExerPoints(videoExerPoints);
        }
    }

    @Override
    public Bitmap screenshot() {
        return !isInitPlayer() ? null : myPlayer.screenshot();
    }

    @Override
    public void setVideoPoint(int[] pointList) {
        videoPoints = pointList;
        if(isInitPlayer()) {
            myPlayer.setVideoPoint(videoPoints);
        }
    }

    @Override
    public void setOnChangeRangeListener(IMyPlayer.OnRangeListener onRangeListener) {
        OnRangeListener = onRangeListener;
        if(isInitPlayer()) {
            myPlayer.setOnChangeRangeListener(onRangeListener);
        }
    }

    @Override
    public long getPosition() {
        return !isInitPlayer() ? 0 : myPlayer.getPosition();
    }

    @Override
    public void setExamPoints(List<Integer> points) {
        notePoints = points;
        if(isInitPlayer()) {
            myPlayer.setExamPoints(points);
        }
    }

    @Override
    public void setOnReachPointListener(String key, VideoPlayReachTimeUtil.OnReachPosListener onReachPosListener) {
        reachPointMap.put(key, onReachPosListener);
        if(isInitPlayer()) {
            myPlayer.setOnReachPointListener(key, onReachPosListener);
        }
    }

    @Override
    public void setRectPoints(List<Integer> points) {
        rectPoints = points;
        if(isInitPlayer()) {
            myPlayer.setRectPoints(points);
        }
    }

    @Override
    public void setPlaySpeed(float speed) {
        playSpeed = speed;
        if(isInitPlayer()) {
            myPlayer.setPlaySpeed(playSpeed);
        }
    }

    @Override
    public void showController(boolean show) {
        if(isInitPlayer()) {
            myPlayer.showController(show);
        }
    }

    @Override
    public boolean isPlaying() {
        return !isInitPlayer() ? false : myPlayer.isPlaying();
    }

    @Override
    public void setSmallScreenWH(int videoWidth, int videoHeight) {
        // A new array on each call, so later changes to the arguments' sources do not affect the
        // stored pair.
        smallScreenWH = new int[]{videoWidth, videoHeight};
        if(isInitPlayer()) {
            myPlayer.setSmallScreenWH(videoWidth, videoHeight);
        }
    }

    @Override
    public void setOnVideoSizeChangeListener(IMyPlayer.OnVideoSizeChangeListener onVideoSizeChangeListener) {
        this.onVideoSizeChangeListener = onVideoSizeChangeListener;
        if(isInitPlayer()) {
            myPlayer.setOnVideoSizeChangeListener(onVideoSizeChangeListener);
        }
    }

    @Override
    public Rect getVideoRect() {
        // An empty Rect rather than null when no player exists.
        return !isInitPlayer() ? new Rect() : myPlayer.getVideoRect();
    }

    @Override
    public long getDuration() {
        return !isInitPlayer() ? -1 : myPlayer.getDuration();
    }

    @Override
    public void setAutoDownload(boolean isAutoDownload) {
        this.isAutoDownload = isAutoDownload;
        if(isInitPlayer()) {
            myPlayer.setAutoDownload(isAutoDownload);
        }
    }

    @Override
    public Bitmap getFrameBitmap() {
        return !isInitPlayer() ? null : myPlayer.getFrameBitmap();
    }

    @Override
    public void setVideoGravity(int gravityMode) {
        videoGravity = gravityMode;
        if(isInitPlayer()) {
            myPlayer.setVideoGravity(gravityMode);
        }
    }

    @Override
    public int getVideoGravity() {
        // Defaults to Gravity.CENTER without a player, even when a gravity was stored.
        return !isInitPlayer() ? Gravity.CENTER : myPlayer.getVideoGravity();
    }

    @Override
    public void refreshVideoRect() {
        if(isInitPlayer()) {
            myPlayer.refreshVideoRect();
        }
    }

    @Override
    public boolean isCanFillScreen() {
        // Without a player, falls back to the global NoahPlayer setting rather than the stored
        // isCanFillScreen.
        return !isInitPlayer() ? NoahPlayer.isCanFillScreen() : myPlayer.isCanFillScreen();
    }

    @Override
    public void setCanFillScreen(Boolean canFillScreen) {
        isCanFillScreen = canFillScreen;
        if(isInitPlayer()) {
            myPlayer.setCanFillScreen(canFillScreen);
        }
    }

    @Override
    public void setFillScreenPlay(boolean fillScreenPlay) {
        isFillScreenPlay = fillScreenPlay;
        if(isInitPlayer()) {
            myPlayer.setFillScreenPlay(fillScreenPlay);
        }
    }

    @Override
    public boolean isFillScreenPlay() {
        // Returns false without a player, regardless of any stored isFillScreenPlay.
        return !isInitPlayer() ? false : myPlayer.isFillScreenPlay();
    }

    @Override
    public void setGestureEnable(boolean isEnable) {
        isGestureEnable = isEnable;
        if(isInitPlayer()) {
            myPlayer.setGestureEnable(isEnable);
        }
    }

    @Override
    public void setPlayerCastEnable(boolean enable) {
        isPlayerCastEnable = enable;
        if(isInitPlayer()) {
            myPlayer.setPlayerCastEnable(enable);
        }
    }

    @Override
    public boolean isPlayerCastEnable() {
        return !isInitPlayer() ? false : myPlayer.isPlayerCastEnable();
    }

    @Override
    public void startCast() {
        if(isInitPlayer()) {
            myPlayer.startCast();
        }
    }

    @Override
    public boolean isCastViewShowing() {
        return !isInitPlayer() ? false : myPlayer.isCastViewShowing();
    }

    @Override
    public long submitPlayTimeStats(int courseId, String courseName, String path) {
        return !isInitPlayer() ? 0 : myPlayer.submitPlayTimeStats(courseId, courseName ,path);
    }

    @Override
    public long submitPlayTimeStats(String dialogTitle, Map<String, String> params) {
        return !isInitPlayer() ? 0 : myPlayer.submitPlayTimeStats(dialogTitle, params);
    }

    @Override
    public long saveDayPlayTime() {
        return !isInitPlayer() ? 0 : myPlayer.saveDayPlayTime();
    }

    @Override
    public void setNeedRequestPermission(boolean need) {
        isNeedRequestPermission = need;
        if(isInitPlayer()) {
            myPlayer.setNeedRequestPermission(isNeedRequestPermission);
        }
    }

    @Override
    public void setCtrlShowAble(boolean enable) {
        isCtrlShowable = enable;
        if(isInitPlayer()) {
            myPlayer.setCtrlShowAble(enable);
        }
    }

    @Override
    public int getCtrlHeight() {
        return !isInitPlayer() ? 0 : myPlayer.getCtrlHeight();
    }

    @Override
    public void showCtrlTopGapColor(boolean show) {
        isShowCtrlTopGapColor = show;
        if(isInitPlayer()) {
            myPlayer.showCtrlTopGapColor(isShowCtrlTopGapColor);
        }
    }

    @Override
    public void setCtrlFullScreenShow(boolean show) {
        isCtrlFullScreenShow = show;
        if(isInitPlayer()){
            // Goes through the player's control panel rather than a player method.
            myPlayer.getCtrlPanel().setFullScreenShowable(isCtrlFullScreenShow);
        }
    }

    @Override
    public void setCtrlDownloadShow(boolean needShow) {
        isCtrlDownloadShow = needShow;
        if(isInitPlayer()){
            myPlayer.setCtrlDownloadShow(isCtrlDownloadShow);
        }
    }

    @Override
    public void setCtrlEndView(View endView) {
        this.endView = endView;
        if(isInitPlayer()){
            myPlayer.setCtrlEndView(this.endView);
        }
    }

    @Override
    public void setCtrlProgressTouchable(boolean touchable) {
        isCtrlProgressTouchable = touchable;
        if(isInitPlayer()){
            myPlayer.setCtrlProgressTouchable(touchable);
        }
    }

    @Override
    public void setCtrlShowLoadingEnable(boolean enable) {
        isCtrlShowLoadingEnable = enable;
        if(isInitPlayer()){
            myPlayer.setCtrlShowLoadingEnable(isCtrlShowLoadingEnable);
        }
    }

    @Override
    public boolean getCtrlProgressTouchable() {
        // Reads only the stored flag, never the player; it defaults to true when unset.
        return isCtrlProgressTouchable == null ? true : isCtrlProgressTouchable;
    }

    @Override
    public void setCtrlBackShowable(boolean showable) {
        isCtrlBackShowable = showable;
        if(isInitPlayer()){
            myPlayer.setCtrlBackShowable(isCtrlBackShowable);
        }
    }

    @Override
    public void setCtrlDragForwardAble(boolean isDragForwardAble) {
        this.isCtrlDragForwardAble = isDragForwardAble;
        if(isInitPlayer()) {
            myPlayer.setCtrlDragForwardAble(isDragForwardAble);
        }
    }

    @Override
    public void setPlayTimeSlot(int startTime, int endTime) {
        this.playTimeSlot = new int[]{startTime, endTime};
        if(isInitPlayer()){
            // Logged only when the slot actually reaches a player.
            PlayerLog.d("Player set TimeSlot [" + startTime + " - " + endTime + "]");
            myPlayer.setPlayTimeSlot(startTime, endTime);
        }
    }

    @Override
    public int[] getPlayTimeSlot() {
        // Returns {-1, -1} when no player exists, instead of the stored slot.
        return !isInitPlayer() ? new int[]{-1, -1} : myPlayer.getPlayTimeSlot();
    }

    @Override
    public void performFullScreen(boolean isFullScreen) {
        if(isInitPlayer()){
            myPlayer.performFullScreen(isFullScreen);
        }
    }

    @Override
    public void setFullScreenLogic(VideoFullScreenLogic logic) {
        this.fullScreenLogic = logic;
        if(isInitPlayer()){
            myPlayer.setFullScreenLogic(fullScreenLogic);
        }
    }

    @Override
    public void onFullScreenPlay(boolean isFullScreen) {
        if(isInitPlayer()){
            myPlayer.onFullScreenPlay(isFullScreen);
        }
    }

    @Override
    public void setOnFullScreenListener(OnFullScreenPlayListener onFullScreenChangeListener) {
        this.onFullScreenPlayListener= onFullScreenChangeListener;
        if(isInitPlayer()){
            myPlayer.setOnFullScreenListener(onFullScreenChangeListener);
        }
    }

    @Override
    public void setOnPlayEndListener(String tag, OnEndListenerEx onEndListenerEx) {
        endListenerMap.put(tag, onEndListenerEx);
        if(isInitPlayer()){
            myPlayer.setOnPlayEndListener(tag, onEndListenerEx);
        }
    }

    @Override
    public IMyPlayer getMyPlayer() {
        return myPlayer;
    }

    // 知识点阵
    @Override
    public void bindPointsView(VideoPointsView pointsView) {
        // A null view unbinds by dropping the helper. The first non-null view creates a new
        // helper, and later views rebind the existing one.
        if(pointsView == null){
            this.pointsDo = null;
            return;
        }

        if(pointsDo == null){
            pointsDo = new VideoPointsDo(this, pointsView);
            return;
        }

        pointsDo.bind(this, pointsView);
    }

    // 视频知识点暂停
    @Override
    public void setPointPauseEnable(boolean enable) {
        // Enabling builds a fresh helper on each call and discards any earlier one; disabling
        // drops it.
        if(enable){
            pointPauseDo = new VideoPointPauseDo(this);
        }else{
            pointPauseDo = null;
        }
    }

    @Override
    public void setPointTagEnable(boolean enable) {
        if(enable){
            // Enabling goes through getPointTagDo(); disabling only touches an existing helper and
            // never creates one.
            getPointTagDo().setStandardTagEnable(true);
        }else{
            if(pointTagDo != null){
                pointTagDo.setStandardTagEnable(false);
            }
        }
    }

    @Override
    public boolean isPointTagEnable() {
        // False when no tag helper exists.
        return pointTagDo == null ? false : pointTagDo.isStandardTagEnable();
    }

    @Override
    public String getVideoKey() {
        Samples.Sample sample = getSample();
        // Null when there is no sample; the sample comes from the player if one exists.
        return sample != null ? sample.videoIdStr : null;
    }

    @Override
    public boolean isInitPlayer() {
        return myPlayer != null;
    }

    @Override
    public void setFrontView(View view) {
        // With a player the view is forwarded without being stored, so frontView keeps whatever
        // was set before the first player.
        if(!isInitPlayer()) {
            frontView = view;
        }else{
            myPlayer.setFrontView(view);
        }
    }

    @Override
    public View getFrontView() {
        return !isInitPlayer() ? frontView : myPlayer.getFrontView();
    }

    @Override
    public ViewGroup getMatchArea() {
        return !isInitPlayer() ? null : myPlayer.getMatchArea();
    }

    @Override
    public void registerPlayTimeRecorder(String tag) {
        // List.contains keeps each tag once, which both switchPlayer's re-registration loop and
        // repeated callers depend on.
        if(!playTimeRecorderKeys.contains(tag)){
            playTimeRecorderKeys.add(tag);
        }

        if(isInitPlayer()) {
            myPlayer.registerPlayTimeRecorder(tag);
        }
    }

    @Override
    public long consumePlayTime(String tag) {
        // 0 when no player exists.
        return !isInitPlayer() ? 0 : myPlayer.consumePlayTime(tag);
    }

    @Override
    public void addView(View child, FrameLayout.LayoutParams params) {
        super.addView(child, params);
    }

    /**
     * Used by switchPlayer to reattach every stored end listener to a newly created player.
     */
    private void setOnPlayEndListenerMap(){
        if(isInitPlayer()) {
            for (String tag : endListenerMap.keySet()) {
                myPlayer.setOnPlayEndListener(tag, endListenerMap.get(tag));
            }
        }
    }

    /**
     * Quality-switch handler from the two-argument constructor; switchPlayer installs it on each
     * new control panel.
     */
    private IPlayerCtrlPanel.OnClickCodeListener onClickCodeListener;
}
