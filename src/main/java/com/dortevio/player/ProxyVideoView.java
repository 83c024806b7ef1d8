/*
 * A FrameLayout that stands in for an interchangeable video player. It stores each setting and
 * listener it is given, forwards them to the current inner player when there is one, and replays
 * the stored values onto a new player whenever switchPlayer changes the player type. Most methods
 * follow one pattern: save the value in a field, return early while isInitPlayer is false, and
 * otherwise delegate to myPlayer. Getters fall back to cached values or fixed defaults such as -1,
 * 0, null or false while no player exists. Play-by-id requests first force player type 1 and then
 * go to ProxyVideoDo, while play-by-key, stop and pause go straight to ProxyVideoDo.
 */
package com.dortevio.player;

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
import com.dortevio.player.util.ProxyVideoDo;
import com.dortevio.player.widget.exam.IPlayerExamInterface;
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
 * 播放器代理视图
 * 使用介绍:
 * 1 初始化ProxyVideoView,所有设置项会先缓存,切换播放器时重新设置到实际的播放器
 * ~  switchPlayer 切换播放器类型,当为方式1 会切换播放器到ExoPlayer;当为方式2 会切换播放器到AvyPlayer
 * ~  startPlayId startPlayByKey 默认会以NoahPlayer默认码率,-1(初始进度) 开始播放
 */
public class ProxyVideoView extends FrameLayout implements IMyPlayer {
    /**
     * The real player that calls are forwarded to. It is null until switchPlayer first runs, and
     * isInitPlayer tests exactly this field.
     */
    private IMyPlayer myPlayer;
    /**
     * Receives this view at construction. The startPlayId/startPlayByKey overloads, stop and pause
     * go through it rather than calling myPlayer.
     */
    private ProxyVideoDo proxyVideoDo=new ProxyVideoDo(this);
    /**
     * Cached sample. It is returned by getSample only while no player exists; after that the
     * player's own sample is reported.
     */
    private Samples.Sample sample;
    private SparseArray<IMyPlayer.PointStruct> points;
    private int[] videoExerPoints;
    private int[] videoPoints;
    private List<Integer> rectPoints;
    private IMyPlayer.OnPlayerListener onPlayerListener;
    /**
     * Keyed player listeners. setOnPlayerListener(key, null) removes the key instead of storing
     * null, so switchPlayer reapplies only live entries.
     */
    private Map<String, IMyPlayer.OnPlayerListener> onPlayerListenerMap=new HashMap<>();
    private IMyPlayer.OnEndListenerEx onEndListener;
    private IMyPlayer.OnControlPanelListener onControlPanelListener;
    /**
     * Reach-point listeners by id. Unlike the keyed player-listener map, a null listener is stored
     * as an entry and is pushed to every new player.
     */
    private Map<String,VideoPlayReachTimeUtil.OnReachPosListener> reachPointMap=new HashMap<>();
    /**
     * Keyed end listeners, stored as given (including null) and pushed to a new player by
     * setOnPlayEndListenerMap.
     */
    private Map<String,IMyPlayer.OnEndListenerEx> endListenerMap=new HashMap<>();
    private IMyPlayer.OnPlayerCastListener onPlayerCastListener;
    private List<Integer> notePoints;
    private IMyPlayer.OnRangeListener OnRangeListener;
    private IMyPlayer.OnVideoSizeChangeListener onVideoSizeChangeListener;
    private IMyPlayer.OnFullScreenPlayListener onFullScreenPlayListener;
    private View frontView;
    /**
     * From here on the boxed types (Float, Boolean, Integer) mean "never set" when null.
     * switchPlayer reapplies only non-null values, so a new player keeps its own defaults for
     * anything the caller never touched.
     */
    private Float playSpeed;
    /**
     * Stored as {w, h} by setSmallScreenWH and read back by index in switchPlayer.
     */
    private int [] smallScreenWH;
    private Boolean isAutoDownload;
    private Integer videoGravity;
    private Boolean isControllerAutoShow;
    private Boolean isFillScreenPlay;
    private Boolean isShowCtrlTopGapColor;
    private Boolean isCanFillScreen;
    private Boolean isNeedRequestPermission;
    private Boolean isCtrlFullScreenShow;
    private Integer onEndBtnState;
    private Boolean isCtrlShowable;
    private Boolean isGestureEnable;
    private Boolean isPlayerCastEnable;
    private Integer screenType;
    /**
     * Stored as {start, end} by setPlayTimeSlot and reapplied in the same order on a player
     * switch.
     */
    private int [] playTimeSlot;
    /**
     * Set to true when replay is called before any player exists, so switchPlayer runs replay once
     * a player is created. replay resets it to false after forwarding.
     */
    private Boolean isReplay;
    private VideoFullScreenLogic fullScreenLogic;
    private Boolean isCtrlDownloadShow;
    private Boolean isCtrlProgressTouchable;
    private Boolean isCtrlShowLoadingEnable;
    private Boolean isCtrlBackShowable;
    private Boolean isCtrlDragForwardAble;
    private VideoPointsDo pointsDo;
    private VideoPointPauseDo pointPauseDo;
    private VideoPointTagDo pointTagDo;
    private PlayerPointExamProxy pointExam;
    private View endView;
    /**
     * Play-time recorder keys, kept without duplicates by registerPlayTimeRecorder and
     * re-registered on each new player.
     */
    private List<String> playTimeRecorderKeys=new ArrayList<>();

    /**************************************************************************************************
     * ---+++---+++--- Constructor ---+++---+++---
     */

    public ProxyVideoView(Context context) {
        super(context);
    }

    public ProxyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**************************************************************************************************
     * ---+++---+++---Player Control Method---+++---+++---
     */

    /**
     * 通过videoId和默认码率设置即将播放的视频
     * 内部会直接switchPlayer切换到ExoPlayer
     *
     * @param videoId    视频id
     */
    public void startPlayId(int videoId) {
        // Passes the default bit-rate type and a start time of -1 through to the three-argument
        // overload.
        startPlayId(videoId, NoahPlayer.getDefaultRdType(), -1);
    }

    /**
     * 通过videoId和码率id设置即将播放的视频
     * 内部会直接switchPlayer切换到ExoPlayer
     *
     * @param videoId 视频id
     * @param rid     码率id
     */
    public void startPlayId(int videoId, int rid) {
        startPlayId(videoId, rid, -1);
    }

    /**
     * 通过videoId和码率id设置即将播放的视频
     * 内部会直接switchPlayer切换到ExoPlayer
     *
     * @param videoId 视频id
     * @param rid     码率id
     * @param time    播放的时间
     */
    public void startPlayId(int videoId, int rid, int time) {
        // Forces player type 1 before handing the request on. If type 1 is already active,
        // switchPlayer returns at once and no cached setting is reapplied.
        switchPlayer(1);
        proxyVideoDo.startPlayId(videoId, rid,time);
    }

    /**
     * 通过videoKey视频唯一id和默认码率设置即将播放的视频
     *
     * @param videoKey 视频id
     */
    public void startPlayByKey(String videoKey){
        startPlayByKey(videoKey,NoahPlayer.getDefaultRdType(),-1);
    }

    /**
     * 通过videoKey视频唯一id设置即将播放的视频
     *
     * @param videoKey 视频id
     * @param rid 视频码率
     */
    public void startPlayByKey(String videoKey,int rid){
        startPlayByKey(videoKey,rid,-1);
    }

    /**
     * 通过videoKey视频唯一id设置即将播放的视频
     *
     * @param videoKey 视频唯一id
     * @param rid 码率
     * @param time 开始时间
     */
    public void startPlayByKey(String videoKey,int rid, int time){
        // Unlike startPlayId, this does not call switchPlayer, so whichever player is current (or
        // none) stays in place.
        proxyVideoDo.startPlayKey(videoKey,rid,time);
    }

    /**
     * Hook for subclasses, called at the very end of switchPlayer after every cached setting has
     * been applied to the new player. It is empty here.
     */
    protected void onSwitchPlayer(IMyPlayer player) {

    }

    /**
     * 切换播放器,并把缓存的设置重新应用到新的播放器
     * @param videoType 1 为ExoPlayer, 2 为AvyMediaPlayer
     */
    public void switchPlayer(int videoType) {
        // Types 1 and 2 are the only cases. Asking for the type that is already active returns
        // immediately, so listeners are not reapplied and the view is not added a second time.
        switch (videoType) {
            case 1:
                if (myPlayer != null) {
                    if (myPlayer instanceof ExoPlayerView) {
                        return;
                    }
                    // The old player is released and its view detached before the replacement is
                    // created, so the old player's view no longer sits in this layout beside the
                    // new one.
                    myPlayer.releasePlayer();
                    removeView(myPlayer.getView());
                }
                myPlayer = new ExoPlayerView(getContext());
                break;
            case 2:
                if (myPlayer != null) {
                    if (myPlayer instanceof AvyMediaPlayerView) {
                        return;
                    }
                    myPlayer.releasePlayer();
                    removeView(myPlayer.getView());
                }
                myPlayer = new AvyMediaPlayerView(getContext());
                break;
        }
        // Each setter here writes its cached value back into the same field and now forwards it,
        // because myPlayer is non-null. Cached nulls are forwarded too; for example, a listener
        // that was never set is set to null on the new player.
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
        // Auto download starts from the global ExoFacade flag. Further down, a cached
        // isAutoDownload is reapplied only when it is true, so a cached false never overrides this
        // value.
        myPlayer.setAutoDownload(ExoFacade.isExoAutoDownload());
        // Connects the bit-rate button handler declared at the bottom of this class to the new
        // player's control panel.
        getCtrlPanel().setOnClickCodeListener(onClickCodeListener);
        // 设置子视图
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The player's view fills this layout. It is added only after the listeners and point data
        // above have been set.
        addView(myPlayer.getView(), lp);
        // frontView is cached only while no player exists, because setFrontView forwards without
        // storing otherwise. This line therefore reapplies a front view that was set before the
        // first player was created.
        if(frontView != null){
            setFrontView(frontView);
        }

        setOnPlayEndListenerMap();
        if(isCtrlShowable!=null){
            setCtrlShowAble(isCtrlShowable);
        }
        if(isGestureEnable!=null){
            setGestureEnable(isGestureEnable);
        }
        if(isPlayerCastEnable!=null){
            setPlayerCastEnable(isPlayerCastEnable);
        }
        if(screenType!=null){
            resetScreenType(screenType);
        }
        if(onEndBtnState!=null){
            setOnEndBtnState(onEndBtnState);
        }

        // setOnReachPointListener puts each same key back with the same value. Replacing the value
        // of an existing HashMap key is not a structural change, so this iteration over the key
        // set continues normally.
        for (String id : reachPointMap.keySet()) {
            setOnReachPointListener(id,reachPointMap.get(id));
        }
        if (playSpeed!=null){
            setPlaySpeed(playSpeed);
        }
        if (smallScreenWH!=null){
            setSmallScreenWH(smallScreenWH[0],smallScreenWH[1]);
        }
        if (isAutoDownload!=null&&isAutoDownload){
            setAutoDownload(isAutoDownload);
        }
        if (videoGravity!=null){
            setVideoGravity(videoGravity);
        }
        if (onPlayerCastListener!=null){
            setOnPlayerCastListener(onPlayerCastListener);
        }
        if (isControllerAutoShow!=null){
            setControllerAutoShow(isControllerAutoShow);
        }
        if (isFillScreenPlay!=null){
            setFillScreenPlay(isFillScreenPlay);
        }
        if (isShowCtrlTopGapColor!=null){
            showCtrlTopGapColor(isShowCtrlTopGapColor);
        }
        if (isNeedRequestPermission!=null){
            setNeedRequestPermission(isNeedRequestPermission);
        }
        if (isCtrlFullScreenShow!=null){
            setCtrlFullScreenShow(isCtrlFullScreenShow);
        }
        if (endView!=null){
            setCtrlEndView(endView);
        }
        // Runs a replay that was requested before any player existed. Calling replay here also
        // resets the flag to false.
        if (isReplay!=null&&isReplay){
            replay();
        }
        if (playTimeSlot!=null){
            setPlayTimeSlot(playTimeSlot[0],playTimeSlot[1]);
        }
        if (fullScreenLogic!=null){
            setFullScreenLogic(fullScreenLogic);
        }
        if (isCanFillScreen!=null){
            setCanFillScreen(isCanFillScreen);
        }
        if (isCtrlDownloadShow!=null){
            setCtrlDownloadShow(isCtrlDownloadShow);
        }
        if (isCtrlProgressTouchable!=null){
            setCtrlProgressTouchable(isCtrlProgressTouchable);
        }
        if (isCtrlShowLoadingEnable!=null){
            setCtrlShowLoadingEnable(isCtrlShowLoadingEnable);
        }
        if (isCtrlBackShowable!=null){
            setCtrlBackShowable(isCtrlBackShowable);
        }
        if (isCtrlDragForwardAble!=null){
            setCtrlDragForwardAble(isCtrlDragForwardAble);
        }
        // registerPlayTimeRecorder adds to this list only when the key is missing, and every key
        // here is already present, so the list does not grow while it is being iterated.
        for (String playTimeRecorderKey : playTimeRecorderKeys) {
            registerPlayTimeRecorder(playTimeRecorderKey);
        }
        // The loop walks a copied key set and calls myPlayer directly rather than the proxy
        // setter, so onPlayerListenerMap itself is neither read during changes nor modified here.
        if (myPlayer!=null){
            Set<String> playerListenerKeys=new HashSet<>();
            playerListenerKeys.addAll(onPlayerListenerMap.keySet());
            for (String playerListenerKey : playerListenerKeys) {
                myPlayer.setOnPlayerListener(playerListenerKey, onPlayerListenerMap.get(playerListenerKey));
            }
        }
        onSwitchPlayer(myPlayer);
    }

    /**
     * 获取播放器 type
     */
    @Override
    public int getType() {
        // -1 means no player has been created yet.
        if(!isInitPlayer()){
            return -1;
        }
        return myPlayer.getType();
    }

    @Override
    public void setOnPlayerListener(IMyPlayer.OnPlayerListener mOnPlayerListener) {
        onPlayerListener=mOnPlayerListener;
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.setOnPlayerListener(mOnPlayerListener);
    }

    @Override
    public void setOnPlayerListener(String key,IMyPlayer.OnPlayerListener onPlayerListener){
        // A null listener removes the key from the cache, but the null is still forwarded to a
        // live player under that key.
        if(onPlayerListener==null){
            onPlayerListenerMap.remove(key);
        }else{
            onPlayerListenerMap.put(key,onPlayerListener);
        }
        if(!isInitPlayer()){
            return;
        }
        myPlayer.setOnPlayerListener(key, onPlayerListener);
    }

    @Override
    public void setOnEndListenerEx(IMyPlayer.OnEndListenerEx myOnEndListener) {
        onEndListener=myOnEndListener;
        if(!isInitPlayer()){
            return;
        }
        myPlayer.setOnEndListenerEx(myOnEndListener);
    }

    @Override
    public void setOnControlPanelListener(IMyPlayer.OnControlPanelListener l) {
        onControlPanelListener=l;
        if(!isInitPlayer()){
            return;
        }
        myPlayer.setOnControlPanelListener(l);
    }

    @Override
    public void setOnPlayerCastListener(IMyPlayer.OnPlayerCastListener onPlayerCastListener) {
        this.onPlayerCastListener=onPlayerCastListener;
        if(!isInitPlayer()){
            return;
        }
        myPlayer.setOnPlayerCastListener(onPlayerCastListener);
    }

    @Override
    public IPlayerCtrlPanel getCtrlPanel() {
        if(!isInitPlayer()){
            return null;
        }
        return myPlayer.getCtrlPanel();
    }

    /**
     * controller 自动显示和隐藏
     */
    @Override
    public void setControllerAutoShow(boolean controllerAutoShow) {
        isControllerAutoShow=controllerAutoShow;
        if(!isInitPlayer()){
            return;
        }
        myPlayer.setControllerAutoShow(isControllerAutoShow);
    }

    @Override
    public boolean isControllerAutoShow() {
        if(!isInitPlayer()){
            // Before any player exists, reports the cached choice, and true if it was never set.
            return isControllerAutoShow==null?true:isControllerAutoShow;
        }
        return myPlayer.isControllerAutoShow();
    }

    @Override
    public void releasePlayer() {
        if(!isInitPlayer()){
            return ;
        }
        // myPlayer stays assigned after release, so isInitPlayer keeps returning true and later
        // calls still reach the released player.
        myPlayer.releasePlayer();
    }

    /**
     * 停止播放
     */
    @Override
    public void stop() {
        // Handled by ProxyVideoDo rather than forwarded directly, even when a player exists.
        proxyVideoDo.stop();
    }

    @Override
    public int replay() {
        // Without a player, the request is remembered and -1 is returned; switchPlayer performs
        // the replay later.
        if(!isInitPlayer()){
            isReplay=true;
            return -1;
        }
        isReplay=false;
        return myPlayer.replay();
    }

    @Override
    public int play() {
        if(!isInitPlayer()){
            return -1;
        }
        return myPlayer.play();
    }

    @Override
    public void pause() {
        proxyVideoDo.pause();
    }

    @Override
    public void resetScreenType(int type) {
        screenType=type;
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.resetScreenType(type);
    }

    @Override
    public int getScreenType() {
        if(!isInitPlayer()){
            // Cached type while no player exists, and -1 if it was never set.
            return screenType==null?-1:screenType;
        }
        return myPlayer.getScreenType();
    }

    @Override
    public void setSample(Samples.Sample sample) {
        this.sample=sample;
        if(!isInitPlayer()){
            return ;
        }
        // After the player takes the sample, each point helper that has been created refreshes
        // itself, and helpers that are still null are skipped. switchPlayer also calls this
        // method, so the helpers refresh again after a player switch.
        myPlayer.setSample(sample);
        if(pointsDo!=null){
            pointsDo.refreshPointsIfNeed();
        }
        if (pointPauseDo!=null){
            pointPauseDo.refreshPointsIfNeed();
        }
        if (pointTagDo!=null){
            pointTagDo.refreshPointsIfNeed();
        }
        if (pointExam!=null){
            pointExam.refreshPointIfNeed();
        }
    }

    @Override
    public Samples.Sample getSample() {
        if(!isInitPlayer()){
            return sample;
        }
        return myPlayer.getSample();
    }

    @Override
    public View getPlayerView() {
        if(!isInitPlayer()){
            return null;
        }
        return myPlayer.getPlayerView();
    }

    @Override
    public void startPlay() {
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.startPlay();
    }

    @Override
    public void play(long time) {
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.play(time);
    }

    /**
     * The body is empty, so the given time has no effect through this proxy.
     */
    @Override
    public void jumpPlay(long mTime) {

    }

    @Override
    public int getRootId() {
        if(!isInitPlayer()){
            return -1;
        }
        return myPlayer.getRootId();
    }

    @Override
    public View getView() {
        // Returns the proxy itself rather than the inner player's view, so callers get the layout
        // that stays in the hierarchy across player switches.
        return this;
    }

    @Override
    public void setVisibility(int visibility) {
        // Overrides View.setVisibility without calling super, so only the inner player's
        // visibility changes. Before a player exists the value is dropped rather than cached.
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.setVisibility(visibility);
    }

    /**
     * hide video display view
     */
    @Override
    public void hidePlayer() {
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.hidePlayer();
    }

    /**
     * show video display view
     */
    @Override
    public void showPlayer() {
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.showPlayer();
    }

    @Override
    public void unLockContrl() {
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.unLockContrl();
    }

    @Override
    public void setSeekAndPause() {
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.setSeekAndPause();
    }

    //得到当前播放的进度
    @Override
    public IMyPlayer.PointStruct getPlayTime() {
        if(!isInitPlayer()){
            return null;
        }
        return myPlayer.getPlayTime();
    }

    public int getPlayingTime(){
        IMyPlayer.PointStruct point = getPlayTime();
        // Returns -1 when there is no player or the player reports no time; otherwise it returns
        // curTime from the play-time struct.
        return point == null ? -1 : point.curTime;
    }

    @Override
    public void makePoint(SparseArray<IMyPlayer.PointStruct> list) {
        points=list;
        if(!isInitPlayer()){
            return ;
        }
        // The point array is cached before the check, so switchPlayer can hand the same array to
        // the next player.
        myPlayer.makePoint(list);
    }

    @Override
    public void setOnEndBtnState(int state) {
        onEndBtnState=state;
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.setOnEndBtnState(state);
    }

    @Override
    public IVideoSubtitleView getSubtitleView() {
        if(!isInitPlayer()){
            return null;
        }
        return myPlayer.getSubtitleView();
    }

    @Override
    public void setVideoExerPoints(int[] positions) {
        videoExerPoints = positions;
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.setVideoExerPoints(videoExerPoints);
    }

    @Override
    public Bitmap screenshot() {
        if(!isInitPlayer()){
            return null;
        }
        return myPlayer.screenshot();
    }

    @Override
    public void setVideoPoint(int[] positions) {
        videoPoints = positions;
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.setVideoPoint(positions);
    }

    @Override
    public void setOnChangeRangeListener(IMyPlayer.OnRangeListener onRangeListener) {
        OnRangeListener = onRangeListener;
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.setOnChangeRangeListener(onRangeListener);
    }

    @Override
    public long getPosition() {
        if(!isInitPlayer()){
            // Returns 0 rather than -1 while no player exists, unlike getDuration.
            return 0;
        }
        return myPlayer.getPosition();
    }

    @Override
    public void setExamPoints(List<Integer> times) {
        notePoints=times;
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.setExamPoints(times);
    }

    @Override
    public void setOnReachPointListener(String id, VideoPlayReachTimeUtil.OnReachPosListener l) {
        // Every id is cached, including ones whose listener is null; there is no removal path in
        // this class.
        reachPointMap.put(id,l);
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.setOnReachPointListener(id,l);
    }

    @Override
    public void setRectPoints(List<Integer> points) {
        rectPoints = points;
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.setRectPoints(points);
    }

    @Override
    public void setPlaySpeed(float speed) {
        playSpeed=speed;
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.setPlaySpeed(speed);
    }

    @Override
    public void showController(boolean show) {
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.showController(show);
    }

    /**
     * check playing status
     *
     * @return if playing, return true ,else return false
     */
    @Override
    public boolean isPlaying() {
        if(!isInitPlayer()){
            return false;
        }
        return myPlayer.isPlaying();
    }

    @Override
    public void setSmallScreenWH(int w, int h) {
        smallScreenWH=new int[]{w,h};
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.setSmallScreenWH(w, h);
    }

    @Override
    public void setOnVideoSizeChangeListener(IMyPlayer.OnVideoSizeChangeListener onVideoSizeChangeListener) {
        this.onVideoSizeChangeListener = onVideoSizeChangeListener;
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.setOnVideoSizeChangeListener(onVideoSizeChangeListener);
    }

    /**
     * get video display rect
     */
    @Override
    public Rect getVideoRect() {
        if(!isInitPlayer()){
            // Returns an empty Rect (all edges 0) rather than null when there is no player.
            return new Rect();
        }
        return myPlayer.getVideoRect();
    }

    @Override
    public long getDuration() {
        if(!isInitPlayer()){
            return -1;
        }
        return myPlayer.getDuration();
    }

    @Override
    public void setAutoDownload(boolean isAutoDownload) {
        this.isAutoDownload=isAutoDownload;
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.setAutoDownload(isAutoDownload);
    }

    @Override
    public Bitmap getFrameBitmap() {
        if(!isInitPlayer()){
            return null;
        }
        return myPlayer.getFrameBitmap();
    }

    /**
     * 设置初始的显示模式
     */
    @Override
    public void setVideoGravity(int gravity) {
        videoGravity=gravity;
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.setVideoGravity(gravity);
    }

    /**
     * 获取播放器显示模式
     */
    @Override
    public int getVideoGravity() {
        if(!isInitPlayer()){
            // Defaults to Gravity.CENTER until a player can report its own value.
            return Gravity.CENTER;
        }
        return myPlayer.getVideoGravity();
    }

    /**
     * recalculate video display rect.
     */
    @Override
    public void refreshVideoRect() {
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.refreshVideoRect();
    }

    /**
     * 是否能够全屏
     */
    @Override
    public boolean isCanFillScreen() {
        if(!isInitPlayer()){
            // Falls back to the NoahPlayer-wide setting, not the cached isCanFillScreen field.
            return NoahPlayer.isCanFillScreen();
        }
        return myPlayer.isCanFillScreen();
    }

    @Override
    public void setCanFillScreen(Boolean isCanFillScreen) {
        // The parameter is a boxed Boolean, so a null can be cached; switchPlayer then skips
        // reapplying it.
        this.isCanFillScreen=isCanFillScreen;
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.setCanFillScreen(isCanFillScreen);
    }

    /**
     * 设置是否是全屏播放
     */
    @Override
    public void setFillScreenPlay(boolean isFillScreen) {
        isFillScreenPlay=isFillScreen;
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.setFillScreenPlay(isFillScreen);
    }

    /**
     * 是否是全屏播放
     */
    @Override
    public boolean isFillScreenPlay() {
        if(!isInitPlayer()){
            // Reports false with no player, even if setFillScreenPlay(true) was cached.
            return false;
        }
        return myPlayer.isFillScreenPlay();
    }

    /**
     * 设置是否开启手势调节
     */
    @Override
    public void setGestureEnable(boolean enable) {
        isGestureEnable=enable;
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.setGestureEnable(enable);
    }

    /**
     * 设置是否支持播放器投屏
     */
    @Override
    public void setPlayerCastEnable(boolean enable) {
        isPlayerCastEnable=enable;
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.setPlayerCastEnable(enable);
    }

    /**
     * 是否支持播放器投屏
     */
    @Override
    public boolean isPlayerCastEnable() {
        if(!isInitPlayer()){
            return false;
        }
        return myPlayer.isPlayerCastEnable();
    }

    @Override
    public void startCast() {
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.startCast();
    }

    @Override
    public boolean isCastViewShowing() {
        if(!isInitPlayer()){
            return false;
        }
        return myPlayer.isCastViewShowing();
    }

    /**
     * 提交播放时间
     *
     * @param courseId 课程id
     * @param courseName 课程名字
     */
    @Override
    public long submitPlayTimeStats(int courseId,String courseName,String from) {
        if(!isInitPlayer()){
            // Returns 0 without a player. Both submit overloads and saveDayPlayTime use this
            // convention.
            return 0;
        }
        return myPlayer.submitPlayTimeStats(courseId, courseName, from);
    }

    @Override
    public long submitPlayTimeStats(String from, Map<String, String> params) {
        if(!isInitPlayer()){
            return 0;
        }
        return myPlayer.submitPlayTimeStats(from, params);
    }

    @Override
    public long saveDayPlayTime() {
        if(!isInitPlayer()){
            return 0;
        }
        return myPlayer.saveDayPlayTime();
    }

    @Override
    public void setNeedRequestPermission(boolean needRequestPermission) {
        isNeedRequestPermission=needRequestPermission;
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.setNeedRequestPermission(isNeedRequestPermission);
    }

    /**
     * 设置控制栏是否可以显示
     */
    @Override
    public void setCtrlShowAble(boolean isShowAble) {
        isCtrlShowable=isShowAble;
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.setCtrlShowAble(isShowAble);
    }

    @Override
    public int getCtrlHeight() {
        if(!isInitPlayer()){
            return 0;
        }
        return myPlayer.getCtrlHeight();
    }

    @Override
    public void showCtrlTopGapColor(boolean show) {
        isShowCtrlTopGapColor = show;
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.showCtrlTopGapColor(isShowCtrlTopGapColor);
    }

    @Override
    public void setCtrlFullScreenShow(boolean show) {
        isCtrlFullScreenShow=show;
        if(!isInitPlayer()){
            return ;
        }
        // Routed through the player's control panel rather than a method on the player itself.
        myPlayer.getCtrlPanel().setFullScreenShowable(isCtrlFullScreenShow);
    }

    @Override
    public void setCtrlDownloadShow(boolean show) {
        isCtrlDownloadShow=show;
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.setCtrlDownloadShow(isCtrlDownloadShow);
    }

    @Override
    public void setCtrlEndView(View view) {
        endView=view;
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.setCtrlEndView(endView);
    }

    @Override
    public void setCtrlProgressTouchable(boolean touchable) {
        isCtrlProgressTouchable=touchable;
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.setCtrlProgressTouchable(touchable);
    }

    /**
     * 设置是否显示加载状态
     */
    @Override
    public void setCtrlShowLoadingEnable(boolean enable) {
        isCtrlShowLoadingEnable=enable;
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.setCtrlShowLoadingEnable(isCtrlShowLoadingEnable);
    }

    @Override
    public boolean getCtrlProgressTouchable() {
        // Never asks the player. It always answers from the cache and defaults to true when the
        // value was never set.
        return isCtrlProgressTouchable==null?true:isCtrlProgressTouchable;
    }

    @Override
    public void setCtrlBackShowable(boolean show) {
        isCtrlBackShowable=show;
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.setCtrlBackShowable(isCtrlBackShowable);
    }

    @Override
    public void setCtrlDragForwardAble(boolean dragForwardAble) {
        isCtrlDragForwardAble=dragForwardAble;
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.setCtrlDragForwardAble(dragForwardAble);
    }

    /**
     * set play time slot [start, end]
     */
    @Override
    public void setPlayTimeSlot(int start, int end) {
        playTimeSlot=new int[]{start,end};
        if(!isInitPlayer()){
            return ;
        }
        // Logged only when the slot is actually forwarded, not when it is merely cached.
        PlayerLog.d("Player set TimeSlot ["+start+" - "+end+"]");
        myPlayer.setPlayTimeSlot(start, end);
    }

    @Override
    public int[] getPlayTimeSlot() {
        if(!isInitPlayer()){
            // {-1, -1} signals that no slot is available while no player exists.
            return new int[]{-1,-1};
        }
        return myPlayer.getPlayTimeSlot();
    }

    @Override
    public void performFullScreen(boolean isFullScreen) {
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.performFullScreen(isFullScreen);
    }

    @Override
    public void setFullScreenLogic(VideoFullScreenLogic fullScreenLogic) {
        this.fullScreenLogic=fullScreenLogic;
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.setFullScreenLogic(fullScreenLogic);
    }

    @Override
    public void onFullScreenPlay(boolean isFullScreen) {
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.onFullScreenPlay(isFullScreen);
    }

    @Override
    public void setOnFullScreenListener(IMyPlayer.OnFullScreenPlayListener onFullScreenChangeListener) {
        onFullScreenPlayListener=onFullScreenChangeListener;
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.setOnFullScreenListener(onFullScreenChangeListener);
    }

    @Override
    public void setOnPlayEndListener(String key, IMyPlayer.OnEndListenerEx onEndListener) {
        // Null listeners are stored as well, and setOnPlayEndListenerMap reapplies them on a
        // player switch.
        endListenerMap.put(key,onEndListener);
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.setOnPlayEndListener(key, onEndListener);
    }

    public boolean initPointExam() {
        Class<?> clazz = null;
        try {
            // Looks up the exam implementation by name at runtime. When the class is present, it
            // is handed to the Class overload and true is returned.
            clazz = Class.forName("com.dortevio.playerexam.PlayerExam");
            if (clazz != null) {
                initPointExam((Class<? extends IPlayerExamInterface>) clazz);
                return true;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // This is reached only when the lookup fails. After the stack trace is printed, the
        // exception tells the caller that the exam library must be added.
        throw new IllegalStateException("Import library ‘noah_playerexam’ first！");
    }

    /**
     * 设置播放器考试类
     */
    public void initPointExam(Class<? extends IPlayerExamInterface> interfaceClass){
        // The exam proxy is created once and reused, and each call reinitializes it with the given
        // class.
        if (pointExam==null){
            pointExam=new PlayerPointExamProxy(this);
        }
        pointExam.initPointExam(interfaceClass);
    }

    public PlayerPointExamProxy getPointExam(){
        return pointExam;
    }

    /**
     * 获取最终播放器
     */
    public IMyPlayer getMyPlayer(){
        return myPlayer;
    }

    /**
     * 绑定知识点视图,传null解除绑定
     */
    public void bindPointsView(VideoPointsView pointsView) {
        // A null view drops the helper entirely. A non-null view reuses an existing helper through
        // bind instead of building a new one.
        if (pointsView==null){
            pointsDo=null;
            return ;
        }
        if(pointsDo==null){
            pointsDo=new VideoPointsDo(this,pointsView);
        }else{
            pointsDo.bind(this,pointsView);
        }
    }

    /**
     * 是否允许开启知识点暂停效果
     */
    public void setPointPauseEnable(boolean enable) {
        if (enable){
            // Enabling always builds a fresh helper, replacing any previous one. Disabling
            // discards it, so setSample no longer refreshes it.
            pointPauseDo=new VideoPointPauseDo(this);
        }else{
            pointPauseDo=null;
        }
    }

    /**
     * 是否允许知识点标记
     */
    public void setPointTagEnable(boolean enable) {
        if(enable){
            // Enabling creates the tag helper lazily through getPointTagDo. Disabling only
            // switches standard tags off on an existing helper and never creates one.
            getPointTagDo().setStandardTagEnable(true);
        }else if(pointTagDo!=null){
            pointTagDo.setStandardTagEnable(false);
        }
    }

    /**
     * 是否允许知识点标记
     */
    public boolean isPointTagEnable() {
        // Reports false when the tag helper has never been created.
        return pointTagDo==null?false:pointTagDo.isStandardTagEnable();
    }

    /**
     * 获取知识点标记处理逻辑类
     * @return VideoPointTagDo
     */
    public VideoPointTagDo getPointTagDo(){
        // Lazily created and then kept for the life of this view. Later enable or disable calls
        // only toggle flags on it.
        if (pointTagDo==null){
            pointTagDo=new VideoPointTagDo(this);
        }
        return pointTagDo;
    }

    @Override
    public String getVideoKey() {
        // Goes through getSample, so once a player exists the key comes from the player's sample
        // rather than the cache.
        Samples.Sample sample = getSample();
        if (sample != null) {
            return sample.videoIdStr;
        }
        return null;
    }

    /**
     * This single null check gates every forwarding call and decides between cached and live
     * values.
     */
    public boolean isInitPlayer() {
        if (myPlayer != null) return true;
        return false;
    }

    @Override
    public void setFrontView(View view) {
        // The view is cached only while no player exists. Once a player exists it is forwarded
        // without being stored, so a later switch does not reapply it.
        if(!isInitPlayer()){
            this.frontView=view;
            return ;
        }
        myPlayer.setFrontView(view);
    }

    @Override
    public View getFrontView() {
        if(!isInitPlayer()){
            return frontView;
        }
        return myPlayer.getFrontView();
    }

    @Override
    public ViewGroup getMatchArea() {
        if(!isInitPlayer()){
            return null;
        }
        return myPlayer.getMatchArea();
    }

    @Override
    public void registerPlayTimeRecorder(String from) {
        // Duplicate keys are kept out of the cache but are still forwarded to a live player on
        // each call.
        if (!playTimeRecorderKeys.contains(from)){
            playTimeRecorderKeys.add(from);
        }
        if(!isInitPlayer()){
            return ;
        }
        myPlayer.registerPlayTimeRecorder(from);
    }

    @Override
    public long consumePlayTime(String from) {
        // Returns 0 when no player exists to measure play time.
        if(!isInitPlayer()){
            return 0;
        }
        return myPlayer.consumePlayTime(from);
    }

    /**
     * Overload taking FrameLayout.LayoutParams that calls straight through to the superclass.
     * switchPlayer uses it to attach the player's view.
     */
    public void addView(View child, FrameLayout.LayoutParams params) {
        super.addView(child, params);
    }

    /**
     * 将缓存的播放结束监听器设置到播放器
     */
    private void setOnPlayEndListenerMap() {
        // Pushes every cached keyed end listener onto the current player. switchPlayer calls it
        // after the new player's view has been added.
        if(!isInitPlayer()){
            return ;
        }
        for (String key : endListenerMap.keySet()) {
            myPlayer.setOnPlayEndListener(key, endListenerMap.get(key));
        }
    }

    /**
     * Restarts the current video at the chosen bit rate from the current position. For example,
     * with videoIdStr set, curTime 90 and rid 2, this calls startPlayByKey(key, 2, 90). With no
     * key and videoId 12, it calls startPlayId(12, 2, 90), which also forces player type 1.
     */
    private IPlayerCtrlPanel.OnClickCodeListener onClickCodeListener = new IPlayerCtrlPanel.OnClickCodeListener() {
        @Override
        public void OnClickCode(int rid) {
            Samples.Sample sample = getSample();
            if (sample == null) {
                return;
            }
            String videoKey = getSample().videoIdStr;
            int videoId = getSample().videoId;
            // Uses -1 when no play time is available, which is the same start value the shorter
            // overloads pass by default.
            int time=getPlayTime()==null?-1:getPlayTime().curTime;
            if (videoKey != null) {
                startPlayByKey(videoKey, rid,time);
            } else if (videoId > 0) {
                startPlayId(videoId, rid,time);
            }
        }
    };

}
