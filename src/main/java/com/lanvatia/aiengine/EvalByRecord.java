/*
 * Runs an evaluation session whose audio comes from the shared Recorder. start first opens an
 * EvalByFeed session, then starts recording with the audio source's recordParam, and each recorded
 * frame is fed into that session. When the recorder reports that it has stopped, the session is
 * stopped; a recorder error, or a failure to start recording, cancels it. mRecording tells stop
 * and cancel whether to go through the recorder or straight to the inner session, and direct feed
 * calls always return an error.
 */
package com.lanvatia.aiengine;

import android.content.Context;

import com.dortevio.uBuddyNew.server_eval.media.AudioSrc;
import com.dortevio.uBuddyNew.server_eval.media.Recorder;
import com.dortevio.uBuddyNew.server_eval.media.RecorderException;
import com.lanvatia.aiengine.inner.AILog;

import org.json.JSONObject;

/**
 * 录音评测: the SDK records the audio itself with the shared Recorder and feeds each frame to
 * the session; stop ends the recording and then the session.
 */
class EvalByRecord extends Eval {

    private final EvalByFeed mFeed;
    private final AudioSrc.InnerRecorder mAudioSrc;
    private volatile boolean mRecording = false;

    EvalByRecord(Engine engine, AudioSrc.InnerRecorder audioSrc) {
        mFeed = new EvalByFeed(engine);
        mAudioSrc = audioSrc;
    }

    @Override
    protected RetValue start(Context context, StringBuilder tokenIdBuilder, JSONObject cfg, EvalResultListener listener) {
        RetValue ret = mFeed.start(context, tokenIdBuilder, cfg, listener);
        if (ret.errId != 0) {
            return ret;
        }
        try {
            mRecording = true;
            Recorder.sharedInstance().start(context, mAudioSrc.recordParam, new Recorder.Listener() {
                @Override
                public void onRecordStart(Recorder rec) {
                }

                @Override
                public void onRecordStop(Recorder rec, String path, double durationMS) {
                    // Clearing the flag before stopping the inner session means a later stop()
                    // goes straight to mFeed.stop(), which returns ok once the session is already
                    // stopped.
                    mRecording = false;
                    mFeed.stop();
                }

                @Override
                public void onRecordPause(Recorder rec) {
                }

                @Override
                public void onRecordResume(Recorder rec) {
                }

                @Override
                public void onRecordFrame(Recorder rec, byte[] frame) {
                    // The return value is ignored; after stop or cancel, the inner session answers
                    // late frames with error 900005 instead of passing them to the engine.
                    mFeed.feed(frame, frame.length);
                }

                @Override
                public void onRecordException(Recorder rec, RecorderException except) {
                    AILog.e(Engine.LOG_TAG, "EvalByRecord recorder error: " + except.getMessage());
                    mRecording = false;
                    mFeed.cancel();
                }
            });
        } catch (RecorderException e) {
            mRecording = false;
            mFeed.cancel();
            return RetValue.err(900010, "start recorder fail: " + e.getMessage(), e);
        }
        return RetValue.ok();
    }

    @Override
    protected RetValue feed(byte[] buffer, int len) {
        return RetValue.err(900005, "don't call 'feed' when the SDK records");
    }

    /**
     * Stops the recording; the session is stopped when the recorder has stopped.
     */
    @Override
    protected RetValue stop() {
        if (mRecording) {
            Recorder.sharedInstance().stop();
            // Returns ok at once; the inner session is stopped later from onRecordStop, and the
            // result of that stop is not passed back to the caller.
            return RetValue.ok();
        }
        return mFeed.stop();
    }

    @Override
    protected void cancel() {
        if (mRecording) {
            // The flag is cleared before reset, so a later stop() does not go through the
            // recorder; the inner session is cancelled whether or not recording was running.
            mRecording = false;
            Recorder.sharedInstance().reset();
        }
        mFeed.cancel();
    }

    @Override
    protected boolean isStopped() {
        return mFeed.isStopped();
    }

    @Override
    protected boolean isTerminated() {
        return mFeed.isTerminated();
    }
}
