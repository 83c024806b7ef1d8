package com.lanvatia.aiengine;

/**
 * Receives the results of an evaluation session (on the SDK's callback thread), one method per
 * result kind.
 */
public interface EvalResultListener {
    void onEvalResult(String tokenId, EvalResult result);

    void onBinResult(String tokenId, EvalResult result);

    void onError(String tokenId, EvalResult result);

    void onVad(String tokenId, EvalResult result);

    void onSoundIntensity(String tokenId, EvalResult result);

    void onOther(String tokenId, EvalResult result);
}
