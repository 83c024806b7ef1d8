/*
 * Turns knowledge-point records from several response bean types into one mutable holder, and maps
 * a mastery state to a row of three display colors. Each convert overload copies only the fields
 * its source bean offers. Fields it does not copy keep Java defaults: 0 for ints, 0.0 for
 * stateWeight and null for strings. Code reading the holder must therefore allow for missing
 * names, levels or order strings, depending on where the record came from. The color table is
 * indexed directly by the STATE_ constants, so its row order must stay in step with their values 0
 * to 3.
 */
package com.dortevio.knowledge.lib.relation.data;

import android.graphics.Color;

/**
 * 类似知识点内部使用的一个数据结构层，为了方便各种后台返回数据类型
 * 统一转化成一个处理的统一数据类型
 */
public class KnowledgeInnerData {

    public static final int STATE_NO_EXAM   = 0;
    public static final int STATE_NO_GRASP  = 1;    //未掌握（红）
    public static final int STATE_PART_GRASP= 2;   //部分掌握（黄）
    public static final int STATE_ALL_GRASP = 3;    //完全掌握（绿）
    /**
     * One row per state value, in the same order as the STATE_ constants, with three colors per
     * row. All colors are parsed once, when the class is loaded.
     */
    public static final int[][] STATE_COLOR_ARR = new int[][] {
            {Color.parseColor("#999999"), Color.parseColor("#7a7a7a"),Color.parseColor("#c7c7c7")},//没检测
            {Color.parseColor("#df5f53"), Color.parseColor("#b24c42"), Color.parseColor("#eda7a0")},//没掌握
            {Color.parseColor("#f5c000"), Color.parseColor("#c49a00"), Color.parseColor("#efd67c")},//部分掌握
            {Color.parseColor("#41d128"), Color.parseColor("#34a720"), Color.parseColor("#9bdf8f")}};//完全掌握
    /**
     * Any value outside 0..3 falls back to row 0. For example, a state of -1 or 7 gets the same
     * row as STATE_NO_EXAM, so an unknown state is drawn like an unexamined one.
     */
    public static int[] getKnowledgeColor(int state) {
        if(state < 0 || state >= STATE_COLOR_ARR.length) {
            state = 0;
        }
        return STATE_COLOR_ARR[state];
    }

    private int knowledgeId;
    private String knowledgeName;
    private String restrictLevel;
    private int restrictType;
    /**
     * Expected to hold one of the STATE_ values and passed to getKnowledgeColor; other values fall
     * back to the first color row.
     */
    private int knowledgeState;
    private double stateWeight;
    private int fixedPosition;
    private String relationName;
    private String showOrder;
    private int knowledgeType;
    private String frequency;

    /**
     * The fullest copy, and the only overload that fills restrictType, stateWeight, relationName,
     * showOrder and knowledgeType. A null bean yields null rather than an empty holder.
     */
    public static KnowledgeInnerData convert(RelationBean.Data data) {
        if(data == null) { return null; }

        KnowledgeInnerData innerData = new KnowledgeInnerData();
        innerData.setKnowledgeId(data.getKnowledgeId());
        innerData.setKnowledgeName(data.getKnowledgeName());
        innerData.setRestrictLevel(data.getRestrictLevel());
        innerData.setRestrictType(data.getRestrictType());
        innerData.setKnowledgeState(data.getKnowledgeState());
        innerData.setStateWeight(data.getStateWeight());
        innerData.setFixedPosition(data.getFixedPosition());
        innerData.setRelationName(data.getRelationName());
        innerData.setShowOrder(data.getShowOrder());
        innerData.setKnowledgeType(data.getKnowledgeType());
        innerData.setFrequency(data.getFrequency());

        return innerData;
    }

    /**
     * Copies id, name, state, fixed position and frequency. restrictLevel, relationName and
     * showOrder stay null, and the remaining numeric fields stay 0.
     */
    public static KnowledgeInnerData convert(CheckErrorBean.Data data) {
        if(data == null) { return null; }
        KnowledgeInnerData innerData = new KnowledgeInnerData();
        innerData.setKnowledgeId(data.getKnowledgeId());
        innerData.setKnowledgeName(data.getKnowledgeName());
        innerData.setKnowledgeState(data.getKnowledgeState());
        innerData.setFixedPosition(data.getFixedPosition());
        innerData.setFrequency(data.getFrequency());
        return innerData;
    }

    /**
     * Copies only id, name, state and frequency. fixedPosition stays 0, so haveFixedPositionFlag
     * reports false for records built this way.
     */
    public static KnowledgeInnerData convert(SeeValueBean.DataDTO data) {
        if(data == null) { return null; }

        KnowledgeInnerData innerData = new KnowledgeInnerData();
        innerData.setKnowledgeId(data.getKnowledgeId());
        innerData.setKnowledgeName(data.getKnowledgeName());
        innerData.setKnowledgeState(data.getKnowledgeState());
        innerData.setFrequency(data.getFrequency());
        return innerData;
    }

    /**
     * Copies no name, so getKnowledgeName returns null for records from this source; restrictLevel
     * is copied here, unlike the two overloads above.
     */
    public static KnowledgeInnerData convert(KnowledgeInfo.DataBean data) {
        if(data == null) { return null; }

        KnowledgeInnerData innerData = new KnowledgeInnerData();
        innerData.setKnowledgeId(data.getKnowledgeId());
        innerData.setKnowledgeState(data.getKnowledgeState());
        innerData.setRestrictLevel(data.getRestrictLevel());
        innerData.setFixedPosition(data.getFixedPosition());
        innerData.setFrequency(data.getFrequency());
        return innerData;
    }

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

    public int getFixedPosition() {
        return fixedPosition;
    }

    public void setFixedPosition(int fixedPosition) {
        this.fixedPosition = fixedPosition;
    }

    /**
     * Only the exact value 1 counts. The default 0 and any other number give false.
     */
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

    public String getFrequency(){
        return frequency;
    }

    public void setFrequency(String frequency){
        this.frequency = frequency;
    }
}
