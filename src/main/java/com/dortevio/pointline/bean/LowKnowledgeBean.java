package com.dortevio.pointline.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Response (success, code, msg, data) with the knowledge points of a lower-level map. Each point
 * lists the points that follow it (nextKnowledgeList). The layout links each point under its
 * parent (pid) in resetNextKnowledgeList, which is built on the device and not read from JSON.
 */
public class LowKnowledgeBean {

    private boolean success;
    private String code;
    private String msg;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int knowledgeId;
        private String knowledgeName;
        private int x;
        private int y;
        private int group;
        private int pid;
        private List<DataBean> nextKnowledgeList;
        private transient List<DataBean> resetNextKnowledgeList;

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

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getGroup() {
            return group;
        }

        public void setGroup(int group) {
            this.group = group;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public List<DataBean> getNextKnowledgeList() {
            return nextKnowledgeList;
        }

        public void setNextKnowledgeList(List<DataBean> nextKnowledgeList) {
            this.nextKnowledgeList = nextKnowledgeList;
        }

        public List<DataBean> getResetNextKnowledgeList() {
            if (resetNextKnowledgeList == null) {
                resetNextKnowledgeList = new ArrayList<>();
            }
            return resetNextKnowledgeList;
        }
    }
}
