package com.dortevio.selfstudylib.job;

import org.json.JSONException;

/**
 * 课文基础类 只适用于语文
 */
public abstract class BaseCText<T extends BaseCText> extends BaseSelfJob {
    /**
     * @param duration      答题耗时
     * @param corrRate      评测模块-正确率
     * @param accuracy      评测模块-准确度
     * @param fluency       评测模块-流利度
     * @param complete      评测模块-完整度
     * @param recordUrl     评测模块-录音文件路径
     * @param wrongWordCount 识别错的字词总数
     * @param remindCount   语音识别提醒次数
     * @param content       语音识别文本
     * @param contentErrorIndex 识别错的字简要描述“2,5,9”
     */
    public T setData(int duration, int corrRate, int accuracy, int fluency, int complete,
                     String recordUrl, int wrongWordCount, int remindCount, String content, String contentErrorIndex) {
        // Every value overwrites any earlier value under the same key in sendJson, which send()
        // later serializes as the "data" string. A null String removes its key, as JSONObject.put
        // does with null.
        try {
            sendJson.put("duration", duration);
            sendJson.put("corrRate", corrRate);
            sendJson.put("accuracy", accuracy);
            sendJson.put("fluency", fluency);
            sendJson.put("complete", complete);
            sendJson.put("recordUrl", recordUrl);
            sendJson.put("duration", duration);

            sendJson.put("wrongWordCount", wrongWordCount);
            sendJson.put("remindCount", remindCount);
            sendJson.put("content", content);
            sendJson.put("contentErrorIndex", contentErrorIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This unchecked cast holds only when the subclass passes itself as T, as JobCReciteText
        // does.
        return (T) this;
    }
}
