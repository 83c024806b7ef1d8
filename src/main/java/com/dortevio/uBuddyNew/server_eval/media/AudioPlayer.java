/*
 * Plays one audio file or URI at a time through a single reused MediaPlayer, and reports start,
 * completion and errors to a Listener. play resets the player, installs its callbacks, checks the
 * path and prepares asynchronously. Preparation then leads to start, and completion leads to stop.
 * The _cancelFlag is guarded by the instance lock: play clears it, cancel sets it, and every
 * notification helper checks it first, so a cancelled playback stays silent. Listener calls are
 * handed to SharedExecutor.callbackExecutor outside the lock, and each call's duration is logged.
 */
package com.dortevio.uBuddyNew.server_eval.media;

import android.media.MediaPlayer;
import android.net.Uri;

import com.dortevio.uBuddyNew.server_eval.util.AILog;
import com.dortevio.uBuddyNew.server_eval.util.SharedExecutor;

import java.io.File;
import java.io.IOException;

public class AudioPlayer {
    private final static String LOG_TAG = "speechevaluation_player";
    /**
     * Created lazily by sharedInstance, but the constructor is also public, so other instances
     * with their own MediaPlayer can exist.
     */
    private static AudioPlayer instance = null;

    private final MediaPlayer _player;
    /**
     * Set by cancel and cleared by each play; _doStart, _doStop and _dealError read it under the
     * instance lock.
     */
    private boolean _cancelFlag;

    /**
     * Double-checked locking on the class object creates the instance on the first call, and later
     * calls return it without locking.
     */
    public static AudioPlayer sharedInstance() {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * Callbacks run on the callback executor, not on the caller's thread, and none fire after
     * cancel until the next play.
     */
    public interface Listener {
        void onError(AudioPlayer player, String error);
        void onStarted(AudioPlayer player);
        void onStopped(AudioPlayer player);
    }

    public AudioPlayer() {
        _player = new MediaPlayer();
        _cancelFlag = false;
    }

    /**
     * 播放一段音频
     * @param path 待播放的音频数据文件路径
     * @param listener 状态监听接口
     *
     */
    public void play(final String path, final Listener listener) {
        // All setup runs under the instance lock so it cannot interleave with cancel or with a
        // start or stop callback.
        synchronized(this) {
            // Clearing the flag first lets this play report again after an earlier cancel, and
            // reset returns the player to idle so setDataSource below is allowed.
            _cancelFlag = false;
            //停止并回到初始状态
            _player.reset();
            //播放出错
            _player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled, which in MediaPlayer keeps the
                    // completion callback from firing, so onStopped never follows onError.
                    _dealError(listener, "what: " + what + ", extra:" +extra);
                    // 不再向 _player.setOnCompletionListener(OnCompletionListener listener)
                    // 中注册的回调发消息
                    return true;
                }
            });
            //准备完成后开始播放
            _player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    _doStart(listener);
                }
            });
            //播放完成
            _player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    _doStop(listener);
                }
            });

            // 装入数据源
            if (path == null) {
                // The listeners are already installed and the player reset, so a null path leaves
                // it idle and only onError is reported.
                _dealError(listener, "the argument 'path' is null");
                return;
            }
            try {
                _checkPath(path);
            } catch (IOException e) {
                _dealError(listener, e.getMessage());
                return;
            }
            // Failures here are reported like path failures; on success prepareAsync returns at
            // once and playback starts later in onPrepared.
            try {
                _player.setDataSource(path);
            } catch (IOException e) {
                _dealError(listener, e.getMessage());
                return;
            }
            // 异步准备
            _player.prepareAsync();
        }
    }

    /**
     * Only scheme-less paths that are empty or absolute, and file: URIs, count as local files that
     * must exist; any other scheme passes unchecked. Trimming and the URI path affect only this
     * check, not the string given to setDataSource.
     */
    private void _checkPath(String path) throws IOException {
        //本地文件路径需存在
        boolean useFilePath = false;
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        if (scheme == null) {
            path = path.trim();
            if (path.isEmpty() || path.startsWith(File.separator)) {
                useFilePath = true;
            }
        }
        else if ("file".equals(scheme)) {
            useFilePath = true;
            path = uri.getPath();
        }
        if (useFilePath) {
            File file = new File(path);
            if (!file.exists()) {
                throw new IOException("path not exists: " + path);
            }
        }
    }

    /**
     * 调用 cancel 后，不会再触发 Listener 中的回调
     */
    public void cancel() {
        // Because the flag is set under the same lock, a prepare or completion callback that
        // arrives later returns without starting, stopping or notifying.
        synchronized(this) {
            // 修改标志位
            _cancelFlag = true;
            // 停止
            _player.reset();
        }
    }

    // helper

    private void _doStart(final Listener listener) {
        synchronized(this) {
            // A cancel between prepareAsync and onPrepared lands here, so playback never starts.
            if (_cancelFlag) {
                return;
            }
            // 开始播放
            _player.start();
        }
        // 在回调线程中通知监听者
        if (listener != null) {
            final AudioPlayer player = this;
            // The listener is notified after the lock is released, so a slow listener cannot block
            // play or cancel.
            SharedExecutor.callbackExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    long start_tm = System.currentTimeMillis();
                    listener.onStarted(player);
                    // 记录耗时
                    AILog.i("speechevaluation_audio_player", "fire AudioPlayer.onStarted() cost: "
                            + (System.currentTimeMillis() - start_tm));
                }
            });
        }
    }

    private void _doStop(final Listener listener) {
        synchronized(this) {
            // Skipped after cancel, so no onStopped follows a cancel.
            if (_cancelFlag) {
                return;
            }
            // 播放停止
            _player.stop();
        }
        // 在回调线程中通知监听者
        if (listener != null) {
            final AudioPlayer player = this;
            SharedExecutor.callbackExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    long start_tm = System.currentTimeMillis();
                    listener.onStopped(player);
                    // 记录耗时
                    AILog.i("speechevaluation_audio_player", "fire AudioPlayer.onStopped() cost: "
                            + (System.currentTimeMillis() - start_tm));
                }
            });
        }
    }

    /**
     * Only the cancel check needs the lock; the text passes through unchanged, whether it is the
     * 'what: …, extra:…' string from onError or an exception message.
     */
    private void _dealError(final Listener listener, final String info) {
        synchronized(this) {
            if (_cancelFlag) {
                return;
            }
        }
        if (listener != null) {
            final AudioPlayer player = this;
            // 在回调线程中通知监听者
            SharedExecutor.callbackExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    long start_tm = System.currentTimeMillis();
                    listener.onError(player, info);
                    // 记录耗时
                    AILog.i("speechevaluation_audio_player", "fire AudioPlayer.onError() cost time: " +
                            (System.currentTimeMillis() - start_tm));

                }
            });
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases the native player only when this object is garbage-collected; no other method
        // here releases it.
        _player.release();
        super.finalize();
    }
}
