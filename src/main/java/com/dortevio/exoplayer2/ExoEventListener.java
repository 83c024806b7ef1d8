/*
 * Forwards ExoPlayer state changes straight to the owning ExoPlayerView and turns playback errors
 * into error views on that view's control panel. The error handler looks only at the exception's
 * cause and reacts to three cause types.
 */
package com.dortevio.exoplayer2;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.dortevio.player.util.ApplicationGetter;
import com.dortevio.player.util.PlayerNetUtil;
import com.dortevio.teachingvideo.utils.PlayerLog;

import java.net.SocketException;
import java.net.UnknownHostException;

public class ExoEventListener implements Player.EventListener {
    private ExoPlayerView exoPlayerView;

    public ExoEventListener(ExoPlayerView exoPlayerView) {
        this.exoPlayerView = exoPlayerView;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady,
                                     int playbackState) {
        exoPlayerView.onPlayerStateChanged(playWhenReady, playbackState);
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        // An error with no cause, or a cause of any other type, gets no reaction at all.
        Throwable throwAble = e.getCause();
        if (throwAble != null) {
            if (throwAble instanceof UnknownHostException) {
                PlayerLog.e("~UnknownHostException");
                // A failed host lookup releases the player before error view code 2 is shown.
                exoPlayerView.releasePlayer();
                exoPlayerView.getCtrlPanel().setExceptionView(2, null);
            } else if (throwAble instanceof SocketException) {
                // Socket errors are only logged, so the player and the panel stay as they are.
                PlayerLog.e("~SocketException");
            } else if (throwAble instanceof FileDataSource.FileDataSourceException) {
                // local file 丢失或者文件本身不正确
                if (!PlayerNetUtil.isNetConnect(ApplicationGetter.get())) {
                    exoPlayerView.getCtrlPanel().setExceptionView(2, null);
                } else {
                    exoPlayerView.getCtrlPanel().setExceptionView(6, null);
                }
            }
        }
    }
}
