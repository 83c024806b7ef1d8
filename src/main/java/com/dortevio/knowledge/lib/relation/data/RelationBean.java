/*
 * Response model for a relation request: a success flag, a code, a message and a list of related
 * knowledge entries. Helpers report whether the list is empty and whether it holds two or more
 * entries, and they join the entry ids into a comma-separated string. Each nested Data entry
 * carries a restrictType whose constants name the relation kinds. Entries compare by a fixed
 * weight per type, so sorting a list groups entries by relation kind.
 */
package com.dortevio.knowledge.lib.relation.data;

import java.util.List;

public class RelationBean {

    /**
     * 判断是否成功
     */
    private boolean success;
    private String code;
    private String msg;

    private List<Data> data;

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

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Treats a null list and an empty list the same.
     */
    public boolean isEmptyData() {
        return data == null || data.isEmpty();
    }

    /**
     * 是否存在前后关系列表
     */
    public boolean haveRelation() {
        // Needs at least two entries; a single entry returns false.
        return (data != null && data.size() > 1);
    }

    /**
     * Joins the ids in list order with commas. For example, ids 5, 7 and 9 give "5,7,9". A null
     * list gives an empty string, and null entries add no id.
     */
    public String getKnowledgeIdListStr() {
        StringBuilder sb = new StringBuilder();
        if(getData() != null){
            int count = getData().size();
            for(int i = 0; i < count; i++){
                Data item = getData().get(i);
                if (item == null) {
                    continue;
                }
                sb.append(item.getKnowledgeId());
                // Adds a separator after every position except the last one in the list.
                if(i < count -1){
                    sb.append(",");
                }
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Each entry is listed with its index, for example ", item-0 : Data{...}".
        sb.append("RelationBean : success=" + success + ", code='" + code + "', msg='" + msg + "'");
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

    /**
     * Entries compare by relation kind only, so two entries with the same restrictType compare
     * equal whatever their ids. A stable sort such as Collections.sort keeps such entries in their
     * original order.
     */
    public static class Data implements Comparable<Data>{

        /**
         * 先修课
         */
        public static final int PRE = 1;
        /**
         * 后续课
         */
        public static final int NEXT = 2;
        /**
         * 交叉
         */
        public static final int INTERSECT = 3;
        /**
         * 混淆
         */
        public static final int MIX = 4;
        /**
         * 包含
         */
        public static final int CONTAIN = 5;
        /**
         * 子集
         */
        public static final int CONTAIN_CHILD = 6;

        /**
         * 各关系类型对应的比较值，下标为 restrictType
         */
        private static final int[] typeCmpValueArr = new int[]{
                0, 100, 99, 97, 98, 96, 95
        };
        
        
        /**
         * Held as an int, and written as its decimal form into the parent's comma-separated id
         * list.
         */
        private int knowledgeId;
        private String knowledgeName;
        private String restrictLevel;
        /**
         * Expected to be one of PRE through CONTAIN_CHILD (1 to 6). Any other value, including the
         * default 0, gets comparison value 0.
         */
        private int restrictType;
        private int knowledgeState;
        private double stateWeight;
        private String relationName;
        private String showOrder;
        private int knowledgeType;
        /**
         * Only the value 1 counts as a fixed position; see haveFixedPositionFlag.
         */
        private int fixedPosition;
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

        public String getRestrictLevel() {
            return restrictLevel;
        }

        public void setRestrictLevel(String restrictLevel) {
            this.restrictLevel = restrictLevel;
        }

        public int getRestrictType() {
            return restrictType;
        }

        public void setRestrictType(int restrictType) {
            this.restrictType = restrictType;
        }

        public int getKnowledgeState() {
            return knowledgeState;
        }

        public void setKnowledgeState(int knowledgeState) {
            this.knowledgeState = knowledgeState;
        }

        public double getStateWeight() {
            return stateWeight;
        }

        public void setStateWeight(double stateWeight) {
            this.stateWeight = stateWeight;
        }

        /**
         * Type checks compare against the constants only; the other four kinds have no helper
         * here.
         */
        public boolean isPreNode() {
            return restrictType == PRE;
        }

        public boolean isNextNode() {
            return restrictType == NEXT;
        }

        public int getFixedPosition() {
            return fixedPosition;
        }

        public void setFixedPosition(int fixedPosition) {
            this.fixedPosition = fixedPosition;
        }

        public boolean haveFixedPositionFlag() {
            return fixedPosition == 1;
        }

        public String getRelationName() {
            return relationName;
        }

        public void setRelationName(String relationName) {
            this.relationName = relationName;
        }

        public String getShowOrder() {
            return showOrder;
        }

        public void setShowOrder(String showOrder) {
            this.showOrder = showOrder;
        }

        public int getKnowledgeType() {
            return knowledgeType;
        }

        public void setKnowledgeType(int knowledgeType) {
            this.knowledgeType = knowledgeType;
        }

        public String getFrequency() {
            return frequency;
        }

        public void setFrequency(String frequency) {
            this.frequency = frequency;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "knowledgeId=" + knowledgeId +
                    ", knowledgeName='" + knowledgeName + '\'' +
                    ", restrictLevel='" + restrictLevel + '\'' +
                    ", restrictType=" + restrictType +
                    ", knowledgeState=" + knowledgeState +
                    ", stateWeight=" + stateWeight +
                    ", relationName='" + relationName + '\'' +
                    ", showOrder='" + showOrder + '\'' +
                    ", knowledgeType=" + knowledgeType +
                    ", fixedPosition=" + fixedPosition +
                    ", frequency='" + frequency + '\'' +
                    '}';
        }

        @Override
        public int compareTo(Data o) {
            // A null argument counts as smaller than any entry.
            if (o == null) {
                return 1;
            }
            if (this == o) {
                return 0;
            }

            int thisCmpValue = getRestrictTypeCmpValue();
            int otherCmpValue = o.getRestrictTypeCmpValue();
            return thisCmpValue - otherCmpValue;
        }

        private int getRestrictTypeCmpValue() {
            // Out-of-range types map to 0 instead of indexing past the array, so they sort ahead
            // of every known type.
            if (this.restrictType < Data.PRE || this.restrictType > Data.CONTAIN_CHILD) {
                return 0;
            }
            return typeCmpValueArr[this.restrictType];
        }
    }
}
