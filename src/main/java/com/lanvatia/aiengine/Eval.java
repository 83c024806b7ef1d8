/*
 * Defines the abstract evaluation session that Engine drives through start, feed, stop and cancel.
 * Engine uses isStopped and isTerminated to decide whether a new start may replace the current
 * session. Two static helpers serve the implementations: one writes the global user id into the
 * start parameters, and the other delivers each result to the listener on a shared callback
 * executor, choosing the callback by result type, logging selected types to LogUpper and flushing
 * it after a last result.
 */
package com.lanvatia.aiengine;

import android.content.Context;

import com.lanvatia.aiengine.inner.AILog;
import com.lanvatia.aiengine.inner.LogUpper;
import com.dortevio.uBuddyNew.server_eval.util.SharedExecutor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评测抽象
 */
abstract class Eval {

    /**
     * 向评测送入音频数据
     */
    protected abstract RetValue feed(byte[] buffer, int len);

    /**
     * 停止评测
     */
    protected abstract RetValue stop();

    /**
     * 取消评测
     */
    protected abstract void cancel();

    /**
     * 是否已经停止了
     */
    protected abstract boolean isStopped();

    /**
     * 是否终止了
     */
    protected abstract boolean isTerminated();

    /**
     * tokenIdBuilder is the caller's buffer; after a start without error, Engine logs its contents
     * as the session id.
     */
    protected abstract RetValue start(Context context, StringBuilder tokenIdBuilder, JSONObject cfg, EvalResultListener listener);

    /**
     * 更新启动评测时使用的引擎配制的成员app.userId字段的值为用户id
     *
     * @param param 引擎启动配制
     */
    static void ReplaceUserIdOfParam(JSONObject param) {
        // param is changed in place. Only an existing "app" object gets its userId replaced; if
        // param has no "app", nothing is added. A null or empty global user id leaves param
        // untouched.
        String userId = GlobalCfg.getUserId();
        if (param != null && userId != null && !userId.isEmpty()) {
            try {
                JSONObject app = null;
                if (param.has("app")) {
                    app = param.getJSONObject("app");
                }
                if (app != null) {
                    app.put("userId", userId);
                }
            } catch (JSONException ignore) {
            }
        }
    }

    /**
     * 触发结果回调(异步)
     *
     * @param tokenId  会话id
     * @param result   结果
     * @param listener 必须
     */
    static void FireEvalResult(final EvalResultListener listener, final String tokenId, final EvalResult result) {
        // With no listener, the result is logged and dropped, and LogUpper is not flushed even
        // when the result is the last one.
        if (listener == null) {
            AILog.e(Engine.LOG_TAG, "fireEvalResult() fail: listener is null. result: " + result);
            return;
        }
        AILog.i(Engine.LOG_TAG, "fireEvalResult(): " + result);

        // Callbacks run asynchronously on the shared callback executor, never on the calling
        // thread.
        SharedExecutor.callbackExecutor.submit(new Runnable() {
            @Override
            public void run() {
                LogUpper logUpper = LogUpper.singleton();
                // 记录结果并回调
                try {
                // ERROR, BIN, UNKNOWN and undefined types are always logged, RESULT is logged only
                // when it is the last one, and VAD and SOUND_INTENSITY are never logged.
                if (result.type() == EvalResult.Type.ERROR) {
                    logUpper.append("Engine.result_cb", tokenId + " [ERROR]");
                    listener.onError(tokenId, result);
                } else if (result.type() == EvalResult.Type.RESULT) {
                    if (result.isLast()) {
                        logUpper.append("Engine.result_cb", tokenId + " [RESULT]");
                    }
                    listener.onEvalResult(tokenId, result);
                } else if (result.type() == EvalResult.Type.BIN) {
                    logUpper.append("Engine.result_cb", tokenId + " [BIN]");
                    listener.onBinResult(tokenId, result);
                } else if (result.type() == EvalResult.Type.VAD) {
                    listener.onVad(tokenId, result);
                } else if (result.type() == EvalResult.Type.SOUND_INTENSITY) {
                    listener.onSoundIntensity(tokenId, result);
                } else if (result.type() == EvalResult.Type.UNKNOWN) {
                    logUpper.append("Engine.result_cb", tokenId + " [UNKNOWN]");
                    listener.onOther(tokenId, result);
                } else {
                    logUpper.append("Engine.result_cb", tokenId + " [UNDEF]");
                    listener.onOther(tokenId, result);
                }
                } catch (RuntimeException e) {
                    // A RuntimeException from the listener is logged and swallowed so the executor
                    // task completes normally; the finally block flushes either way.
                    AILog.e(Engine.LOG_TAG, "fireEvalResult() listener threw: " + e + " result: " + result);
                } finally {
                // The flush runs after the listener returns or throws, for any result marked last,
                // whatever its type.
                if (result.isLast()) logUpper.flush();
                }
            }
        });
    }
}
