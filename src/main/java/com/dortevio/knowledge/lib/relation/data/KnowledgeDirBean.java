/*
 * Holds a response whose data is a forest of DataBean nodes, each with its own child list, plus
 * helpers that link children to parents and search the forest. setTotalFatherDataBean walks every
 * node depth first and sets its parent, clearing it on top-level entries. The id and name searches
 * walk the same lists in pre-order and return the first match. DataBean also caches per-node
 * results (relation, check-error and value beans) and a flag for a relation fetch in progress. It
 * builds comma-separated id lists from its children or from its RelationBean.
 */
package com.dortevio.knowledge.lib.relation.data;

import android.util.Log;

import com.dortevio.knowledge.lib.relation.tool.Utils;

import java.util.List;

public class KnowledgeDirBean {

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

    public void setTotalFatherDataBean() {
        if (Utils.isEmpty(data)) {
            return;
        }
        for (DataBean itemData : data) {
            // Top-level entries get a null parent, which lets a walk up through getFatherBean stop
            // at them.
            itemData.setFatherBean(null);
            setFatherDataBean(itemData);
        }
    }

    public void setFatherDataBean(DataBean dataBean) {
        // Recursion goes as deep as the tree; the child lists must not lead back to an ancestor.
        if (dataBean != null && !Utils.isEmpty(dataBean.getsKnowledgeInfoList())) {
            for (DataBean itemData : dataBean.getsKnowledgeInfoList()) {
                itemData.setFatherBean(dataBean);
                setFatherDataBean(itemData);
            }
        }
    }

    public DataBean getDataBeanByKnowledgeId(String knowledgeId) {
        if (Utils.isEmpty(data)) {
            return null;
        }
        // Searches each top-level entry's descendants in order; the top-level entries themselves
        // are never compared with the id, only their children and below.
        for (DataBean itemData : data) {
            DataBean findDataBean = getDataBeanInner(itemData, knowledgeId);
            if (findDataBean != null) {
                return findDataBean;
            }
        }
        return null;
    }


    public DataBean getDataBeanInner(DataBean dataBean, String knowledgeId) {
        if (dataBean != null && !Utils.isEmpty(dataBean.getsKnowledgeInfoList())) {
            for (DataBean itemData : dataBean.getsKnowledgeInfoList()) {
                // Each child is checked before its own subtree, so with duplicate ids the first in
                // pre-order wins: under a root with children A (holding X) and then X', where X
                // and X' share an id, X is returned.
                if (Utils.equals(knowledgeId, itemData.getKnowledgeId())) {
                    return itemData;
                }
                DataBean findDataBean = getDataBeanInner(itemData, knowledgeId);
                if (findDataBean != null) {
                    return findDataBean;
                }
            }
        }
        return null;
    }

    public DataBean getDataBeanByKnowledgeName(String knowledgeName) {
        if (Utils.isEmpty(data)) {
            return null;
        }
        // Mirrors the id search but matches on knowledgeName, with the same rules for top-level
        // entries and duplicates.
        for (DataBean itemData : data) {
            DataBean findDataBean = getDataBeanInnerByName(itemData, knowledgeName);
            if (findDataBean != null) {
                return findDataBean;
            }
        }
        return null;
    }

    public DataBean getDataBeanInnerByName(DataBean dataBean, String knowledgeName) {
        if (dataBean != null && !Utils.isEmpty(dataBean.getsKnowledgeInfoList())) {
            for (DataBean itemData : dataBean.getsKnowledgeInfoList()) {
                if (Utils.equals(knowledgeName, itemData.getKnowledgeName())) {
                    return itemData;
                }
                DataBean findDataBean = getDataBeanInnerByName(itemData, knowledgeName);
                if (findDataBean != null) {
                    return findDataBean;
                }
            }
        }
        return null;
    }

    /**
     * One node of the tree. Several getters are aliases over one field: getId/getKnowledgeId,
     * getType/getNodeType, getTitle/getKnowledgeName and
     * getNextDataList/getsKnowledgeInfoList/getChildList.
     */
    public static class DataBean {
        private String knowledgeId;
        private int nodeType;// 0知识点，1目录
        private String knowledgeName;
        private int pid;
        private int jumpAppType;
        private List<DataBean> sKnowledgeInfoList;
        /**
         * Parent link, filled by KnowledgeDirBean.setFatherDataBean; null on top-level entries
         * after setTotalFatherDataBean.
         */
        private DataBean fatherBean;
        /**
         * Reduced copy, holding only id and name, of the child through which getFatherBean() last
         * reached this node.
         */
        private DataBean childBean;
        /**
         * Results cached on the node; of these, only relationBean feeds haveRelation and
         * getPreNextKnowledgeIdListStr.
         */
        private RelationBean relationBean;
        private CheckErrorBean.Data checkErrorBean;
        private SeeValueBean.DataDTO seeValueBean;
        /**
         * True between startGetRelationBean and finishGetRelationBean, marking that fetching a
         * RelationBean has started and not finished.
         */
        private boolean isGetRelationBeanFlag;

        public static final int KNOWLEDGE_TYPE = 0;
        public static final int KNOWLEDGE_DIR_TYPE = 1;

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

        public List<DataBean> getNextDataList() {
            return sKnowledgeInfoList;
        }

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
            // The no-argument form has a side effect: it records this node as the parent's
            // childBean, so walking up with it leaves a trail of which child each ancestor was
            // reached from. Use getFatherBean(false) to read the parent without changing it.
            return getFatherBean(true);
        }

        public DataBean getFatherBean(boolean saveChild) {
            if (this.fatherBean != null && saveChild) {
                this.fatherBean.setChildBean(this);
            }
            return fatherBean;
        }

        public void setFatherBean(DataBean fatherBean) {
            this.fatherBean = fatherBean;
        }

        public DataBean getChildBean() {
            return childBean;
        }

        public void setChildBean(DataBean childBean) {
            // Stores a fresh DataBean with only id and name copied, so the stored child has no
            // children, parent or cached beans; equals looks only at those two fields.
            if (childBean != null) {
                DataBean bean = new DataBean();
                bean.setKnowledgeId(childBean.getKnowledgeId());
                bean.setKnowledgeName(childBean.getKnowledgeName());
                this.childBean = bean;
            } else {
                this.childBean = childBean;
            }
        }

        public List<DataBean> getChildList() {
            return sKnowledgeInfoList;
        }

        public RelationBean getRelationBean() {
            return relationBean;
        }

        public CheckErrorBean.Data getCheckErrorBean() {
            return checkErrorBean;
        }

        public void setCheckErrorBean(CheckErrorBean.Data checkErrorBean) {
            this.checkErrorBean = checkErrorBean;
        }

        public SeeValueBean.DataDTO getSeeValueBean() {
            return seeValueBean;
        }

        public void setSeeValueBean(SeeValueBean.DataDTO seeValueBean) {
            this.seeValueBean = seeValueBean;
        }

        public void startGetRelationBean() {
            isGetRelationBeanFlag = true;
            Log.i("lugx", "startGetRelationBean ");
        }

        public void finishGetRelationBean() {
            isGetRelationBeanFlag = false;
            Log.i("lugx", "finishGetRelationBean");
        }

        public boolean isGettingRelationBean() {
            return isGetRelationBeanFlag;
        }

        public boolean haveRelation() {
            // False when no RelationBean is cached; otherwise defers to RelationBean.haveRelation.
            return (relationBean != null && relationBean.haveRelation());
        }

        public void setRelationBean(RelationBean reletionBean) {
            this.relationBean = reletionBean;
        }

        public String getKnowledgeIdListStr(String curKnowledgeName) {
            // Lists the ids of this node's non-directory children, with the child named
            // curKnowledgeName moved to the front. Example: for children A(id 1), B(directory),
            // C(id 3, current) and D(id 4), A gives "1,", B is skipped, C records 3, and D appends
            // "4" with no comma as it is last; prepending 3 then gives "3,1,4". A null or empty
            // child list gives "".
            StringBuilder sb = new StringBuilder();
            String curId = null;
            if (getNextDataList() != null) {
                int count = getNextDataList().size();
                for (int i = 0; i < count; i++) {
                    DataBean item = getNextDataList().get(i);
                    // Null entries and directories are left out entirely; commas follow only ids
                    // that were appended, so skipping never leaves an empty slot.
                    if (item == null || item.getNodeType() == DataBean.KNOWLEDGE_DIR_TYPE) {
                        continue;
                    }
                    // If several children carry the current name, only the last one's id is kept
                    // and the others are left out.
                    if (curKnowledgeName != null && curKnowledgeName.equals(item.getKnowledgeName())) {
                        curId = item.getId();
                    } else {
                        sb.append(item.getId());
                        if (i < count - 1) {
                            sb.append(",");
                        }
                    }
                }
            }
            // When the last child is a directory or the current item, the previous id keeps its
            // comma; for example, children A(1) then C(current) leave "1,". Only one trailing
            // comma can exist, so one delete is enough.
            if (sb.toString().endsWith(",")) {//去除结尾多余的","
                sb.delete(sb.length() - ",".length(), sb.length());
            }
            if (curId != null) {
                // The separator is added only when other ids exist, so a lone current item gives
                // just its id.
                if (sb.length() > 0) {
                    sb.insert(0, curId + ",");
                } else {
                    sb.insert(0, curId);
                }
            }
            return sb.toString();
        }

        public String getPreNextKnowledgeIdListStr() {
            // Delegates to the cached RelationBean; returns null, not "", when none is cached,
            // unlike getKnowledgeIdListStr.
            if (relationBean != null) {
                return relationBean.getKnowledgeIdListStr();
            }
            return null;
        }

        public boolean isDir() {
            return nodeType == KNOWLEDGE_DIR_TYPE;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // getClass rather than instanceof, so an instance of a subclass never equals a plain
            // DataBean.
            if (o == null || getClass() != o.getClass()) return false;
            DataBean dataBean = (DataBean) o;
            // Identity is id plus name only; type, children, parent and cached beans are ignored,
            // and hashCode uses the same two fields so hash-based collections agree with equals.
            return Utils.equals(knowledgeId, dataBean.knowledgeId) &&
                    Utils.equals(knowledgeName, dataBean.knowledgeName);
        }

        private boolean isEqual(Object str1, Object str2) {
            return str1 == str2 || (str1 != null && str1.equals(str2));
        }

        @Override
        public int hashCode() {
            return Utils.hashCode(knowledgeId, knowledgeName);
        }

        @Override
        public String toString() {
            // Prints only scalar fields; the child list, parent and child links and cached beans
            // are left out, so the output covers this one node.
            return "DataBean{" +
                    "knowledgeId='" + knowledgeId + '\'' +
                    ", nodeType=" + nodeType +
                    ", knowledgeName='" + knowledgeName + '\'' +
                    ", pid=" + pid +
                    ", jumpAppType=" + jumpAppType +
                    ", isGetRelationBeanFlag=" + isGetRelationBeanFlag +
                    '}';
        }

    }
}
