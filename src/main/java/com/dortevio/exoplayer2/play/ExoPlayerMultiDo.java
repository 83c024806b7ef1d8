/*
 * Wraps one active ExoPlayerDo behind IExoPlayerDo and keeps extra players pre-buffered at given
 * start times, so play(time) can swap in a ready player instead of seeking the current one. Each
 * setter records its value in a PlayerDoData before forwarding it to the active player.
 * initSingleDo replays those values onto each newly built or swapped-in player, so settings carry
 * over across swaps. prepareBuffer must run before play for a swap to happen, and getAllPlayerDo
 * returns a proxy that sends a call to the active player and then to every buffered one.
 */
package com.dortevio.exoplayer2.play;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.dortevio.exoplayer2.ExoPlayerDo;
import com.dortevio.teachingvideo.utils.PlayerLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class ExoPlayerMultiDo implements IExoPlayerDo {


    private Context context;
    private ExoPlayerDo playerDo;
    /**
     * Keyed by start time in the same unit passed to buffer; an entry leaves the map when play
     * takes it over as the active player.
     */
    private Map<Long, ExoPlayerDo> bufferPlayerDoMap = new HashMap<>();
    /**
     * Stays null until getAllPlayerDo is first called.
     */
    private IExoPlayerDo allPlayerDo;
    private OnChangePlayerDoListener onChangePlayerDoListener;
    /**
     * A null field means the setter was never called, so initSingleDo skips it.
     */
    private PlayerDoData data = new PlayerDoData();

    /**
     * Only the first active player uses the caller's view; buffered players get views created in
     * prepareBuffer.
     */
    public ExoPlayerMultiDo(Context context, PlayerView playerView) {
        this.context = context;
        this.playerDo = new ExoPlayerDo(context, playerView);
    }

    public IExoPlayerDo getAllPlayerDo() {
        initAllPlayerDoIfNeed();
        return allPlayerDo;
    }

    /**
     * 缓存资源
     *
     * @param times
     * @param listener
     */
    public void prepareBuffer(long[] times, OnChangePlayerDoListener listener) {
        // Each call throws away the previous buffered set, so only times in the latest array stay
        // ready.
        for (ExoPlayerDo exoPlayerDo : bufferPlayerDoMap.values()) {
            exoPlayerDo.releasePlayer();
        }
        bufferPlayerDoMap.clear();

        int len = times.length;
        // Replaced even with null, and play uses this same listener when swapping.
        onChangePlayerDoListener = listener;
        for (int i = 0; i < len; i++) {
            long time = times[i];
            // Duplicate times build one player only, e.g. {5000, 5000} gives a single map entry.
            if (!bufferPlayerDoMap.keySet().contains(time)) {
                PlayerView playerView = new PlayerView(context);
                ExoPlayerDo newPlayerDo = new ExoPlayerDo(context, playerView);

                // Carries over the controller-enable flag and progress touchability from the
                // active view.
                copyPlayerViewConfig(playerDo.getPlayerView(), playerView);

                // Recorded settings are applied before the listener hook and preparation; the
                // event listener is not applied here, only on swap.
                initSingleDo(newPlayerDo);
                if (onChangePlayerDoListener != null) {
                    onChangePlayerDoListener.onPreparePlayerDo(newPlayerDo);
                }
                // The player is prepared first and then buffered at its time, so it is ready
                // before play asks for it.
                newPlayerDo.preparePlayback();
                PlayerLog.d(String.format("%s prepareBuffer buffer %d", ExoPlayerMultiDo.class.getSimpleName(), time));
                newPlayerDo.buffer(time);

                bufferPlayerDoMap.put(time, newPlayerDo);
            }

        }
    }


    /**
     * 播放资源
     *
     * @param time
     */
    @Override
    public void play(long time) {
        // Matching is exact: with 5000 buffered, play(5001) takes the seek branch.
        if (bufferPlayerDoMap.containsKey(time)) {
            ExoPlayerDo old = playerDo;
            ExoPlayerDo newPlayerDo = bufferPlayerDoMap.remove(time);
            // The old view is still read for its config after its player is released.
            old.releasePlayer();

            copyPlayerViewConfig(old.getPlayerView(), newPlayerDo.getPlayerView());

            if (onChangePlayerDoListener != null) {
                // The listener sees the new player before the recorded settings are reapplied to
                // it.
                onChangePlayerDoListener.onChangePlayerDo(newPlayerDo);
            }
            // Reapplying here passes on setters called after prepareBuffer, plus the event
            // listener.
            onChangePlayerDo(newPlayerDo);
            playerDo = newPlayerDo;
            PlayerLog.d(String.format("%s play buffer %d", ExoPlayerMultiDo.class.getSimpleName(), time));
            // No position is passed because the player was already buffered at this time.
            playerDo.play();
        } else {
            // With no buffered player for this time, the active player plays from it directly.
            playerDo.play(time);
        }
    }

    @Override
    public void pause() {
        playerDo.pause();
    }

    @Override
    public void stop() {
        playerDo.stop();
    }

    @Override
    public void releasePlayer() {
        // Only the active player is released; buffered players remain in the map.
        playerDo.releasePlayer();
    }

    @Override
    public boolean isPlaying() {
        return playerDo.isPlaying();
    }

    @Override
    public void preparePlayback() {
        playerDo.preparePlayback();
    }

    @Override
    public void setStartAutoPlay(boolean autoPlay) {
        // Setters follow the same pattern: record in data, then forward. Getters read only from
        // the active player, never from data.
        data.startAutoPlay = autoPlay;
        playerDo.setStartAutoPlay(autoPlay);
    }

    @Override
    public boolean isStartAutoPlay() {
        return playerDo.isStartAutoPlay();
    }

    @Override
    public void setVideoKey(String videoKey) {
        data.videoKey = videoKey;
        playerDo.setVideoKey(videoKey);
    }

    @Override
    public String getVideoKey() {
        return playerDo.getVideoKey();
    }

    @Override
    public void setUrl(String url) {
        data.url = url;
        playerDo.setUrl(url);
    }

    @Override
    public String getUrl() {
        return playerDo.getUrl();
    }

    @Override
    public Player getPlayer() {
        return playerDo.getPlayer();
    }

    @Override
    public PlayerView getPlayerView() {
        return playerDo.getPlayerView();
    }

    @Override
    public long getDuration() {
        return playerDo.getDuration();
    }

    @Override
    public void setAutoDownload(boolean isAutoDownload) {
        data.isAutoDownload = isAutoDownload;
        playerDo.setAutoDownload(isAutoDownload);
    }

    @Override
    public Bitmap getFrameBitmap() {
        return playerDo.getFrameBitmap();
    }

    @Override
    public void setFillScreenPlay(boolean fullScreen) {
        data.isFullScreen = fullScreen;
        playerDo.setFillScreenPlay(fullScreen);
    }

    @Override
    public boolean isFillScreenPlay() {
        return playerDo.isFillScreenPlay();
    }

    @Override
    public long getCurrentPosition() {
        return playerDo.getCurrentPosition();
    }

    @Override
    public void setColorPoint(int[] dotTimes) {
        data.colorTimes = dotTimes;
        playerDo.setColorPoint(dotTimes);
    }

    @Override
    public void setCirclePoint(int[] dotTimes) {
        data.circleTimes = dotTimes;
        playerDo.setCirclePoint(dotTimes);
    }

    @Override
    public void setPlaySpeed(float speed) {
        data.speed = speed;
        playerDo.setPlaySpeed(speed);
    }

    @Override
    public void showController(boolean enable) {
        data.isShowController = enable;
        playerDo.showController(enable);
    }

    @Override
    public void showCtrlTopGapColor(boolean hasColor) {
        data.isShowCtrlTopGapColor = hasColor;
        playerDo.showCtrlTopGapColor(hasColor);
    }

    @Override
    public void setNeedRequestPermission(boolean need) {
        data.isNeedRequestPermission = need;
        playerDo.setNeedRequestPermission(need);
    }

    @Override
    public void setEventListener(Player.EventListener listener) {
        data.eventListener = listener;
        playerDo.setEventListener(listener);
    }

    @Override
    public void setOnShowControllerListener(PlayerControlView.VisibilityListener listener) {
        data.visibilityListener = listener;
        playerDo.setOnShowControllerListener(listener);
    }


    /**
     * Boxed types let null stand for "not set", which a primitive default could not express.
     */
    private static class PlayerDoData {
        private Boolean startAutoPlay;
        private String videoKey;
        private String url;
        private Boolean isAutoDownload;
        private Boolean isFullScreen;
        private int[] colorTimes;
        private int[] circleTimes;
        private Float speed;
        private Boolean isShowController;
        private Boolean isShowCtrlTopGapColor;
        private Boolean isNeedRequestPermission;
        private Player.EventListener eventListener;
        private PlayerControlView.VisibilityListener visibilityListener;
    }

    private void initAllPlayerDoIfNeed() {
        // The proxy is built once and reused on later calls.
        if (allPlayerDo != null) {
            return;
        }
        InvocationHandler invocationHandler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // The return value comes from the active player; results from buffered players are
                // discarded. playerDo and the map are read at call time, so after a swap the proxy
                // targets the new active player. Calls through the proxy bypass this class's
                // setters and are not recorded in data.
                Object value = method.invoke(playerDo, args);
                for (ExoPlayerDo exoPlayerDo : bufferPlayerDoMap.values()) {
                    method.invoke(exoPlayerDo, args);
                }
                return value;
            }
        };
        // Only IExoPlayerDo is implemented, so the returned proxy can be cast to nothing else.
        allPlayerDo = (IExoPlayerDo) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IExoPlayerDo.class}, invocationHandler);
    }

    /**
     * Covers every recorded setting except eventListener, which only onChangePlayerDo applies.
     */
    private void initSingleDo(ExoPlayerDo newPlayerDo) {
        if (data.startAutoPlay != null) {
            newPlayerDo.setStartAutoPlay(data.startAutoPlay);
        }
        if (data.videoKey != null) {
            newPlayerDo.setVideoKey(data.videoKey);
        }
        if (data.url != null) {
            newPlayerDo.setUrl(data.url);
        }
        if (data.isAutoDownload != null) {
            newPlayerDo.setAutoDownload(data.isAutoDownload);
        }
        if (data.isFullScreen != null) {
            newPlayerDo.setFillScreenPlay(data.isFullScreen);
        }
        if (data.colorTimes != null) {
            newPlayerDo.setColorPoint(data.colorTimes);
        }
        if (data.circleTimes != null) {
            newPlayerDo.setCirclePoint(data.circleTimes);
        }
        if (data.speed != null) {
            newPlayerDo.setPlaySpeed(data.speed);
        }
        if (data.isShowController != null) {
            newPlayerDo.showController(data.isShowController);
        }
        if (data.isShowCtrlTopGapColor != null) {
            newPlayerDo.showCtrlTopGapColor(data.isShowCtrlTopGapColor);
        }
        if (data.isNeedRequestPermission != null) {
            newPlayerDo.setNeedRequestPermission(data.isNeedRequestPermission);
        }
        if (data.visibilityListener != null) {
            newPlayerDo.setOnShowControllerListener(data.visibilityListener);
        }
    }

    private void onChangePlayerDo(ExoPlayerDo newExoPlayerDo) {
        initSingleDo(newExoPlayerDo);
        if (data.eventListener != null) {
            newExoPlayerDo.setEventListener(data.eventListener);
        }
    }


    /**
     * Only these two view properties move between players; other view state is not copied.
     */
    private void copyPlayerViewConfig(PlayerView oldView, PlayerView newView) {
        newView.setShowControllerEnable(oldView.isShowControllerEnable());
        newView.setCtrlProgressTouchable(oldView.getCtrlProgressTouchable());
    }

    /**
     * onPreparePlayerDo fires for each newly built buffered player before it is prepared;
     * onChangePlayerDo fires when play promotes one to active.
     */
    public interface OnChangePlayerDoListener {
        public void onPreparePlayerDo(IExoPlayerDo exoPlayerDo);

        public void onChangePlayerDo(IExoPlayerDo exoPlayerDo);
    }
}
