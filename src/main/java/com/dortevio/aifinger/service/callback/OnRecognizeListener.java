/*
 * Implements every gesture and finger callback as an empty method, so a caller can subclass it and
 * override only what it needs. Result handlers receive it through setGestrueCallback, and
 * FingerRecognizeResultHandle then calls its onPosition, cancelRecognize and onError.
 */
package com.dortevio.aifinger.service.callback;

public class OnRecognizeListener implements IGestrueCallback, IFingerCallBack {

    @Override
    public void onStart() {

    }

    @Override
    public void onPosition(float xp, float yp, byte[] params, String savePath,boolean tooclose) {

    }

    @Override
    public void onActive() {

    }

    @Override
    public void onReady(float x, float y) {

    }

    @Override
    public void onCancel(int type) {

    }

    @Override
    public void onRecord() {

    }

    @Override
    public void onGesture(int gesture) {

    }

    @Override
    public void onFinger(Finger point) {

    }

    @Override
    public void onError(int errorCode) {

    }

    @Override
    public void cancelRecognize(String savePath) {

    }
}
