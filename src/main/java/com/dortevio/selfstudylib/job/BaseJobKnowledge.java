package com.dortevio.selfstudylib.job;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for knowledge-map jobs. setData writes the time spent, the correct rate, the knowledge
 * points with their old and new state, and the questions done into sendJson.
 */
public abstract class BaseJobKnowledge<T extends BaseJobKnowledge> extends BaseSelfJob {
    /**
     * @param duration   用时（单位秒）
     * @param corrRate   正确率(0~100)
     * @param knowledges 知识点及其掌握状态
     * @param questions  所做题目
     */
    public T setData(int duration, int corrRate, List<JobBeanKnowledge> knowledges, List<JobBeanQuestion> questions) {
        try {
            sendJson.put("duration", duration);
            sendJson.put("corrRate", corrRate);
            // A null list still yields an empty array.
            sendJson.put("knowledges", IJobBean.toJsonArr(knowledges));
            sendJson.put("questions", IJobBean.toJsonArr(questions));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return (T) this;
    }

    /**
     * One knowledge point with its state before (oldState) and after (state) this job.
     */
    public static class JobBeanKnowledge implements IJobBean {
        ///知识点名称
        private String name;

        ///本次掌握状态
        private int state;

        ///原来的掌握状态
        private int oldState;

        public JobBeanKnowledge() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getOldState() {
            return oldState;
        }

        public void setOldState(int oldState) {
            this.oldState = oldState;
        }

        @Override
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("name", name);
                json.put("state", state);
                json.put("oldState", oldState);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }

    /**
     * One question done in this job.
     */
    public static class JobBeanQuestion implements IJobBean {
        ///题目唯一标识
        private int id;

        ///耗时，单位秒
        private int duration;

        ///\"c\"（中文） \"m\"（数学） \"e\"（英文）
        private String codeType;

        ///结果
        private int result;

        public JobBeanQuestion() {
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getCodeType() {
            return codeType;
        }

        public void setCodeType(String codeType) {
            this.codeType = codeType;
        }

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        @Override
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("id", id);
                json.put("duration", duration);
                json.put("codeType", codeType);
                json.put("result", result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }
}
