/*
 * Builds a poetry-recitation task record. The constructor validates the poem name and author, then
 * fills dataJson. The optional setDetailStar and setDetailCount calls are chained after
 * construction and add scoring and counting fields to the same payload. In the shown code,
 * onPreSend returns false only when one of the name checks failed.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;

import org.json.JSONException;

/**
 *  C日常练习-古诗词
 */
public class TaskCPoetry extends BaseTask {

    /** 识别模式 */
    public static final int MODE_RECOGNIZE = 1;
    /** 跟读模式 */
    public static final int MODE_RECORD = 2;

    private boolean isParamOk = true;

    /**
     * 跟读模式下正确率固定为100
     */
    public TaskCPoetry(String poemId, String name, String author, int isNewRecite, int reciteMode, int score, int xueduanid) {
        // Because of short-circuit evaluation, the author check runs only if the name check
        // passed. On either failure the constructor returns before any field is written.
        if (!checkName(name, "诗名为空") || !checkName(author, "作者为空")) {
            isParamOk = false;
            return;
        }
        try {
            // In record mode the passed score is ignored: with reciteMode 2 and score 70, corrRate
            // is stored as 100. In recognize mode the score is stored unchanged.
            if (reciteMode == MODE_RECORD) {
                score = 100;
            }
            dataJson.put("poemId", poemId);
            dataJson.put("name", name);
            dataJson.put("author", author);
            dataJson.put("reciteMode", reciteMode);
            dataJson.put("corrRate", score);
            dataJson.put("xueduanid", xueduanid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 需要用到此参数时需要调用此方法
     *
     * @param starCorr      准确度
     * @param starInfluence 流畅度
     * @param starComplete  完整度
     */
    public TaskCPoetry setDetailStar(int starCorr, int starInfluence, int starComplete, int starVolume, int starSpeed) {
        // Calling this again replaces all five star values, since put overwrites existing keys.
        try {
            dataJson.put("starCorr", starCorr);
            dataJson.put("starInfluence", starInfluence);
            dataJson.put("starComplete", starComplete);
            dataJson.put("starVolume", starVolume);
            dataJson.put("starSpeed", starSpeed);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 需要用到此参数时需要调用此方法
     *
     * @param duration       持续时间
     * @param wrongWordCount 读错字数
     * @param tipCount       提词次数
     */
    public TaskCPoetry setDetailCount(int duration, int wrongWordCount, int tipCount) {
        // Returning this lets the call chain onto the constructor or onto setDetailStar, in either
        // order.
        try {
            dataJson.put("duration", duration);
            dataJson.put("wrongWordCount", wrongWordCount);
            dataJson.put("tipCount", tipCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    protected String onTaskId() {
        return "C古诗词";
    }

    @Override
    protected boolean onPreSend(Bundle bundle) {
        return isParamOk;
    }
}
