/*
 * Receives evaluation results and recording events; the engine itself calls only onEvaluateFail
 * and activeStopEvaluate.
 */
package com.dortevio.uBuddyNew.server_eval.callback;

import com.dortevio.uBuddyNew.server_eval.entity.BaseSerEvalResult;

public interface IServerEvalCallBack<T extends BaseSerEvalResult> {
    void onEvaluateSuccess(T result, int evaluateType, String sentenceId);

    /**
     * 评测错误
     */
    void onEvaluateError(int error, String message);

    /**
     * The engine calls this on recorder exceptions, with error code 2.
     */
    void onEvaluateFail(int errorCode, int evaluateType);

    /**
     * 初始化失败
     */
    void onEngineInitError();

    /**
     * 实时返回音量大小
     */
    void onRealTimeVolume(double realTimeVolume);


    void onBeforeLaunch(long sum);

    /**
     * 录音结束时触发
     */
    void activeStopEvaluate();


}
