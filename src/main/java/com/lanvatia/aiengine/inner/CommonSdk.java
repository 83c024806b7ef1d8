/*
 * Wraps one native engine handle, obtained from AIEngine, behind a lock so that create, start,
 * feed, stop, cancel and delete never run at the same time on it. Two fields carry the state:
 * mAIEngine holds the handle and is zero when there is no engine, and mCallback is set while a
 * session is started. The expected order is aiengine_new, then aiengine_start, then any number of
 * aiengine_feed calls, then aiengine_stop or aiengine_cancel_all, and finally aiengine_delete.
 * Each native step is recorded through LogUpper. A failing native result becomes an ErrIdException
 * built from the engine's last error code and text, except in cancel, which only logs it.
 */
package com.lanvatia.aiengine.inner;

import android.content.Context;

import com.lanvatia.AIEngine;

public class CommonSdk
{
    private static final String             TAG         = "lanvatia";

    /**
     * The field is volatile so that cEngine() can read it without taking mLock.
     */
    private volatile long                   mAIEngine   = 0l;           // 使用过程中，如果非0表示有效，值为0表示无效。如果在外部锁定sync后检测值是否是0。
    /**
     * Emptied by removeAll() on cancel, on delete and on re-creation, so no registered callback
     * outlives the engine or the session.
     */
    private final AIEngineCallbackTable     mCallbacks  = new AIEngineCallbackTable();
    /**
     * A non-null value marks a started session, and aiengine_start refuses to run while it is set.
     * A failed start, a successful stop, cancel and delete all set it back to null.
     */
    private AIEngineCallback                mCallback   = null;
    private final Object                    mLock       = new Object();

    /**
     * Reads the handle without the lock. Another thread's aiengine_delete can reset it to zero
     * right after it is read.
     */
    public long cEngine() {
        return mAIEngine;
    }

    /**
     * If an engine already exists, it is first torn down exactly as aiengine_delete would do. If
     * creation then fails, mAIEngine stays 0 and an ErrIdException is thrown.
     */
    public void aiengine_new(String cfg, Context context) throws ErrIdException
    {
        AILog.i(TAG, "CommonSdk.aiengine_new(): " + cfg);
        synchronized (mLock) {
            if(0l != mAIEngine) {
                AILog.w(TAG, "aiengine_new repeatedly, now call aiengine_delete() first.");
                long cEngine = mAIEngine;
                // The handle is cleared before the asynchronous native delete is scheduled, so any
                // call that takes the lock afterwards sees no engine.
                mAIEngine = 0l;
                mCallbacks.removeAll();
                if(null != mCallback) {
                    mCallback.clearRelay();
                    mCallback = null;
                }
                _AIEngine_aiengine_delete(cEngine);
            }
            LogUpper.singleton().append("aiengine_new", null);
            AILog.i(TAG, "AIEngine.aiengine_new() before");
            // The native constructor runs while the lock is held, so feed, stop and the other
            // calls on other threads wait until creation finishes.
            long cEngine = AIEngine.aiengine_new(cfg, context);
            AILog.i(TAG, "AIEngine.aiengine_new() after");
            LogUpper.singleton().append("aiengine_new_ret", "ret: " + cEngine);
            if( 0l == cEngine ) {
                throwAIEngineNewError();
            }
            // The handle is published only after the native call returned non-zero.
            mAIEngine = cEngine;
        }
    }
    /**
     * Needs a created engine and no running session, and throws otherwise. The callback wrapper is
     * registered before the native start.
     */
    public void aiengine_start(String param, byte[] tokenIdBuf, CommonSdkCallback cb, Object userData) throws ErrIdException
    {
        AILog.i(TAG, "CommonSdk.aiengine_start(): " + param);
        synchronized (mLock) {
            if(0l == mAIEngine){
                int errid = 900013;
                String errmsg = "the inner aiengine is not created or has been deleted";
                AILog.e(TAG, "CommonSdk.aiengine_start(): errId=" + errid + ", " + errmsg);
                throw ErrIdException.e(errid, errmsg);
            }

            if(null != mCallback) {
                int errid = 900011;
                String errmsg = "the inner aiengine is already started";
                AILog.e(TAG, "CommonSdk.aiengine_start(): errId=" + errid + ", " + errmsg);
                throw ErrIdException.e(errid, errmsg);
            }

            mCallback = new AIEngineCallback(cb, mCallbacks);
            mCallbacks.add(mCallback);
            LogUpper.singleton().append("aiengine_start", null);
            AILog.i(TAG, "AIEngine.aiengine_start() before");
            int ret = AIEngine.aiengine_start(mAIEngine, param, tokenIdBuf, mCallback, userData);
            AILog.i(TAG, "AIEngine.aiengine_start() after");
            if(0 == ret){
                // On success the token buffer is logged as UTF-8 text, cut at its first zero byte.
                LogUpper.singleton().append("aiengine_start_ret", "ret: " + ret + " tokenId: " + FUN.bytesToUTF8String(tokenIdBuf));
            }else{
                LogUpper.singleton().append("aiengine_start_ret", "ret: " + ret);
                // Undoes the registration so the next call to aiengine_start is not refused as
                // "already started".
                mCallbacks.remove(mCallback);
                mCallback.clearRelay();
                mCallback = null;
                throwAIEngineStartError(ret);
            }
        }
    }

    /**
     * Unlike aiengine_start, a missing engine makes this return quietly instead of throwing. A
     * non-zero native result throws.
     */
    public void aiengine_feed(byte[] data, int size) throws ErrIdException
    {
        AILog.i(TAG, "CommonSdk.aiengine_feed(): " + size);
        synchronized (mLock) {
            if (0l == mAIEngine) {
                return;
            }

            AILog.i(TAG, "AIEngine.aiengine_feed() before");
            int ret = AIEngine.aiengine_feed(mAIEngine, data, size);
            AILog.i(TAG, "AIEngine.aiengine_feed() after");
            if (0 == ret) {

            } else {
                throwAIEngineFeedError(ret);
            }
        }
    }

    /**
     * With no engine this is a no-op. If the native stop fails, mCallback stays set, so
     * aiengine_start keeps refusing until a cancel or a delete.
     */
    public void aiengine_stop() throws ErrIdException
    {
        AILog.i(TAG, "CommonSdk.aiengine_stop()");
        synchronized (mLock) {
            if(0l == mAIEngine) {
                return;
            }

            LogUpper.singleton().append("aiengine_stop", null);
            AILog.i(TAG, "AIEngine.aiengine_stop() before");
            int ret = AIEngine.aiengine_stop(mAIEngine);
            AILog.i(TAG, "AIEngine.aiengine_stop() after");
            LogUpper.singleton().append("aiengine_stop_ret", "ret: " + ret);
            if(0 == ret){
                // The callback stays in mCallbacks. Only the started mark is released.
                mCallback = null;   // 置空后允许下次start，回调本身不做clearRelay
            }else{
                throwAIEngineStopError(ret);
            }
        }
    }

    /**
     * Callbacks are dropped and the relay cleared whatever the native cancel returns. A failure is
     * only logged, so this never throws.
     */
    public void aiengine_cancel_all()
    {
        AILog.i(TAG, "CommonSdk.aiengine_cancel_all()");
        synchronized (mLock) {
            if (0l == mAIEngine) {
                return;
            }

            LogUpper.singleton().append("aiengine_cancel", null);
            AILog.i(TAG, "AIEngine.aiengine_cancel() before");
            int ret = AIEngine.aiengine_cancel(mAIEngine);
            AILog.i(TAG, "AIEngine.aiengine_cancel() after");
            LogUpper.singleton().append("aiengine_cancel_ret", "ret: " + ret);
            // Runs after the native cancel, so any callbacks it produces still find their table
            // entries.
            mCallbacks.removeAll();
            if (null != mCallback) {
                mCallback.clearRelay();
                mCallback = null;
            }
            if (ret == 0) {

            } else {
                logAIEngineCancelError(ret);
            }
        }
    }

    /**
     * Can be called repeatedly: once the handle is zero, later calls do nothing. The native delete
     * runs on its own thread, so this returns before the engine is freed.
     */
    public void aiengine_delete()
    {
        AILog.i(TAG, "CommonSdk.aiengine_delete()");
        synchronized (mLock) {
            if(0l != mAIEngine) {
                long cEngine = mAIEngine;
                mAIEngine = 0l;
                mCallbacks.removeAll();
                if(null != mCallback) {
                    mCallback.clearRelay();
                    mCallback = null;
                }
                _AIEngine_aiengine_delete(cEngine);
            }
        }

        return;
    }

    // 在新线程中延迟2毫秒后删除底层引擎
    private static void _AIEngine_aiengine_delete(final long cEngine){
        // The thread starts after the handle has been taken out of mAIEngine, so it works on its
        // own copy while new calls see zero. The caller never waits for it.
        new Thread(new Runnable() {
            @Override
            public void run(){
                try {
                    Thread.sleep(2);
                }catch( InterruptedException e ){
                    //NOP
                }
                LogUpper.singleton().append("aiengine_delete", null);
                AILog.i(TAG, "AIEngine.aiengine_delete() before");
                AIEngine.aiengine_delete(cEngine);
                AILog.i(TAG, "AIEngine.aiengine_delete() after");
                LogUpper.singleton().append("aiengine_delete_ret", null);
            }
        }).start();
    }

    /**
     * Always throws. A zero native error code is replaced with 900012. The ErrIdException thrown
     * inside the try is not a LinkageError, so it passes straight out; only a LinkageError from
     * the native lookups reaches the catch, which uses a fixed message.
     */
    private static void throwAIEngineNewError() throws ErrIdException
    {
        try {
            int errid = AIEngine.aiengine_get_last_error_code();
            String errmsg = AIEngine.aiengine_get_last_error_text();
            if (errid == 0) {
                errid = 900012;
            }
            errmsg = "aiengine_new(): " + errmsg;
            AILog.e(TAG, "CommonSdk.aiengine_new(): errId=" + errid + ", " + errmsg);
            throw ErrIdException.e(errid, errmsg);
        }catch( LinkageError e ){
            AILog.n(TAG, e.getMessage());
            int errid = 900012;
            String errmsg = "aiengine_new() fail";
            AILog.e(TAG, "CommonSdk.aiengine_new(): errId=" + errid + ", " + errmsg);
            throw ErrIdException.e(errid, errmsg);
        }
    }

    /**
     * If the native code reports no error code, the message is built from ret instead. For
     * example, ret=-3 gives "aiengine_start(): ret=-3". Otherwise the native text gets the
     * "aiengine_start(): " prefix. The feed and stop variants below follow the same pattern.
     */
    private static void throwAIEngineStartError(int ret) throws ErrIdException
    {
        try {
            int errid = AIEngine.aiengine_get_last_error_code();
            String errmsg = AIEngine.aiengine_get_last_error_text();
            if (errid == 0) {
                errid = 900012;
                errmsg = "aiengine_start(): ret=" + ret;
            } else {
                errmsg = "aiengine_start(): " + errmsg;
            }
            AILog.e(TAG, "CommonSdk.aiengine_start(): errId=" + errid + ", " + errmsg);
            throw ErrIdException.e(errid, errmsg);
        }catch( LinkageError e ){
            AILog.n(TAG, e.getMessage());
            int errid = 900012;
            String errmsg = "aiengine_start(): ret=" + ret;
            AILog.e(TAG, "CommonSdk.aiengine_start(): errId=" + errid + ", " + errmsg);
            throw ErrIdException.e(errid, errmsg);
        }
    }

    private static void throwAIEngineFeedError(int ret) throws ErrIdException
    {
        try {
            int errid = AIEngine.aiengine_get_last_error_code();
            String errmsg = AIEngine.aiengine_get_last_error_text();
            if (errid == 0) {
                errid = 900012;
                errmsg = "aiengine_feed(): ret=" + ret;
            } else {
                errmsg = "aiengine_feed(): " + errmsg;
            }
            AILog.e(TAG, "CommonSdk.aiengine_feed(): errId=" + errid + ", " + errmsg);
            throw ErrIdException.e(errid, errmsg);
        }catch( LinkageError e ){
            AILog.n(TAG, e.getMessage());
            int errid = 900012;
            String errmsg = "aiengine_feed(): ret=" + ret;
            AILog.e(TAG, "CommonSdk.aiengine_feed(): errId=" + errid + ", " + errmsg);
            throw ErrIdException.e(errid, errmsg);
        }
    }

    private static void throwAIEngineStopError(int ret) throws ErrIdException
    {
        try {
            int errid = AIEngine.aiengine_get_last_error_code();
            String errmsg = AIEngine.aiengine_get_last_error_text();
            if (errid == 0) {
                errid = 900012;
                errmsg = "aiengine_stop(): ret=" + ret;
            } else {
                errmsg = "aiengine_stop(): " + errmsg;
            }
            AILog.e(TAG, "CommonSdk.aiengine_stop(): errId=" + errid + ", " + errmsg);
            throw ErrIdException.e(errid, errmsg);
        }catch( LinkageError e ){
            AILog.n(TAG, e.getMessage());
            int errid = 900012;
            String errmsg = "aiengine_stop(): ret=" + ret;
            AILog.e(TAG, "CommonSdk.aiengine_stop(): errId=" + errid + ", " + errmsg);
            throw ErrIdException.e(errid, errmsg);
        }
    }

    /**
     * Same message building as the throw helpers, but it only logs, which is how
     * aiengine_cancel_all stays free of exceptions.
     */
    private static void logAIEngineCancelError(int ret)
    {
        try {
            int errid = AIEngine.aiengine_get_last_error_code();
            String errmsg = AIEngine.aiengine_get_last_error_text();
            if (errid == 0) {
                errid = 900012;
                errmsg = "aiengine_cancel(): ret=" + ret;
            } else {
                errmsg = "aiengine_cancel(): " + errmsg;
            }
            AILog.e(TAG, "CommonSdk.aiengine_cancel(): errId=" + errid + ", " + errmsg);
        }catch( LinkageError e ){
            AILog.n(TAG, e.getMessage());
            int errid = 900012;
            String errmsg = "aiengine_cancel(): ret=" + ret;
            AILog.e(TAG, "CommonSdk.aiengine_cancel(): errId=" + errid + ", " + errmsg);
        }
    }

}
