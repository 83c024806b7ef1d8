/*
 * Maps the check-error reply to a success flag, code, message and one Data node. Data is
 * recursive: the same class describes the root, its related points and the path nodes. Accessors
 * only get and set, so any list is null when the reply leaves it out, and nesting goes as deep as
 * the reply does.
 */
package com.dortevio.knowledge.lib.relation.data;

import java.util.List;

/**
 * Check-error reply {success, code, msg, data}. data is the root knowledge point; its relationList
 * holds the related points, and each of them carries its pathList back to the root.
 */
public class CheckErrorBean {

    private boolean success;
    private String code;
    private String msg;
    private Data data;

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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * knowledgeId is an int that defaults to 0 when absent, so 0 cannot be told apart from a
         * missing id.
         */
        private int knowledgeId;
        private String knowledgeName;
        private int knowledgeState;
        private int fixedPosition;
        /**
         * frequency and tips stay raw text; sizing or ranking by frequency needs its own mapping
         * from these strings.
         */
        private String frequency;
        private String tips;
        /**
         * An int flag, not a boolean, so the exact number the reply sends is kept.
         */
        private int isMainPath;
        /**
         * Both lists reuse Data, so any node can carry its own relationList and pathList; code
         * that walks them must null-check at every level, because nothing fills them by default.
         */
        private List<Data> relationList;
        private List<Data> pathList;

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

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public int getIsMainPath() {
            return isMainPath;
        }

        public void setIsMainPath(int isMainPath) {
            this.isMainPath = isMainPath;
        }

        public List<Data> getRelationList() {
            return relationList;
        }

        public void setRelationList(List<Data> relationList) {
            this.relationList = relationList;
        }

        public List<Data> getPathList() {
            return pathList;
        }

        public void setPathList(List<Data> pathList) {
            this.pathList = pathList;
        }
    }
}
