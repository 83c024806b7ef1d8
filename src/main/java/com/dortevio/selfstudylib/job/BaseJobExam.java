/*
 * Adds exam-paper results to the shared sendJson: setData writes the paper name, time, correct
 * rate and a questions array, and getPaperName reads the name back out of that same JSON rather
 * than from a field. Each question converts itself with toJson, and IJobBean.toJsonArr gathers
 * them in list order. Subclasses choose the jobId; this class does not override getSubjectId.
 */
package com.dortevio.selfstudylib.job;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJobExam<T extends BaseJobExam> extends BaseSelfJob {
    /**
     * @param paperName 试卷名称 "五(3)班" example "西大附中测试卷"
     * @param duration  用时（单位秒） example 110
     * @param corrRate  正确率(0~100) example 56
     * @param questions 试卷题目内容
     */
    public T setData(String paperName, int duration, int corrRate, List<JobBeanQuestion> questions) {
        try {
            sendJson.put("paperName", paperName);
            sendJson.put("duration", duration);
            sendJson.put("corrRate", corrRate);
            // A null question list is sent as an empty array.
            sendJson.put("questions", IJobBean.toJsonArr(questions));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return (T) this;
    }

    //试卷名称
    public String getPaperName() {
        // optString returns an empty string, not null, when setData has not yet stored a name.
        return sendJson.optString("paperName");
    }


    /**
     * One answered question; with the no-arg constructor the int fields stay 0, so an unset result
     * reads as correct under the 0/1/2 scheme.
     */
    public static class JobBeanQuestion implements IJobBean {
        ///题目唯一标识
        private int id;

        ///地址封面图片
        private String brief;

        ///只是\"c\"（中文） \"m\"（数学） \"e\"（英文）
        private String codeType;

        ///test 0正确 1错误 2打横
        private int result;

        ///test 耗时，单位秒
        private int duration;

        ///知识点 id,id,id,id
        private List<String> knowleges;

        public JobBeanQuestion() {
        }

        public JobBeanQuestion(int id, String brief, String codeType, int result, int duration, List<String> knowleges) {
            this.id = id;
            this.brief = brief;
            this.codeType = codeType;
            this.result = result;
            this.duration = duration;
            this.knowleges = knowleges;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getBrief() {
            return brief;
        }

        public void setBrief(String brief) {
            this.brief = brief;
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

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public List<String> getKnowleges() {
            return knowleges;
        }

        public void setKnowleges(List<String> knowleges) {
            this.knowleges = knowleges;
        }

        @Override
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("id", id);
                json.put("brief", brief);
                json.put("codeType", codeType);
                json.put("result", result);
                json.put("duration", duration);
                // Unlike words and questions, a null knowleges list is not turned into an empty
                // array: putting null removes the key, so the question object then has no
                // knowleges entry. A non-null list becomes an array of its strings in order.
                json.put("knowleges", knowleges == null ? null : new JSONArray(knowleges));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }
}
