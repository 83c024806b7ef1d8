/*
 * Holds a knowledge-info response: a success flag, a code, a message and a list of per-knowledge
 * DataBean entries, which IGetKnowledgeInfo listeners receive. toString summarises the whole
 * response in one string.
 */
package com.dortevio.knowledge.lib.relation.data;

import java.util.List;

public class KnowledgeInfo {

    private boolean success;
    private String code;
    private String msg;
    private List<DataBean> data;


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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("KnowledgeInfo : success=" + success + ", code='" + code + "', msg='" + msg + "'");
        // Tells a null list apart from an empty one in the output; otherwise each entry is
        // appended with its index, e.g. two entries give ", item-0 : DataBean{...}, item-1 :
        // DataBean{...}".
        if (data == null) {
            sb.append(", data = null");
        } else if (data.isEmpty()) {
            sb.append(", data.isEmpty()");
        } else {
            int count = data.size();
            for (int i = 0; i < count; i++) {
                sb.append(", item-" + i + " : " + data.get(i));
            }
        }
        return sb.toString();
    }

    public static class DataBean {

        /**
         * Numeric id, unlike the String knowledgeId in KnowledgeDirBean.DataBean, so matching the
         * two needs a conversion.
         */
        private int knowledgeId;
        private int knowledgeState;
        private String restrictLevel;
        private int fixedPosition;
        private String frequency;

        public int getKnowledgeId() {
            return knowledgeId;
        }

        public void setKnowledgeId(int knowledgeId) {
            this.knowledgeId = knowledgeId;
        }

        public int getKnowledgeState() {
            return knowledgeState;
        }

        public void setKnowledgeState(int knowledgeState) {
            this.knowledgeState = knowledgeState;
        }

        public String getRestrictLevel() {
            return restrictLevel;
        }

        public void setRestrictLevel(String restrictLevel) {
            this.restrictLevel = restrictLevel;
        }

        public int getFixedPosition() {
            return fixedPosition;
        }

        public void setFixedPosition(int fixedPosition) {
            this.fixedPosition = fixedPosition;
        }

        public String getFrequency() {
            return frequency;
        }

        public void setFrequency(String frequency) {
            this.frequency = frequency;
        }

        @Override
        public String toString() {
            // Quotes the two string fields and prints the numbers bare; a null string shows as
            // 'null'.
            return "DataBean{" +
                    "knowledgeId=" + knowledgeId +
                    ", knowledgeState=" + knowledgeState +
                    ", restrictLevel='" + restrictLevel + '\'' +
                    ", fixedPosition=" + fixedPosition +
                    ", frequency='" + frequency + '\'' +
                    '}';
        }
    }
}
