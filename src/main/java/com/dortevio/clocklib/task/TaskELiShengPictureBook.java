/*
 * Records a picture-book reading session. The constructor validates the book name and stores page,
 * speaking and score data. setDetailStar adds star ratings, and addSentence appends one entry per
 * spoken sentence. The sentences field is the same JSONArray that the constructor places in
 * dataJson, so entries added later appear in the payload.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * E-丽声绘本
 */
public class TaskELiShengPictureBook extends BaseTask {

    private boolean isParamOk = true;
    /**
     * Created before the constructor body runs and shared with dataJson by reference; addSentence
     * writes into it directly.
     */
    private JSONArray sentences = new JSONArray();

    public TaskELiShengPictureBook(String bookName, int pageCount, int speakTimes, int corrRate) {
        // On failure the constructor returns before sentences is attached. addSentence still
        // appends, but its entries do not reach dataJson, and onPreSend returns false.
        if (!checkBookName(bookName)) {
            isParamOk = false;
            return;
        }
        // A non-positive speak count only triggers toastErrorIfNeed. The value is still stored,
        // and isParamOk stays true.
        if (speakTimes <= 0) {
            toastErrorIfNeed("~TaskELiShengPictureBook speakTimes " + speakTimes);
        }
        try {
            dataJson.put("bookName", bookName);
            dataJson.put("pageCount", pageCount);
            dataJson.put("speakTimes", speakTimes);
            dataJson.put("corrRate", corrRate);
            dataJson.put("sentences", sentences);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param result        result
     * @param starCorr      准确度
     * @param starInfluence 流畅度
     * @param starComplete  完整度
     */
    public TaskELiShengPictureBook setDetailStar(String result, int starCorr, int starInfluence, int starComplete) {
        // Repeat calls overwrite the earlier result and star values, since put replaces existing
        // keys.
        try {
            dataJson.put("result", result);
            dataJson.put("starCorr", starCorr);
            dataJson.put("starInfluence", starInfluence);
            dataJson.put("starComplete", starComplete);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 添加句子情况
     *
     * @param page            页码
     * @param sentence        句子
     * @param result          结果
     * @param recordOrgName   录音文件名
     * @param recordFilePath  录音文件路径
     * @return 返回当前task
     */
    public TaskELiShengPictureBook addSentence(int page, String sentence, String result, String recordOrgName, String recordFilePath) {
        try {
            JSONObject item = new JSONObject();
            item.put("page", page);
            item.put("result", result);
            item.put("sentence", sentence);
            item.put("recordOrgName", recordOrgName);
            // The file path is stored under "recordPath", not under a key matching the parameter
            // name.
            item.put("recordPath", recordFilePath);
            sentences.put(item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    protected String onTaskId() {
        return "E丽声绘本";
    }

    @Override
    protected boolean onPreSend(Bundle bundle) {
        return isParamOk;
    }
}
