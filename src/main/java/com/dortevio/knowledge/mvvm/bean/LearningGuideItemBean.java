/*
 * Models one node of a two-level knowledge tree: ids, a name, state ints, display flags, an
 * optional list of child items and a list of question ids. The copy constructor builds a node with
 * new list objects that still point at the same child beans, and setQuestionList refills the
 * existing question list in place rather than replacing it. equals and hashCode compare the same
 * ten fields, while equalsPartItem matches on knowledgeId, type and itemType only.
 */
package com.dortevio.knowledge.mvvm.bean;

import com.dortevio.knowledge.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 学习引导
 */
public class LearningGuideItemBean implements Serializable {

    /**
     * Values intended for itemType, marking a parent row or a child row; neither constructor
     * checks itemType against them.
     */
    public static final int ITEM_TYPE_PARENT = 1;//父级知识点
    public static final int ITEM_TYPE_CHILD = 2;//子知识点

    private int type;//知识点类别
    private int itemType;
    private int knowledgeId;//知识点id
    private String knowledgeName;//知识点名称
    private int knowledgeState;//知识点状态

    /**
     * Kept apart from knowledgeState; the two are set and compared independently.
     */
    private int partState;//子知识点状态

    private int moduleId;//应用模块
    private List<LearningGuideItemBean> childItemList;//下一级知识点(可以理解为二维集合数据结构)
    private List<Integer> questionList;//习题
    private boolean isShow;//是否显示
    private boolean isSelect;//是否选中
    private boolean isTop;//是否第一个
    private boolean isBottom;//是否最后一个
    private boolean clickable;//是否可以点击
    /**
     * The only field with an initializer; the main constructor leaves it false and the copy
     * constructor copies it.
     */
    private boolean isLock = false;

    /**
     * moduleId stays 0, the display flags start false and clickable starts true. questionList
     * always starts as a new empty list, so setQuestionList can clear it. childItemList is stored
     * as given, so the caller's list is shared.
     */
    public LearningGuideItemBean(int type, int itemType, int knowledgeId, String knowledgeName, int knowledgeState, int partState, List<LearningGuideItemBean> childItemList) {
        this.type = type;
        this.itemType = itemType;
        this.knowledgeId = knowledgeId;
        this.knowledgeName = knowledgeName;
        this.knowledgeState = knowledgeState;
        this.partState = partState;
        this.childItemList = childItemList;
        this.questionList = new ArrayList<>();
        this.isShow = false;
        this.isSelect = false;
        this.isTop = false;
        this.isBottom = false;
        this.clickable = true;
    }

    /**
     * A null argument throws NullPointerException at the first getter call.
     */
    public LearningGuideItemBean(LearningGuideItemBean itemBean) {
        this.type = itemBean.getType();
        this.itemType = itemBean.getItemType();
        this.knowledgeId = itemBean.getKnowledgeId();
        this.knowledgeName = itemBean.getKnowledgeName();
        this.knowledgeState = itemBean.getKnowledgeState();
        this.partState = itemBean.getPartState();
        this.moduleId = itemBean.getModuleId();

        this.isShow = itemBean.isShow();
        this.isSelect = itemBean.isSelect();
        this.isTop = itemBean.isTop();
        this.isBottom = itemBean.isBottom();
        this.clickable = itemBean.isClickable();
        this.isLock = itemBean.isLock;

        // A new ArrayList is made only when Utils.isEmpty reports the source children as
        // non-empty; otherwise childItemList stays null in the copy. The new list holds the same
        // child objects, so changing a child's flags through the copy also changes it in the
        // source.
        if (!Utils.isEmpty(itemBean.getChildItemList())) {
            this.childItemList = new ArrayList<>(itemBean.getChildItemList());
        }

        // Unlike the children, questions always get a new list, so the copy's questionList is
        // never null. Because Integer is immutable, the copy is fully independent of the source
        // here.
        if (!Utils.isEmpty(itemBean.getQuestionList())) {
            this.questionList = new ArrayList<>(itemBean.getQuestionList());
        } else {
            this.questionList = new ArrayList<>();
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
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

    public int getKnowledgeState() {
        return knowledgeState;
    }

    public void setKnowledgeState(int knowledgeState) {
        this.knowledgeState = knowledgeState;
    }

    public int getPartState() {
        return partState;
    }

    public void setPartState(int partState) {
        this.partState = partState;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    /**
     * Returns the live list, or null when none was given, so callers must check for null.
     */
    public List<LearningGuideItemBean> getChildItemList() {
        return childItemList;
    }

    public void setChildItemList(List<LearningGuideItemBean> childItemList) {
        this.childItemList = childItemList;
    }

    public List<Integer> getQuestionList() {
        return questionList;
    }

    /**
     * Replaces the contents, not the reference, so anyone holding the list from getQuestionList
     * sees the new ids. A null argument makes addAll throw NullPointerException after clear has
     * already emptied the list. Passing the very list returned by getQuestionList leaves it empty,
     * because clear runs first.
     */
    public void setQuestionList(List<Integer> questionList) {
        this.questionList.clear();
        this.questionList.addAll(questionList);
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public boolean isBottom() {
        return isBottom;
    }

    public void setBottom(boolean bottom) {
        isBottom = bottom;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    /**
     * Matches the same knowledge point whatever its state or flags: two items with knowledgeId 5,
     * type 1 and itemType 2 match even if only one is selected. A null argument throws
     * NullPointerException.
     */
    public boolean equalsPartItem(LearningGuideItemBean item) {
        return this.knowledgeId == item.getKnowledgeId() && this.type == item.getType() && this.itemType == item.itemType;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LearningGuideItemBean that = (LearningGuideItemBean) o;
        // knowledgeName, moduleId, isLock and both lists are left out, so items that differ only
        // in those fields are equal. The flags are included, so toggling isSelect changes both
        // equality and the hash.
        return type == that.type &&
                itemType == that.itemType &&
                knowledgeId == that.knowledgeId &&
                knowledgeState == that.knowledgeState &&
                partState == that.partState &&
                isShow == that.isShow &&
                isSelect == that.isSelect &&
                isTop == that.isTop &&
                isBottom == that.isBottom &&
                clickable == that.clickable;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal items get equal hashes. Because the
        // flags are part of the hash, an item put in a HashSet and then selected may no longer be
        // found there.
        return Objects.hash(type, itemType, knowledgeId, knowledgeState, partState, isShow, isSelect, isTop, isBottom, clickable);
    }

    @Override
    public String toString() {
        // Prints child items through their own toString, so the output grows with the size of the
        // tree; the state ints, moduleId and questions are not printed.
        return "LearningGuideItemBean{" +
                "type=" + type +
                ", itemType=" + itemType +
                ", knowledgeId=" + knowledgeId +
                ", knowledgeName='" + knowledgeName + '\'' +
                ", isShow=" + isShow +
                ", isSelect=" + isSelect +
                ", childItemList=" + childItemList +
                '}';
    }
}
