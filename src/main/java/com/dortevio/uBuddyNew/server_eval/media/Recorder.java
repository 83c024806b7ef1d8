/*
 * Recorder is a process-wide singleton that opens an Android AudioRecord and hands it to a
 * RecorderThread running on its own Thread, so only one recording session can run at a time. start
 * checks the permission and parameters, sizes the buffer and launches the thread. stop, pause and
 * resume only set flags in the shared Control, which the recording thread polls. _recThread marks
 * the recorder as busy: the recording thread clears it through clearRecThread when it ends by stop
 * or by reaching the duration limit, and reset interrupts, joins and clears it. Listener methods
 * are submitted to SharedExecutor.callbackExecutor, not run on the caller's thread.
 */
package com.dortevio.uBuddyNew.server_eval.media;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.dortevio.uBuddyNew.server_eval.util.AILog;

/**
 * 录音机。支持多线程调用。
 */
public class Recorder {
    static final String LOG_TAG = "speechevaluation_recorder";

    /**
     * 录音回调接口。在子线程中回调。
     */
    public interface Listener {
        void onRecordStart(Recorder rec);

        void onRecordStop(Recorder rec, String path, double durationMS);

        void onRecordPause(Recorder rec);

        void onRecordResume(Recorder rec);

        void onRecordFrame(Recorder rec, byte[] frame);

        void onRecordException(Recorder rec, RecorderException except);
    }

    private static volatile Recorder instance = null;
    /**
     * Request flags shared with the recording thread; the same Control object is reused by every
     * session.
     */
    final RecorderThread.Control _control = new RecorderThread.Control();
    /**
     * Non-null while a session is running; start refuses to begin while it is set.
     */
    private Thread _recThread = null;

    private Recorder() {
    }

    /**
     * 获得共享实例。线程安全。
     */
    public static Recorder sharedInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // threads that skip the lock.
        if (instance == null) {
            synchronized (Recorder.class) {
                if (instance == null) {
                    instance = new Recorder();
                }
            }
        }
        return instance;
    }

    /**
     * 开始录音。已经开始了或未取得相应权限时重复执行或未配置必要参数时将抛出异常。线程安全。
     *
     * @param ctx         上下文，用于录音权限检查。
     * @param recordParam 录音参数
     * @param listener    回调接口，回调在子线程中执行
     * @throws RecorderException 参数错误、已经开始录音或录音权限不足时
     */
    public void start(Context ctx, RecordParam recordParam, Listener listener) throws RecorderException {
        // Holding the monitor keeps the busy check and the _recThread assignment atomic against
        // concurrent start, reset and clearRecThread calls.
        synchronized (this) {
            if (!recordPermissionGranted(ctx))
                throw new RecorderException("start recorder fail: no permission " + Manifest.permission.RECORD_AUDIO);

            if (recordParam == null)
                throw new RecorderException("start recorder fail: illegal argument: 'recordParam' is null");

            // If cloning fails, the warning is logged and the caller's own object is used from
            // here on.
            try {
                recordParam = (RecordParam) recordParam.clone();
            } catch (CloneNotSupportedException e) {
                AILog.w(LOG_TAG, e.getMessage());
            }

            // filterParams errors are rethrown with a "start recorder fail: " prefix.
            try {
                recordParam.filterParams();
            } catch (RecorderException e) {
                throw new RecorderException("start recorder fail: " + e.getMessage());
            }

            // The busy check runs after parameter validation, so an invalid recordParam is
            // reported even while a session is running.
            if (this._recThread != null)
                throw new RecorderException("start recorder fail: busy, already started");

            int channel = AudioFormat.CHANNEL_IN_MONO;
            // A sampleBytes of 1 selects 8-bit PCM; any other value selects 16-bit.
            int sampleFormat = recordParam.sampleBytes == 1 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
            // ERROR_BAD_VALUE means the rate/format pair is unsupported, while ERROR is a generic
            // failure; both are checked before the value is used as a size.
            int bufSize = AudioRecord.getMinBufferSize(recordParam.sampleRate, channel, sampleFormat);
            if (bufSize == AudioRecord.ERROR_BAD_VALUE)
                throw new RecorderException("start recorder fail: unsupported channel(" + recordParam.channel + "), sampleBytes(" + recordParam.sampleBytes + "), sampleRate(" + recordParam.sampleRate + ") : AudioRecord.getMinBufferSize() fail " + bufSize);
            if (bufSize == AudioRecord.ERROR)
                throw new RecorderException("start recorder fail: AudioRecord.getMinBufferSize() fail " + bufSize);

            // For example, a minimum of 1280 bytes becomes 38400 bytes.
            bufSize *= 30;//最小缓冲区的30倍
            AudioRecord rec = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, recordParam.sampleRate, channel, sampleFormat, bufSize);
            // A failed AudioRecord is released at once because no thread will own it.
            if (rec.getState() != AudioRecord.STATE_INITIALIZED) {
                rec.release();
                throw new RecorderException("start recorder fail: new AudioRecord fail");
            }

            // Clears flags left from calls made while idle; without this, a stop() issued with no
            // session running would end the next session as soon as it starts.
            _control.clearApply();
            RecorderThread recordThread = new RecorderThread(this, recordParam, rec, listener);
            this._recThread = new Thread(recordThread);
            this._recThread.start();
        }
    }

    /**
     * 录音机是否在使用中(未停止)。线程安全。
     */
    public boolean isInUse() {
        synchronized (this) {
            // Becomes false as soon as the recording thread calls clearRecThread, which happens
            // before onRecordStop is delivered.
            return this._recThread != null;
        }
    }

    /**
     * 停止录音。已经停止了或未在录时的话调用虽然合法但无效。线程安全。
     */
    public void stop() {
        synchronized (this) {
            long beginTm = System.currentTimeMillis();
            // Only sets the stop flag and wakes a paused thread; the session ends asynchronously,
            // and onRecordStop reports the result.
            _control.stop();
            AILog.i(LOG_TAG, "Recorder.stop() cost:" + (System.currentTimeMillis() - beginTm));
        }
    }

    /**
     * 暂停录音。没有正在录时暂停是合法的，但是无效。线程安全。
     */
    public void pause() {
        synchronized (this) {
            long beginTm = System.currentTimeMillis();
            _control.pause();
            AILog.i(LOG_TAG, "Recorder.pause() cost:" + (System.currentTimeMillis() - beginTm));
        }
    }

    /**
     * 继续录音。没有正在录时继续录是合法的，但是无效。线程安全。
     */
    public void resume() {
        synchronized (this) {
            long beginTm = System.currentTimeMillis();
            _control.resume();
            AILog.i(LOG_TAG, "Recorder.resume() cost:" + (System.currentTimeMillis() - beginTm));
        }
    }

    /**
     * 停止录音并重置：中断录音线程并等待其结束。线程安全。
     */
    public void reset() {
        synchronized (this) {
            long beginTm = System.currentTimeMillis();
            // The interrupt ends the thread either at its isInterrupted check or inside
            // waitResume; no onRecordStop is sent on this path.
            if (_recThread != null) {
                _recThread.interrupt();
                try {
                    _recThread.join();
                } catch (InterruptedException e) {
                    // Restores the caller's interrupt flag; the reference is still cleared even
                    // though the join did not finish.
                    Thread.currentThread().interrupt();
                }
                _recThread = null;
            }
            AILog.i(LOG_TAG, "Recorder.resume() cost:" + (System.currentTimeMillis() - beginTm));
        }
    }

    //仅以供录音线程在结束时清空_recThread
    void clearRecThread() {
        // Called by the recording thread just before it submits onRecordStop, so a listener can
        // call start again from that callback.
        synchronized (this) {
            this._recThread = null;
        }
    }

    /**
     * 检查是否具有录音权限。
     *
     * @param ctx 上下文对象
     * @return true 有权限。
     */
    public static boolean recordPermissionGranted(Context ctx) {
        // Uses Context.checkSelfPermission, which is available from API level 23.
        return ctx.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }
}
