/*
 * Response wrapper whose data list is the top level of a knowledge tree made of nested DataBean
 * nodes. setTotalFatherDataBean walks the tree once and stores each node's parent in fatherBean,
 * giving top-level nodes null. getDataBeanByKnowledgeId searches the tree depth-first for an id.
 * The setters do not refresh parent links, so after setData or any change to a child list,
 * setTotalFatherDataBean has to run again before fatherBean is read.
 */
package com.dortevio.knowledge.mvvm.bean;

import com.dortevio.knowledge.util.Utils;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class KnowledgeEnglishDirBean {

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

    /**
     * Clears the parent of each top-level node first, so a node moved up to the top level does not
     * keep a stale parent, then hands each one to setFatherDataBean to fill its subtree.
     */
    public void setTotalFatherDataBean() {
        if (Utils.isEmpty(data)) {
            return;
        }
        for (DataBean itemData : data) {
            itemData.setFatherBean(null);
            setFatherDataBean(itemData);
        }
    }

    /**
     * Recursive pre-order walk: every child gets this node as its parent before its own children
     * are visited. Recursion depth equals tree depth, and a child list that leads back to an
     * ancestor would recurse without end.
     */
    public void setFatherDataBean(DataBean dataBean) {
        if (dataBean == null || Utils.isEmpty(dataBean.getsKnowledgeInfoList())) {
            return;
        }
        for (DataBean itemData : dataBean.getsKnowledgeInfoList()) {
            itemData.setFatherBean(dataBean);
            setFatherDataBean(itemData);
        }
    }

    /**
     * Tries each top-level node in list order and returns the first hit, or null if there is none;
     * comparison starts at each top-level node's children, so a top-level node's own id is not
     * checked.
     */
    public DataBean getDataBeanByKnowledgeId(String knowledgeId) {
        if (Utils.isEmpty(data)) {
            return null;
        }
        for (DataBean itemData : data) {
            DataBean findDataBean = getDataBeanInner(itemData, knowledgeId);
            if (findDataBean != null) {
                return findDataBean;
            }
        }
        return null;
    }

    /**
     * Depth-first pre-order search below dataBean: each child is compared before its own subtree
     * is searched, and Objects.equals makes a null knowledgeId match a child whose id is null.
     * Example: A has children B (with child D) and C; searching "C" compares B, searches B's
     * subtree and misses D, then matches C.
     */
    public DataBean getDataBeanInner(DataBean dataBean, String knowledgeId) {
        if (dataBean == null || Utils.isEmpty(dataBean.getsKnowledgeInfoList())) {
            return null;
        }
        for (DataBean itemData : dataBean.getsKnowledgeInfoList()) {
            if (Objects.equals(knowledgeId, itemData.getKnowledgeId())) {
                return itemData;
            }
            DataBean findDataBean = getDataBeanInner(itemData, knowledgeId);
            if (findDataBean != null) {
                return findDataBean;
            }
        }
        return null;
    }


    /**
     * Tree node: getChildList, getNextDataList and getsKnowledgeInfoList all expose the same child
     * list, and getId, getType and getTitle are aliases for knowledgeId, nodeType and
     * knowledgeName.
     */
    public static class DataBean {
        public List<DataBean> getChildList() {
            return sKnowledgeInfoList;
        }

        /**
         * Returns the shared immutable empty list, so any attempt to add to it throws
         * UnsupportedOperationException.
         */
        public List<DataBean> getPreList() {
            return Collections.emptyList();
        }

        public List<DataBean> getNextList() {
            return Collections.emptyList();
        }

        private String knowledgeName;
        private String knowledgeId;
        private int pid;
        private int nodeType;
        private int knowledgeState;
        private int jumpAppType;
        private List<DataBean> sKnowledgeInfoList;
        /**
         * Back-reference to the parent node, set by the outer class's walks; setsKnowledgeInfoList
         * and setNextDataList do not update it.
         */
        private DataBean fatherBean;
        private boolean select;

        public String getId() {
            return knowledgeId;
        }

        public void setId(String id) {
            this.knowledgeId = id;
        }

        public int getType() {
            return nodeType;
        }

        public void setType(int type) {
            this.nodeType = type;
        }

        public String getTitle() {
            return knowledgeName;
        }

        public void setTitle(String title) {
            this.knowledgeName = title;
        }

        public int getKnowledgeState() {
            return knowledgeState;
        }

        public void setKnowledgeState(int knowledgeState) {
            this.knowledgeState = knowledgeState;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public List<DataBean> getNextDataList() {
            return sKnowledgeInfoList;
        }

        /**
         * Replaces the child list without setting the children's fatherBean, so the parent walk
         * must run again afterwards.
         */
        public void setNextDataList(List<DataBean> nextDataList) {
            this.sKnowledgeInfoList = nextDataList;
        }

        public String getKnowledgeId() {
            return knowledgeId;
        }

        public void setKnowledgeId(String knowledgeId) {
            this.knowledgeId = knowledgeId;
        }

        public int getNodeType() {
            return nodeType;
        }

        public void setNodeType(int nodeType) {
            this.nodeType = nodeType;
        }

        public String getKnowledgeName() {
            return knowledgeName;
        }

        public void setKnowledgeName(String knowledgeName) {
            this.knowledgeName = knowledgeName;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public int getJumpAppType() {
            return jumpAppType;
        }

        public void setJumpAppType(int jumpAppType) {
            this.jumpAppType = jumpAppType;
        }

        public List<DataBean> getsKnowledgeInfoList() {
            return sKnowledgeInfoList;
        }

        public void setsKnowledgeInfoList(List<DataBean> sKnowledgeInfoList) {
            this.sKnowledgeInfoList = sKnowledgeInfoList;
        }

        public DataBean getFatherBean() {
            return fatherBean;
        }

        public void setFatherBean(DataBean fatherBean) {
            this.fatherBean = fatherBean;
        }
    }
}
