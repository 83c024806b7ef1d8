/*
 * Runs one evaluation session in which the caller supplies the audio: start passes the JSON
 * settings to the inner engine and keeps the token id it writes back, feed forwards audio buffers,
 * stop asks the engine to finish, and cancel aborts. Two volatile flags track the session:
 * mStopped is set by stop or cancel, and mTerminated by cancel or by the engine's last result.
 * Once either flag is set, feed is refused. Calls go start, then any number of feeds, then stop,
 * and every inner result reaches the listener through FireEvalResult together with the stored
 * token id.
 */
package com.lanvatia.aiengine;

import android.content.Context;

import com.lanvatia.aiengine.inner.AILog;
import com.lanvatia.aiengine.inner.CommonSdkCallback;
import com.lanvatia.aiengine.inner.ErrIdException;
import com.lanvatia.aiengine.inner.FUN;
import com.lanvatia.aiengine.inner.InnerEvalResult;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * 喂数据评测: the caller feeds the audio. The session starts the inner engine; each result of the
 * inner engine goes to the listener, and the last one ends the session.
 */
class EvalByFeed extends Eval {

    private final Engine mEngine;
    private volatile boolean mStopped = false;
    private volatile boolean mTerminated = false;
    private String mTokenId;

    EvalByFeed(Engine engine) {
        mEngine = engine;
    }

    @Override
    protected RetValue start(Context context, StringBuilder tokenIdBuilder, JSONObject cfg, final EvalResultListener listener) {
        if (cfg == null) {
            return RetValue.err(900002, "the argument 'param' is null");
        }
        ReplaceUserIdOfParam(cfg);
        byte[] tokenIdBuf = new byte[64];
        Arrays.fill(tokenIdBuf, (byte) 0);
        try {
            mEngine.innerEgn().aiengine_start(cfg.toString(), tokenIdBuf, new CommonSdkCallback() {
                @Override
                public void onResult(InnerEvalResult result) {
                    // The flag is set before the listener runs, so a listener that checks
                    // isTerminated from its last callback already sees true.
                    if (result.isLast()) {
                        mTerminated = true;
                    }
                    FireEvalResult(listener, mTokenId, result);
                }
            }, tokenIdBuf);
        } catch (ErrIdException e) {
            AILog.e(Engine.LOG_TAG, "EvalByFeed.start() fail: " + e.errId + " " + e.error);
            return RetValue.err(e.errId, e.error, e.getCause());
        }
        mTokenId = FUN.bytesToUTF8String(tokenIdBuf);
        if (tokenIdBuilder != null) {
            tokenIdBuilder.setLength(0);
            tokenIdBuilder.append(mTokenId);
        }
        return RetValue.ok();
    }

    @Override
    protected RetValue feed(byte[] buffer, int len) {
        if (mStopped || mTerminated) {
            return RetValue.err(900005, "don't call 'feed' after stop");
        }
        try {
            mEngine.innerEgn().aiengine_feed(buffer, len);
        } catch (ErrIdException e) {
            return RetValue.err(e.errId, e.error, e.getCause());
        }
        return RetValue.ok();
    }

    @Override
    protected RetValue stop() {
        if (mStopped) {
            return RetValue.ok();
        }
        // Set before the engine is called, so a repeated stop returns ok without reaching the
        // engine again, and feed is refused even if aiengine_stop throws.
        mStopped = true;
        try {
            mEngine.innerEgn().aiengine_stop();
        } catch (ErrIdException e) {
            return RetValue.err(e.errId, e.error, e.getCause());
        }
        return RetValue.ok();
    }

    @Override
    protected void cancel() {
        mStopped = true;
        mTerminated = true;
        mEngine.innerEgn().aiengine_cancel_all();
    }

    @Override
    protected boolean isStopped() {
        return mStopped;
    }

    @Override
    protected boolean isTerminated() {
        return mTerminated;
    }
}
