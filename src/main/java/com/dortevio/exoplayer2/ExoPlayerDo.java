/*
 * Wraps one SimpleExoPlayer for one PlayerView. The setters only record url, speed, auto-play,
 * fill mode and listener. preparePlayback creates the player lazily, applies those recorded
 * settings, picks a cache when auto download applies and prepares an HLS or progressive source.
 * play, play(long) and buffer call preparePlayback on demand, so callers only need setUrl before
 * them. setUrl with a different url releases the player, so the next prepare builds a fresh one
 * for the new address.
 */
package com.dortevio.exoplayer2;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSinkFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.dortevio.exoplayer2.download.ExoDownload2;
import com.dortevio.exoplayer2.download.ExoDownloadData;
import com.dortevio.exoplayer2.download.ExoDownloadJudge;
import com.dortevio.exoplayer2.play.IExoPlayerDo;
import com.dortevio.teachingvideo.utils.PlayerLog;

/**
 * One ExoPlayer bound to one PlayerView. Holds the url and play settings, builds the media source
 * (hls for m3u8, otherwise progressive) through a cache when auto download is on, and applies the
 * settings to the view's controller.
 */
public class ExoPlayerDo implements IExoPlayerDo {
    /**
     * Sent as the User-Agent of every HTTP request made through buildHttpDataSourceFactory.
     */
    private static final String USER_AGENT = "NoahPlayer";
    /** 单个缓存文件的最大字节数 */
    private static final long MAX_CACHE_FILE_SIZE = 2 * 1024 * 1024;

    private Context context;
    private PlayerView playerView;
    private SimpleExoPlayer player;

    /**
     * Applied as playWhenReady at every preparePlayback, so false leaves a freshly prepared player
     * paused at its start position.
     */
    private boolean startAutoPlay = true;
    private String videoKey;
    private String url;
    private boolean isAutoDownload;
    private boolean isFillScreenPlay;
    /**
     * Kept so that a player created later in preparePlayback starts at the last requested speed.
     */
    private float speed = 1f;
    private boolean isNeedRequestPermission = true;
    /**
     * Held so preparePlayback can attach it to a newly created player and setEventListener can
     * remove it when it is replaced.
     */
    private Player.EventListener eventListener;
    /** 准备完成前要求的起播位置 */
    private long startPosition = C.TIME_UNSET;

    /**
     * Registering as the view's PlaybackPreparer makes the view call preparePlayback when play is
     * requested from its controls while the player is idle.
     */
    public ExoPlayerDo(Context context, PlayerView playerView) {
        this.context = context;
        this.playerView = playerView;
        playerView.setPlaybackPreparer(this);
        playerView.requestFocus();
    }

    public static HttpDataSource.Factory buildHttpDataSourceFactory() {
        return new DefaultHttpDataSourceFactory(USER_AGENT);
    }

    /**
     * @param cacheWrite 是否把读到的数据写入缓存
     * @param cache      为 null 时不经过缓存
     */
    public static DataSource.Factory buildDataSourceFactory(Context context, boolean cacheWrite, Cache cache) {
        // DefaultDataSourceFactory serves file, asset and content uris itself and hands http(s)
        // uris to the HTTP factory built above.
        DefaultDataSourceFactory upstreamFactory = new DefaultDataSourceFactory(context, buildHttpDataSourceFactory());
        if (cache == null) {
            return upstreamFactory;
        }
        // Cached data is read through a FileDataSource. With cacheWrite false the sink is null, so
        // the cache is only read. FLAG_IGNORE_CACHE_ON_ERROR falls back to the upstream when
        // reading the cache fails. The last argument supplies the keys under which data is cached.
        return new CacheDataSourceFactory(
                cache,
                upstreamFactory,
                new FileDataSourceFactory(),
                cacheWrite ? new CacheDataSinkFactory(cache, MAX_CACHE_FILE_SIZE) : null,
                CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR,
                /* eventListener= */ null,
                new ExoTencentKeyFactory());
    }

    /**
     * 准备播放：按 url 建立播放器和媒体源；url 为空时什么也不做
     */
    @Override
    public void preparePlayback() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The player is created once and reused until releasePlayer. The listener and speed stored
        // by setters called earlier are applied here, because those setters had no player to apply
        // them to.
        if (player == null) {
            player = ExoPlayerFactory.newSimpleInstance(context);
            if (eventListener != null) {
                player.addListener(eventListener);
            }
            player.setPlaybackParameters(new PlaybackParameters(speed));
            playerView.setPlayer(player);
        }
        player.setPlayWhenReady(startAutoPlay);
        Uri uri = Uri.parse(url);
        Cache cache = null;
        if (isAutoDownload && ExoFacade.isExoAutoDownload() && !TextUtils.isEmpty(uri.getHost())) {
            cache = ExoDownload2.getInstance(context, ExoUrlKeyGetter.generateKey(uri)).getDownloadCache();
            ExoDownloadData.savePlayThenFIFO(uri);
            ExoDownloadJudge.downIfNeed(uri);
        }
        // cacheWrite equals cache != null, so whenever a download cache is used, bytes streamed
        // for playback are also written into it.
        DataSource.Factory dataSourceFactory = buildDataSourceFactory(context, cache != null, cache);
        MediaSource mediaSource;
        // The url decides the source type: m3u8 keys get an HlsMediaSource, anything else an
        // ExtractorMediaSource.
        if (ExoUrlKeyGetter.isM3u8Key(url)) {
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        } else {
            mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        }
        // A position left by play(long) is used once and then cleared, so a later prepare does not
        // jump back to it.
        if (startPosition != C.TIME_UNSET) {
            player.seekTo(startPosition);
            startPosition = C.TIME_UNSET;
        }
        player.prepare(mediaSource);
        PlayerLog.d("ExoPlayerDo preparePlayback " + url);
    }

    /**
     * 预缓冲：准备好并停在 time，不播放
     */
    public void buffer(long time) {
        // preparePlayback leaves player null when the url is empty, so the second check is still
        // needed. A negative time is clamped to 0.
        if (player == null) {
            preparePlayback();
        }
        if (player != null) {
            player.setPlayWhenReady(false);
            player.seekTo(Math.max(0, time));
        }
    }

    public void play() {
        // STATE_IDLE is the state after stop() or a playback error, so the player is re-prepared
        // before it can play again.
        if (player == null || player.getPlaybackState() == Player.STATE_IDLE) {
            preparePlayback();
        }
        if (player != null) {
            // At the end of the media, play restarts from 0 instead of staying on the last frame.
            if (player.getPlaybackState() == Player.STATE_ENDED) {
                player.seekTo(0);
            }
            player.setPlayWhenReady(true);
        }
    }

    /**
     * 从 fromTime（ms）播放；小于 0 时从当前位置
     */
    @Override
    public void play(long fromTime) {
        // When a prepare is needed, the position is passed on through startPosition instead of
        // seeking now. For example, play(5000) on an idle player stores 5000, and preparePlayback
        // seeks to 5000 before prepare. A negative fromTime never seeks.
        if (player == null || player.getPlaybackState() == Player.STATE_IDLE) {
            if (fromTime >= 0) {
                startPosition = fromTime;
            }
            preparePlayback();
        } else if (fromTime >= 0) {
            player.seekTo(fromTime);
        }
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void stop() {
        // stop() returns the player to STATE_IDLE, which is what makes the next play() call
        // preparePlayback again.
        if (player != null) {
            player.setPlayWhenReady(false);
            player.stop();
        }
    }

    @Override
    public void releasePlayer() {
        // The view is detached first so it holds no released player. player is nulled so the next
        // preparePlayback builds a new one.
        if (player != null) {
            playerView.setPlayer(null);
            player.release();
            player = null;
        }
    }

    @Override
    public boolean isPlaying() {
        // Buffering counts as playing: the result is true when playWhenReady is set and the state
        // is BUFFERING or READY.
        return player != null && player.getPlayWhenReady()
                && player.getPlaybackState() != Player.STATE_IDLE
                && player.getPlaybackState() != Player.STATE_ENDED;
    }

    @Override
    public void setStartAutoPlay(boolean autoPlay) {
        startAutoPlay = autoPlay;
    }

    @Override
    public boolean isStartAutoPlay() {
        return startAutoPlay;
    }

    @Override
    public void setVideoKey(String videoKey) {
        this.videoKey = videoKey;
    }

    @Override
    public String getVideoKey() {
        return videoKey;
    }

    /**
     * 换 url 时释放旧的播放器，下次 preparePlayback 重新建立
     */
    @Override
    public void setUrl(String url) {
        // TextUtils.equals treats two nulls as equal. Setting the same url again keeps the player
        // and its position.
        if (!TextUtils.equals(this.url, url)) {
            releasePlayer();
        }
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Player getPlayer() {
        return player;
    }

    @Override
    public PlayerView getPlayerView() {
        return playerView;
    }

    @Override
    public long getDuration() {
        if (player == null) {
            return 0;
        }
        long duration = player.getDuration();
        // Before the duration is known, the player reports C.TIME_UNSET; this is mapped to 0.
        return duration == C.TIME_UNSET ? 0 : duration;
    }

    @Override
    public void setAutoDownload(boolean isAutoDownload) {
        this.isAutoDownload = isAutoDownload;
    }

    /**
     * 当前画面；画面还没有时为 null
     */
    @Override
    public Bitmap getFrameBitmap() {
        View surface = playerView.getVideoSurfaceView();
        // Only a TextureView surface can be copied into a bitmap; with a SurfaceView, or before
        // the texture is available, the result is null.
        if (surface instanceof TextureView && ((TextureView) surface).isAvailable()) {
            return ((TextureView) surface).getBitmap();
        }
        return null;
    }

    @Override
    public void setFillScreenPlay(boolean fullScreen) {
        isFillScreenPlay = fullScreen;
        // FILL stretches the video to the whole view, possibly distorting it, while FIT keeps the
        // aspect ratio and leaves bars.
        playerView.setResizeMode(fullScreen ? AspectRatioFrameLayout.RESIZE_MODE_FILL
                : AspectRatioFrameLayout.RESIZE_MODE_FIT);
    }

    @Override
    public boolean isFillScreenPlay() {
        return isFillScreenPlay;
    }

    @Override
    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public void setColorPoint(int[] colorTimes) {
        playerView.getController().setColorPoint(colorTimes);
    }

    @Override
    public void setCirclePoint(int[] circleTimes) {
        playerView.getController().setCirclePoint(circleTimes);
    }

    @Override
    public void setPlaySpeed(float speed) {
        this.speed = speed;
        // Without a player the speed is only stored; preparePlayback applies it when it creates
        // one.
        if (player != null) {
            player.setPlaybackParameters(new PlaybackParameters(speed));
        }
    }

    @Override
    public void showController(boolean enable) {
        playerView.setUseController(enable);
    }

    @Override
    public void showCtrlTopGapColor(boolean hasColor) {
        playerView.getController().showTopGapColor(hasColor);
    }

    @Override
    public void setNeedRequestPermission(boolean need) {
        isNeedRequestPermission = need;
    }

    /**
     * 只保留一个事件监听，替换时从播放器上移除旧的
     */
    @Override
    public void setEventListener(Player.EventListener listener) {
        // Without a player the listener is only stored, and preparePlayback adds it later. Passing
        // null removes the current listener.
        if (player != null) {
            if (eventListener != null) {
                player.removeListener(eventListener);
            }
            if (listener != null) {
                player.addListener(listener);
            }
        }
        eventListener = listener;
    }

    @Override
    public void setOnShowControllerListener(PlayerControlView.VisibilityListener visibilityListener) {
        playerView.setControllerVisibilityListener(visibilityListener);
    }
}
