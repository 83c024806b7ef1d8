/*
 * Normalises the recording path to a .wav extension and wraps plain reference text into an
 * EParameter, with the string value keyed "relText" and the log tag as id, before it reaches the
 * engine. Callers set the listener, duration and file path before starting an evaluation. The two
 * VAD setters have empty bodies, so only the vadtime given to the constructor reaches the engine.
 */
package com.dortevio.uBuddyNew.lanvatia_offline;

import android.content.Context;

import com.dortevio.uBuddyNew.EParameter;
import com.dortevio.uBuddyNew.SpeechInterface;

/**
 * Adapts SpeechInterface onto LanvatiaOfflineEngine. Every call is forwarded to the one engine made
 * in the constructor.
 */
public class ILanvatiaOfflineSpeech implements SpeechInterface {

    private int mRecordDuration;
    private LanvatiaOfflineEngine mEngine;

    private SpeechInterface.SpeechListener mSpeechListener;

    @Override
    public void setBackVadTime(long mill) {

    }

    @Override
    public void setFrontVadTime(long mill) {

    }

    public ILanvatiaOfflineSpeech(Context context, boolean isEnglish, long vadtime) {
        mEngine = new LanvatiaOfflineEngine(context, isEnglish, vadtime);
    }

    @Override
    public void setRecordDurings(int duration) {
        mRecordDuration = duration;
        mEngine.setDuration(duration);
    }

    @Override
    public void setFileAbslutePath(String filePath) {
        // Only a dot after the last slash counts as an extension: "/a/b.mp3" becomes "/a/b.wav",
        // "/a.d/rec" becomes "/a.d/rec.wav", and "rec" (dot and slash both -1) becomes "rec.wav".
        String newFilePath;
        String suffix = ".wav";
        int dotIndex = filePath.lastIndexOf(".");
        if (dotIndex > filePath.lastIndexOf("/")) {
            newFilePath = filePath.substring(0, dotIndex) + suffix;
        } else {
            newFilePath = filePath + suffix;
        }

        mEngine.setRecordFilePath(newFilePath);
    }

    @Override
    public void startEvaluating(String evaText, String logTag) {

        // Plain text is wrapped under the "relText" key with logTag as its id, and evaluation type
        // 2 is used.
        EParameter parameter = new EParameter.Builder()
                .asString("relText")
                .set(evaText)
                .id(logTag)
                .create();

        mEngine.startEvaluate(parameter, 2);
    }

    @Override
    public void startEvaluating(int type, String evaText, String logTag) {
        EParameter parameter = new EParameter.Builder()
                .asString("relText")
                .set(evaText)
                .id(logTag)
                .create();

        mEngine.startEvaluate(parameter, type);
    }

    @Override
    public void startEvaluating(int engineType, EParameter evaluateParam) {
        // The caller's EParameter and engine type are passed through as given.
        mEngine.startEvaluate(evaluateParam, engineType);
    }

    @Override
    public void startEnWordEvaluate(int engineType, String evaluateStr, String wordPhone) {
        // No id is set, wordPhone and engineType are not forwarded, and type 1 is passed to the
        // engine.
        EParameter parameter = new EParameter.Builder()
                .asString("relText")
                .set(evaluateStr)
                .create();

        mEngine.startEvaluate(parameter, 1);
    }

    @Override
    public void stopEvaluating() {
        mEngine.stopEval();
    }

    @Override
    public void cancel() {
        mEngine.cancel();
    }

    @Override
    public void release() {
        mEngine.release();
    }

    @Override
    public void setSpeechListener(SpeechInterface.SpeechListener ls) {
        mSpeechListener = ls;
        mEngine.setSpeechListener(ls);
    }
}
