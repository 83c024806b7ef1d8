/*
 * Maps the see-value reply to a success flag, code, message and one DataBean. DataBean adds
 * nothing, so every value lives in DataDTO's fields. The only behaviour is a field default:
 * graspRate starts at -1, so a reply that leaves it out reads as unknown.
 */
package com.dortevio.knowledge.lib.relation.data;

/**
 * "See value" reply for one knowledge point {success, code, msg, data}: how many studied it, the
 * grasp rate (0..1, negative when unknown), exam outline and frequency text.
 */
public class SeeValueBean {

    private boolean success;
    private String code;
    private String msg;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The reply's data; the same fields as DataDTO, under the name the reply uses.
     */
    public static class DataBean extends DataDTO {
    }

    public static class DataDTO {
        /**
         * knowledgeId defaults to 0 when the reply has none.
         */
        private int knowledgeId;
        private String knowledgeName;
        private int knowledgeState;
        /**
         * Defaults to 0, so a missing count and a real zero look the same.
         */
        private int studyPeopleNum;
        /**
         * The -1 holds only if the object is built through its constructor, so that field
         * initialisers run. Callers test for a value below 0 before showing it: 0.42 shows as 42%,
         * and -1 as no rate.
         */
        private double graspRate = -1;
        /**
         * The outline and frequency are kept as text, exactly as sent.
         */
        private String examinationOutline;
        private String frequency;

        public int getKnowledgeId() {
            return knowledgeId;
        }

        public void setKnowledgeId(int knowledgeId) {
            this.knowledgeId = knowledgeId;
        }

        public String getKnowledgeName() {
            return knowledgeName;
        }

        public void setKnowledgeName(String knowledgeName) {
            this.knowledgeName = knowledgeName;
        }

        public int getKnowledgeState() {
            return knowledgeState;
        }

        public void setKnowledgeState(int knowledgeState) {
            this.knowledgeState = knowledgeState;
        }

        public int getStudyPeopleNum() {
            return studyPeopleNum;
        }

        public void setStudyPeopleNum(int studyPeopleNum) {
            this.studyPeopleNum = studyPeopleNum;
        }

        public double getGraspRate() {
            return graspRate;
        }

        public void setGraspRate(double graspRate) {
            this.graspRate = graspRate;
        }

        public String getExaminationOutline() {
            return examinationOutline;
        }

        public void setExaminationOutline(String examinationOutline) {
            this.examinationOutline = examinationOutline;
        }

        public String getFrequency() {
            return frequency;
        }

        public void setFrequency(String frequency) {
            this.frequency = frequency;
        }
    }
}
