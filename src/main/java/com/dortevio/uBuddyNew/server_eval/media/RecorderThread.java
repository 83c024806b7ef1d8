/*
 * Runs one recording session: it reads PCM from the AudioRecord in chunks of about 1/30 second,
 * regroups the bytes into fixed-size frames for onRecordFrame, and writes each kept byte to a WAV
 * file and a sibling .pcm file when a save file is set. The run loop alternates between taking the
 * pending stop, pause and resume flags from Control and one doRead pass. Pause stops the
 * AudioRecord and then blocks in waitResume until resume or stop arrives. The session ends on
 * stop, on reaching the duration byte limit, on a read error or on thread interrupt, and
 * clearOnExit then finishes or deletes the files and releases the AudioRecord.
 */
package com.dortevio.uBuddyNew.server_eval.media;

import android.media.AudioRecord;
import android.os.Process;

import com.dortevio.uBuddyNew.server_eval.util.AILog;
import com.dortevio.uBuddyNew.server_eval.util.SharedExecutor;

import java.io.File;
import java.util.Arrays;

/**
 * 录音线程。
 */
class RecorderThread implements Runnable {
    private final Recorder mRecorder;
    private final Control mControl;
    private final RecordParam mParam;
    private final AudioRecord mAudioRecord;
    private final Recorder.Listener mListener;
    /**
     * Reused read buffer; only the first readNum bytes of each read are valid.
     */
    private final byte[] mReadSpace;
    /**
     * Holds bytes across reads until a full frameSize frame is ready; mBufferedSize counts the
     * filled bytes.
     */
    private final byte[] mBufferedFrame;
    private int mBufferedSize;
    private long mTotalRead;
    /**
     * Byte cap taken from duration; 0 means no limit.
     */
    private final long mMaxRead;
    private File mRecFile;
    private File mRecPcmFile;
    private RecSave mRecSave = null;
    private RecSave mRecSavePcm;
    /**
     * Set only when the WAV saver ends without error; it decides the reported path and whether
     * clearOnExit deletes both files.
     */
    private volatile boolean mRecFileWriteOK = false;
    private volatile RecorderException mSaveFileException = null;//save 异常不会影响改变“结束的正常结束”事件的行为

    /**
     * All flags are read and written under apply's monitor, from the caller's threads through
     * Recorder and from the recording thread.
     */
    static class Control {
        static class ApplyInfo {
            boolean stop = false;
            boolean pause = false;
            boolean resume = false;

            void clear() {
                stop = pause = resume = false;
            }
        }

        private final ApplyInfo apply = new ApplyInfo();

        void clearApply() {
            synchronized (apply) {
                apply.clear();
            }
        }

        void stop() {
            synchronized (apply) {
                apply.stop = true;
                // Wakes a thread blocked in waitResume, so stop also ends a paused session.
                apply.notify();
            }
        }

        /**
         * No notify is needed because waitResume does not wake for pause; clearing resume drops an
         * earlier resume that has not been applied yet.
         */
        void pause() {
            synchronized (apply) {
                apply.pause = true;
                apply.resume = false;
            }
        }

        void resume() {
            synchronized (apply) {
                apply.pause = false;
                apply.resume = true;
                apply.notify();
            }
        }

        /**
         * Leaves the flags set; the next popApplyInfo in run consumes them, so run still restarts
         * recording or stops.
         */
        void waitResume() throws InterruptedException {
            synchronized (apply) {
                while (!apply.stop && !apply.resume) {
                    apply.wait();
                }
            }
        }

        /**
         * Copies and clears under one lock, so each request is applied once; a request that
         * arrives after the copy is handled on the next loop pass.
         */
        ApplyInfo popApplyInfo() {
            ApplyInfo ret = new ApplyInfo();
            synchronized (apply) {
                ret.stop = apply.stop;
                ret.pause = apply.pause;
                ret.resume = apply.resume;
                apply.clear();
            }
            return ret;
        }
    }


    RecorderThread(Recorder rec, RecordParam par, AudioRecord arc, Recorder.Listener lis) {
        mRecorder = rec;
        mControl = rec._control;
        mParam = par;
        mAudioRecord = arc;
        mListener = lis;

        // Example: 1 channel at 16000 Hz gives 533 samples, so 1066 bytes of read space at 2 bytes
        // per sample.
        int mReadPerLimit = par.channel * par.sampleRate / 30;//每次读取约1/30秒的采样数
        mReadSpace = new byte[mReadPerLimit * par.sampleBytes];

        mBufferedFrame = new byte[par.frameSize];
        mBufferedSize = 0;
        mTotalRead = 0;
        if (par.duration > 0) {
            // Example: 5000 ms, 1 channel, 16000 Hz and 2 bytes give 5000*16000/1000*2 = 160000
            // bytes.
            mMaxRead = par.duration * par.channel * par.sampleRate / 1000L * par.sampleBytes;
        } else {
            mMaxRead = 0;
        }

        // A null save file turns off saving altogether.
        mRecFile = par.getSaveFile();
        if (mRecFile != null) {
            try {
                if (par.saveAudioType == null)
                    throw new RecorderException("cannot save audio as type: null");

                // Only "wav" is accepted; for any other type or null, the error is kept in
                // mSaveFileException, no files are written, and recording still runs.
                if (par.saveAudioType.equals("wav")) {
                    mRecSave = new RecSaveWav(mRecFile, par.channel, par.sampleBytes, par.sampleRate);

                    String recPcmFileName;
                    String recFileName = mRecFile.getAbsolutePath();
                    // Example: "/x/a.wav" gives "/x/a.pcm", and "/x/a" gives "/x/a.pcm".
                    if (recFileName.contains(".")) {
                        recPcmFileName = recFileName.substring(0, recFileName.lastIndexOf(".")) + ".pcm";
                    } else {
                        recPcmFileName = recFileName + ".pcm";
                    }
                    mRecPcmFile = new File(recPcmFileName);
                    mRecSavePcm = new RecSavePcm(mRecPcmFile, par.channel, par.sampleBytes, par.sampleRate);


                } else {
                    throw new RecorderException("cannot save audio as type: " + par.saveAudioType);
                }
            } catch (RecorderException e) {
                mSaveFileException = e;
            }
        }
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        mAudioRecord.startRecording();
        // The start callback is submitted before the save files are opened and before any read.
        fireOnStart();

        saveFileBegin();

        while (true) {
            Control.ApplyInfo apply = mControl.popApplyInfo();

            // Set by Recorder.reset; the loop leaves without onRecordStop, and clearOnExit deletes
            // the files because mRecFileWriteOK is still false.
            if (Thread.currentThread().isInterrupted()) {
                break;
            }

            // The files are finished first so pathOfSavedFile reflects the outcome, and the thread
            // is cleared before onRecordStop so start works from that callback.
            if (apply.stop) {
                saveFileEnd();

                if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
                    mAudioRecord.stop();
                mRecorder.clearRecThread();
                fireOnFrameIfNeed();
                fireOnStop(pathOfSavedFile(), calcDuration());
                break;
            } else if (apply.pause) {
                if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
                    mAudioRecord.stop();
            } else if (apply.resume) {
                // Only a stopped AudioRecord is restarted, so a resume with no earlier pause fires
                // no callback.
                if (mAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    mAudioRecord.startRecording();
                    fireOnResume();
                }
            }
            if (doRead(apply.pause)) {
                break;
            }
        }
        clearOnExit();
    }

    /**
     * Returns true when the session must end and false when run should take the flags again;
     * without a pause it keeps reading until some data arrives.
     */
    private boolean doRead(boolean pauseApplied) {
        while (true) {
            int readNum = 0;
            // A stopped AudioRecord is never read, so readNum stays 0 while paused.
            if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                //很重要的限制就是不能去读 stop对应的 rec对象
                readNum = mAudioRecord.read(mReadSpace, 0, mReadSpace.length);
                AILog.d(Recorder.LOG_TAG, "recorder read size: " + readNum);
            }

            if (readNum < 0) {//读取异常
                fireOnFrameIfNeed();
                fireOnException(new RecorderException("recorder read fail " + readNum));
                return true;
            } else if (readNum == 0) {//无数据可读
                if (pauseApplied) {//也许是因为暂停导致
                    fireOnFrameIfNeed();
                    fireOnPause();
                    try {
                        // Returns on resume or stop; returning false lets run pop that flag and
                        // act on it.
                        mControl.waitResume();
                    } catch (InterruptedException e) {
                        // An interrupt from reset during a pause ends the session.
                        return true;
                    }
                    return false;
                }
            } else {//有数据
                boolean isEnd = false;
                if (mParam.duration > 0) {
                    // Example: with mMaxRead 160000, mTotalRead 159500 and a read of 1066, only
                    // 500 bytes are kept and the session ends.
                    if (mTotalRead + readNum >= mMaxRead) {//读满
                        readNum = (int) (mMaxRead - mTotalRead);
                        isEnd = true;
                    }
                }
                mTotalRead += readNum;

                // isEnd is passed as fireIfNeed, so the last partial frame is still sent.
                bufferedFrameAppend(readNum, isEnd);

                saveFileAppend(mReadSpace, readNum);//存储保留


                // No separate flush is needed here because bufferedFrameAppend has already fired
                // any remaining bytes.
                if (isEnd) {//读满
                    saveFileEnd();
                    mAudioRecord.stop();
                    mRecorder.clearRecThread();
                    fireOnStop(pathOfSavedFile(), calcDuration());
                    return true;
                }

                if (!pauseApplied)//未应用暂停时返回；应用了暂停则继续读，取出剩余缓存
                    return false;
            }
        }
    }

    /**
     * Example with frameSize 640, 500 bytes buffered and 1066 read: 140 bytes fill and fire a
     * frame, 640 more fire another, and 286 stay buffered unless fireIfNeed sends them at once.
     */
    private void bufferedFrameAppend(int readNum, boolean fireIfNeed) {
        int readedOffset = 0;
        int readLeft = readNum - readedOffset;
        while (true) {
            int copyNum = Math.min(readLeft, mBufferedFrame.length - mBufferedSize);
            System.arraycopy(mReadSpace, readedOffset, mBufferedFrame, mBufferedSize, copyNum);
            mBufferedSize += copyNum;
            readedOffset += copyNum;
            readLeft = readNum - readedOffset;

            boolean fireIt = false;
            if (readLeft <= 0) {
                if (fireIfNeed) {
                    fireIt = mBufferedSize > 0;
                } else if (mBufferedSize == mBufferedFrame.length) {
                    fireIt = true;
                }
            } else if (mBufferedSize == mBufferedFrame.length) {
                fireIt = true;
            }

            if (fireIt) {
                fireOnFrame(mBufferedFrame, mBufferedSize);
                mBufferedSize = 0;
            }

            if (readLeft <= 0)
                break;
        }
    }

    /**
     * Null when there is no save file or when ending the WAV file failed.
     */
    private String pathOfSavedFile() {
        return mRecFileWriteOK ? mRecFile.getAbsolutePath() : null;
    }

    /**
     * Example: 160000 bytes / 1 channel / 16000 Hz / 2 bytes * 1000 = 5000.0 ms.
     */
    private double calcDuration() {
        double duration = ((double) mTotalRead / mParam.channel / mParam.sampleRate / mParam.sampleBytes) * 1000.0;
        return duration;
    }

    private void saveFileBegin() {
        if (mRecSave != null)
            mRecSave.begin();
        if (mRecSavePcm != null)
            mRecSavePcm.begin();
    }

    private void saveFileAppend(byte[] buf, int count) {

        if (mRecSavePcm != null)
            mRecSavePcm.append(buf, count);

        if (mRecSave != null) {
            mRecSave.append(buf, count);
        }
    }

    /**
     * Only the WAV saver's result sets mRecFileWriteOK; the PCM saver's result is not checked.
     * Nulling both savers makes clearOnExit and any later call skip them.
     */
    private void saveFileEnd() {
        if (mRecSave != null) {
            RecSave.SaveError err = mRecSave.end();
            if (err != null) {
                AILog.e(Recorder.LOG_TAG, err.msg);
                mSaveFileException = new RecorderException(err.msg);
                mRecFileWriteOK = false;
            } else {
                mRecFileWriteOK = true;
            }
            mRecSave = null;
        }
        if (mRecSavePcm != null) {
            mRecSavePcm.end();
            mRecSavePcm = null;
        }
    }

    /**
     * Runs on every exit from run; it ends savers still open after an interrupt or read error, and
     * deletes both files unless the WAV end succeeded. The AudioRecord is released last.
     */
    private void clearOnExit() {
        if (mRecSave != null) {
            mRecSave.end();
            mRecSave = null;
        }

        if (!mRecFileWriteOK && mRecFile != null && mRecFile.exists()) {
            boolean del = mRecFile.delete();
            if (!del)
                AILog.d(Recorder.LOG_TAG, "delete file fail: " + mRecFile.getAbsolutePath());
        }

        if (mRecSavePcm != null) {
            mRecSavePcm.end();
            mRecSavePcm = null;
        }
        if (!mRecFileWriteOK && mRecPcmFile != null && mRecPcmFile.exists()) {
            mRecPcmFile.delete();
        }

        mAudioRecord.release();
    }

    private void fireOnStart() {
        SharedExecutor.callbackExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRecordStart(mRecorder);
                }
            }
        });
    }

    private void fireOnPause() {
        SharedExecutor.callbackExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRecordPause(mRecorder);
                }
            }
        });
    }

    private void fireOnResume() {
        SharedExecutor.callbackExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRecordResume(mRecorder);
                }
            }
        });
    }

    /**
     * A saved-file error is only logged; the stop callback is sent the same way, with a null path
     * when nothing was written.
     */
    private void fireOnStop(final String path, final double duration) {
        if (mSaveFileException != null) {
            AILog.e(Recorder.LOG_TAG, mSaveFileException.getMessage());
        }
        SharedExecutor.callbackExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRecordStop(mRecorder, path, duration);
                }
            }
        });
    }

    private void fireOnFrame(byte[] frm, int cnt) {
        // The copy is needed because mBufferedFrame is reused before the asynchronous callback
        // runs.
        final byte[] frameCpy = Arrays.copyOf(frm, cnt);
        SharedExecutor.callbackExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRecordFrame(mRecorder, frameCpy);
                }
            }
        });
    }

    /**
     * Sends a partial frame before stop, pause or an error, so buffered audio reaches the
     * listener.
     */
    private void fireOnFrameIfNeed() {
        if (mBufferedSize > 0) {
            fireOnFrame(mBufferedFrame, mBufferedSize);
            mBufferedSize = 0;
        }
    }

    private void fireOnException(final RecorderException except) {
        final Recorder.Listener lis = this.mListener;
        SharedExecutor.callbackExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (lis != null) {
                    lis.onRecordException(mRecorder, except);
                }
            }
        });
    }
}
