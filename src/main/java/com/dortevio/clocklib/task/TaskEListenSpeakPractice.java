/*
 * Records a listening-speaking practice paper. The constructor stores the paper identifier and
 * correct rate, then turns each BeanDetail into a JSON object in the "details" array. BeanDetail
 * holds one item's score and ratings and serializes itself with toJson.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * E 听说练习
 */
public class TaskEListenSpeakPractice extends BaseTask {

    public TaskEListenSpeakPractice(String paperId, int corrRate, List<BeanDetail> beanDetails) {
        try {
            // The paper id is sent under the "paperName" key.
            dataJson.put("paperName", paperId);
            dataJson.put("corrRate", corrRate);

            JSONArray array = new JSONArray();
            // A null list gives an empty "details" array rather than a missing key.
            if (beanDetails != null)
                for (BeanDetail beanDetail : beanDetails) {
                    array.put(beanDetail.toJson());
                }
            dataJson.put("details", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    @Override
    protected String onTaskId() {
        return "mE听说练习";
    }


    @Override
    protected boolean onPreSend(Bundle bundle) {
        return true;
    }

    /**
     * Its fields are set only by the constructor and read only by toJson.
     */
    public static class BeanDetail {
        private float score;
        private String fluency;
        private String complete;
        private String accuracy;
        private String comment;

        /**
         * @param score 总分
         * @param fluency 流畅度
         * @param complete 完整度
         * @param accuracy 准确度
         * @param comment 发音表现评语
         */
        public BeanDetail(float score, String fluency, String complete, String accuracy, String comment) {
            this.score = score;
            this.fluency = fluency;
            this.complete = complete;
            this.accuracy = accuracy;
            this.comment = comment;
        }

        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                // The float score is widened to double, and a NaN or infinite score makes put
                // throw, so the catch returns an object without the later fields. A null string
                // field leaves its key out, since put with a null value removes the mapping.
                json.put("score", score);
                json.put("fluency", fluency);
                json.put("complete", complete);
                json.put("accuracy", accuracy);
                json.put("comment", comment);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }
}
