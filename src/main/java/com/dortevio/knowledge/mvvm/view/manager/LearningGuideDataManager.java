/*
 * Turns learning-guide responses into the flat row list of a RecyclerView adapter, and keeps that
 * list, the selected row and the last responses in its own fields. Level 1 builds rows from a
 * LearningGuideBean: each knowledge entry becomes a header row (item type 1, type 5), followed,
 * when expanded, by its part rows (item type 2). Levels 2 and 3 build one header and one question
 * row per entry of an EasyErrorChallengeBean. Every build, tap and jump ends in refreshData, which
 * diffs the new list against mItemData, pushes the changes to the adapter and then makes the new
 * list current. The lookups, jumps and catch queries read that list or the stored responses, so
 * they reflect the last refresh.
 */
package com.dortevio.knowledge.mvvm.view.manager;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.knowledge.mvvm.bean.EasyErrorChallengeBean;
import com.dortevio.knowledge.mvvm.bean.LearningGuideBean;
import com.dortevio.knowledge.mvvm.bean.LearningGuideItemBean;
import com.dortevio.knowledge.mvvm.bean.QuestionBean;
import com.dortevio.knowledge.mvvm.view.adapter.LearningGuideAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows that change are copied with new LearningGuideItemBean(old) rather than edited inside
 * mItemData. Because of this, the old list still holds the previous values when DiffUtil compares
 * it.
 */
public class LearningGuideDataManager {
    /**
     * Rows currently shown, in display order. refreshData clears and refills this list, and
     * getData returns it.
     */
    private List<LearningGuideItemBean> mItemData = new ArrayList<>();
    /**
     * Last level-1 response passed to loadUpdateData. The jump methods and setLearningMode rebuild
     * from it.
     */
    private LearningGuideBean mData;
    /**
     * Last level 2/3 response passed to updateRaiseExpendData. The jump methods and catch queries
     * use it at those levels.
     */
    private EasyErrorChallengeBean mRaiseExpendData;
    /**
     * The selected part or question row. It is only assigned when a build or tap selects a row, so
     * a build that selects nothing leaves the earlier row here.
     */
    private LearningGuideItemBean mCurrentItemData;
    /**
     * In mode 1, isItemClickable allows every type and initFirstData lists part rows only under
     * the selected header. Any other value gives the layout where every header is expanded and
     * only test rows are clickable.
     */
    private int mLearningMode = 1;
    /**
     * Level 1 reads mData. Levels 2 and 3 read mRaiseExpendData; level 2 builds raise rows (type
     * 2) and other levels build expand rows (type 4).
     */
    private int mLearningLevel;

    /**
     * The level stays fixed until setLearningLevel. It picks both the data source and the row
     * types.
     */
    public LearningGuideDataManager(int learningLevel) {
        this.mLearningLevel = learningLevel;
    }

    /**
     * Passes -1, so the entry at index 0 is selected.
     */
    public List<LearningGuideItemBean> initFirstData(LearningGuideBean data) {
        return initFirstData(data, -1);
    }

    /**
     * Passes isTimeEnd false, so the selected knowledge's part rows stay unlocked.
     */
    public List<LearningGuideItemBean> initFirstData(LearningGuideBean data, int knowledgeId) {
        return initFirstData(data, knowledgeId, false);
    }

    /**
     * Builds the level-1 list from data without touching mItemData; the caller hands the result to
     * refreshData. data, its DataBean and its knowledge list must be non-null, since none of them
     * is checked here. A knowledgeId above 0 selects the entry with that id, or none if it is
     * absent; 0 or less selects the entry at index 0. Each header keeps, in its child list,
     * separate copies of the part rows that pass the filter, and updateSelectItem later expands
     * from these.
     */
    public List<LearningGuideItemBean> initFirstData(LearningGuideBean data, int knowledgeId, boolean isTimeEnd) {
        List<LearningGuideItemBean> data1 = new ArrayList<>();
        for (int i = 0; i < data.getData().getKnowledgePartVoList().size(); i++) {
            LearningGuideBean.DataBean.KnowledgePartVoListBean temp = data.getData().getKnowledgePartVoList().get(i);
            boolean selectKnowledge = false;
            if (knowledgeId > 0) {
                if (temp.getKnowledgeId() == knowledgeId) {
                    selectKnowledge = true;
                }
            } else if (i == 0) {
                selectKnowledge = true;
            }
            // Header row: item type 1, type 5, part state 0. It is shown and selected only for the
            // chosen knowledge.
            LearningGuideItemBean knowledgeItem = new LearningGuideItemBean(
                    5, 1,
                    temp.getKnowledgeId(), temp.getKnowledgeName(),
                    temp.getKnowledgeState(), 0, null);
            knowledgeItem.setShow(selectKnowledge);
            knowledgeItem.setSelect(selectKnowledge);
            data1.add(knowledgeItem);

            //知识点 添加子项
            if (!Utils.isEmpty(temp.getPartVoList())) {
                List<LearningGuideItemBean> list = new ArrayList<>();
                // Mode 1: part rows enter the flat list only under the selected header. The other
                // headers stay collapsed and keep their rows only in the child list.
                if (mLearningMode == 1) {
                    for (int j = 0; j < temp.getPartVoList().size(); j++) {
                        // Only level 1 keeps parts, and only base types 0, 1 and 3. For example,
                        // parts typed 0, 2, 3 yield rows for 0 and 3.
                        if (mLearningLevel == 1 && isBaseType(temp.getPartVoList().get(j).getPartType())) {
                            LearningGuideBean.DataBean.KnowledgePartVoListBean.PartVoListBean tempChild = temp.getPartVoList().get(j);
                            LearningGuideItemBean childItemBean = new LearningGuideItemBean(
                                    tempChild.getPartType(), 2,
                                    temp.getKnowledgeId(), temp.getKnowledgeName(),
                                    temp.getKnowledgeState(), tempChild.getPartState(), null);
                            if (selectKnowledge) {
                                // With isTimeEnd true, every part row of the selected knowledge is
                                // locked except the one selected just below.
                                childItemBean.setLock(isTimeEnd);
                                // j counts source parts, so the part at index 0 is selected and
                                // unlocked only when its own type passes the filter. Otherwise no
                                // row is selected here and mCurrentItemData keeps its earlier
                                // value.
                                if (j == 0) {
                                    childItemBean.setSelect(true);
                                    childItemBean.setLock(false);
                                    mCurrentItemData = childItemBean;
                                }
                                data1.add(childItemBean);
                            }
                            // The copy is taken after select and lock are set, so the header's
                            // child list holds the same state for a later collapse and expand.
                            LearningGuideItemBean itemBeanTmp = new LearningGuideItemBean(childItemBean);
                            list.add(itemBeanTmp);
                        }
                    }
                } else {
                    // Other modes: every header is expanded and all of its kept parts are listed
                    // in the flat list.
                    knowledgeItem.setShow(true);
                    boolean select = false;
                    for (int j = 0; j < temp.getPartVoList().size(); j++) {
                        if (mLearningLevel == 1 && isBaseType(temp.getPartVoList().get(j).getPartType())) {
                            LearningGuideBean.DataBean.KnowledgePartVoListBean.PartVoListBean tempChild = temp.getPartVoList().get(j);
                            LearningGuideItemBean childItemBean = new LearningGuideItemBean(
                                    tempChild.getPartType(), 2,
                                    temp.getKnowledgeId(), temp.getKnowledgeName(),
                                    temp.getKnowledgeState(), tempChild.getPartState(), null);
                            //测试题默认选中第一项
                            if (selectKnowledge && !select && isTestType(tempChild.getPartType())) {
                                // select limits this to the first test-type row (2, 3 or 4). At
                                // level 1, only type 3 is both a base type and a test type, so
                                // that is the row chosen.
                                childItemBean.setSelect(true);
                                select = true;
                                mCurrentItemData = childItemBean;
                            }
                            // Only test-type rows can be tapped in this mode. The diff compares
                            // this flag, so a mode change redraws the affected rows.
                            childItemBean.setClickable(isTestType(tempChild.getPartType()));
                            data1.add(childItemBean);
                            LearningGuideItemBean itemBeanTmp = new LearningGuideItemBean(childItemBean);
                            list.add(itemBeanTmp);
                        }
                    }
                }
                // A header whose parts all fail the filter still gets an empty child list here; an
                // entry without parts never reaches this call.
                knowledgeItem.setChildItemList(list);
            }
        }
        return data1;
    }

    public void loadUpdateData(LearningGuideBean data, LearningGuideAdapter adapter) {
        loadUpdateData(data, adapter, false);
    }

    /**
     * Takes a fresh level-1 response and redraws it while keeping the user's expansion. When rows
     * are already shown, each header is rebuilt with the new name and state, but keeps the show
     * flag and child list of the shown header with the same knowledge id. Only the first load goes
     * through initFirstData, so isTimeEnd has an effect only there.
     */
    public void loadUpdateData(LearningGuideBean data, LearningGuideAdapter adapter, boolean isTimeEnd) {
        mData = data;
        // A null or empty result refreshes the adapter to an empty list.
        if (data == null || data.getData() == null || Utils.isEmpty(data.getData().getKnowledgePartVoList())) {
            refreshData(mItemData, new ArrayList<>(), adapter);
            return;
        }
        List<LearningGuideItemBean> data1 = new ArrayList<>();
        if (mItemData.size() > 0) {
            for (LearningGuideBean.DataBean.KnowledgePartVoListBean temp : data.getData().getKnowledgePartVoList()) {
                // The first row with this id is its header, because every build puts a header
                // before its part rows.
                LearningGuideItemBean existedKnowledgeItemBean = getItemByKnowledgeId(temp.getKnowledgeId());
                if (existedKnowledgeItemBean != null) {
                    LearningGuideItemBean knowledgeItem = new LearningGuideItemBean(
                            5, 1,
                            temp.getKnowledgeId(), temp.getKnowledgeName(),
                            temp.getKnowledgeState(), 0, existedKnowledgeItemBean.getChildItemList());
                    knowledgeItem.setShow(existedKnowledgeItemBean.isShow());
                    knowledgeItem.setBottom(existedKnowledgeItemBean.isBottom());
                    knowledgeItem.setTop(existedKnowledgeItemBean.isTop());
                    data1.add(knowledgeItem);
                    // An expanded header re-lists its stored part rows, not rows from the new
                    // response, so their part state, select and lock stay as last stored.
                    if (existedKnowledgeItemBean.isShow() && !Utils.isEmpty(existedKnowledgeItemBean.getChildItemList())) {
                        for (LearningGuideItemBean existedKnowledgeChildItemBean : existedKnowledgeItemBean.getChildItemList()) {
                            LearningGuideItemBean childItemBean = new LearningGuideItemBean(existedKnowledgeChildItemBean);
                            // The stored selected row becomes current again. If none is stored,
                            // mCurrentItemData keeps its earlier value.
                            if (childItemBean.isSelect()) {
                                mCurrentItemData = childItemBean;
                            }
                            data1.add(childItemBean);
                        }
                    }
                } else {
                    // A knowledge id not shown before enters collapsed with no child list, so
                    // expanding it later lists no part rows.
                    LearningGuideItemBean knowledgeItem = new LearningGuideItemBean(
                            5, 1,
                            temp.getKnowledgeId(), temp.getKnowledgeName(),
                            temp.getKnowledgeState(), 0, null);
                    data1.add(knowledgeItem);
                }
            }
            refreshData(mItemData, data1, adapter);
        } else {
            refreshData(mItemData, initFirstData(data, -1, isTimeEnd), adapter);
        }
    }

    /**
     * Updates results for levels 2 and 3 on an existing list, or builds the list through
     * initRaiseExpendData on the first call. Each entry whose id matches a shown row gets that row
     * copied, with the new result as its state. If that row is expanded, the first stored child
     * follows it. Entries without a matching row or with an empty child list are dropped, and
     * shown headers missing from the new data disappear.
     */
    public void updateRaiseExpendData(EasyErrorChallengeBean data, LearningGuideAdapter adapter) {
        mRaiseExpendData = data;
        if (mItemData.size() > 0) {
            List<LearningGuideItemBean> data1 = new ArrayList<>();
            // An empty response clears the list even when rows were shown.
            if (data == null || data.getData() == null || Utils.isEmpty(data.getData().getQuestionData())) {
                refreshData(mItemData, data1, adapter);
                return;
            }
            for (QuestionBean dataBean : data.getData().getQuestionData()) {
                LearningGuideItemBean oldBean = getItemByKnowledgeId(dataBean.getId());
                if (oldBean == null) {
                    continue;
                }
                LearningGuideItemBean item = new LearningGuideItemBean(oldBean);
                item.setKnowledgeState(dataBean.getResult());
                if (Utils.isEmpty(oldBean.getChildItemList())) {
                    continue;
                }
                // Only the first stored child is used; initRaiseExpendData stores exactly one per
                // header.
                LearningGuideItemBean childItem = new LearningGuideItemBean(oldBean.getChildItemList().get(0));
                data1.add(item);
                if (oldBean.isShow()) {
                    data1.add(childItem);
                }
            }
            refreshData(mItemData, data1, adapter);
        } else {
            initRaiseExpendData(data, adapter);
        }
    }

    public void initRaiseExpendData(EasyErrorChallengeBean data, LearningGuideAdapter adapter) {
        initRaiseExpendData(data, adapter, -1);
    }

    /**
     * Builds the level 2/3 list: one header and one question row for each entry with a non-empty
     * question list, then refreshes the adapter. A knowledgeId above 0 selects the entry with that
     * id; 0 or less selects the first kept entry. Only the selected header is expanded with its
     * question row in the flat list. If no entry matches, nothing is selected and mCurrentItemData
     * keeps its earlier value.
     */
    public void initRaiseExpendData(EasyErrorChallengeBean data, LearningGuideAdapter adapter, int knowledgeId) {
        List<LearningGuideItemBean> data1 = new ArrayList<>();
        if (data == null || data.getData() == null || Utils.isEmpty(data.getData().getQuestionData())) {
            refreshData(mItemData, data1, adapter);
            return;
        }

        // Level 2 builds raise rows (type 2) and any other level builds expand rows (type 4),
        // matching isRaiseType and isExpandType.
        int type = mLearningLevel == 2 ? 2 : 4;
        boolean selectItem = false;
        for (int i = 0; i < data.getData().getQuestionData().size(); i++) {
            if (Utils.isEmpty(data.getData().getQuestionData().get(i).getQuestionList())) {
                continue;
            }
            // With no id given, every kept entry qualifies and selectItem lets only the first one
            // win. For example, entries [A with no questions, B, C] select B.
            boolean knowledgeSelect = knowledgeId > 0 ? (data.getData().getQuestionData().get(i).getId() == knowledgeId) : true;
            List<LearningGuideItemBean> list = new ArrayList<>();
            LearningGuideItemBean knowledgeItem = new LearningGuideItemBean(
                    5, 1,
                    data.getData().getQuestionData().get(i).getId(), data.getData().getQuestionData().get(i).getTitle(),
                    data.getData().getQuestionData().get(i).getResult(), 0, null);
            // The header and question row share id, title and result; only the question row
            // carries the questions and module id.
            LearningGuideItemBean partItem = new LearningGuideItemBean(
                    type, 2,
                    data.getData().getQuestionData().get(i).getId(), data.getData().getQuestionData().get(i).getTitle(),
                    data.getData().getQuestionData().get(i).getResult(), 0, null);
            partItem.setQuestionList(data.getData().getQuestionData().get(i).getQuestionList());
            partItem.setModuleId(data.getData().getQuestionData().get(i).getModuleId());

            if (!selectItem && knowledgeSelect) {
                selectItem = true;
                knowledgeItem.setShow(true);
                knowledgeItem.setSelect(true);
                partItem.setSelect(true);
                mCurrentItemData = partItem;

            }
            // This stored copy, taken after selection, is what updateSelectItem re-lists when the
            // header is expanded later.
            LearningGuideItemBean itemBeanTmp = new LearningGuideItemBean(partItem);
            list.add(itemBeanTmp);
            knowledgeItem.setChildItemList(list);
            data1.add(knowledgeItem);
            if (knowledgeItem.isShow()) {
                data1.add(partItem);
            }
        }
        refreshData(mItemData, data1, adapter);
    }

    /**
     * Handles a tap on a row and returns whether the list was refreshed. A header tap toggles its
     * expansion, and a part or question tap moves the selection to that row. Returns false,
     * without touching the adapter, when nothing is shown or when the tapped row equals the
     * current one by LearningGuideItemBean.equals.
     */
    public boolean updateSelectItem(LearningGuideAdapter adapter, LearningGuideItemBean itemData) {
        if (mItemData.size() == 0) {
            return false;
        }
        List<LearningGuideItemBean> data = new ArrayList<>();
        if (itemData.getItemType() == 1) {
            // Collapse: rows of other knowledge are copied unchanged, the header copy gets show
            // false, and this knowledge's part rows leave the flat list.
            if (itemData.isShow()) {
                int indexTmp = -1;
                for (int i = 0; i < mItemData.size(); i++) {
                    if (mItemData.get(i).getKnowledgeId() == itemData.getKnowledgeId()) {
                        if (mItemData.get(i).getItemType() == 1) {
                            LearningGuideItemBean itemBean = new LearningGuideItemBean(mItemData.get(i));
                            itemBean.setShow(false);
                            data.add(itemBean);
                            indexTmp = data.size() - 1;
                        } else if (indexTmp >= 0 && !Utils.isEmpty(data.get(indexTmp).getChildItemList())) {
                            for (int j = 0; j < data.get(indexTmp).getChildItemList().size(); j++) {
                                if (data.get(indexTmp).getChildItemList().get(j).getType() == mItemData.get(i).getType()) {
                                    data.get(indexTmp).getChildItemList().get(j).setSelect(mItemData.get(i).isSelect());
                                    data.get(indexTmp).getChildItemList().get(j).setLock(mItemData.get(i).isLock());
                                }
                            }
                        }
                    } else {
                        LearningGuideItemBean itemBean = new LearningGuideItemBean(mItemData.get(i));
                        data.add(itemBean);
                    }
                }
            } else {
                // Expand: the header copy gets show true, and copies of its stored child list are
                // inserted right after it, in stored order.
                for (int i = 0; i < mItemData.size(); i++) {
                    LearningGuideItemBean itemBean = new LearningGuideItemBean(mItemData.get(i));
                    if (mItemData.get(i).getKnowledgeId() == itemData.getKnowledgeId()) {
                        itemBean.setShow(true);
                        data.add(itemBean);
                        List<LearningGuideItemBean> childList = mItemData.get(i).getChildItemList();
                        if (!Utils.isEmpty(childList)) {
                            for (LearningGuideItemBean temp : childList) {
                                LearningGuideItemBean childItemBean = new LearningGuideItemBean(temp);
                                data.add(childItemBean);
                            }
                        }
                    } else {
                        data.add(itemBean);
                    }
                }
            }
        } else {
            // Selecting: every row copy starts unselected, and then only the tapped knowledge's
            // header and its row of the tapped type are selected.
            if (mCurrentItemData != null && mCurrentItemData.equals(itemData)) {
                return false;
            }
            for (int i = 0; i < mItemData.size(); i++) {
                LearningGuideItemBean itemBean = new LearningGuideItemBean(mItemData.get(i));
                itemBean.setSelect(false);
                if (itemBean.getKnowledgeId() == itemData.getKnowledgeId()) {
                    if (itemBean.getItemType() == 1) {
                        // Inside this header's stored child list, only the tapped type stays
                        // selected, so a later collapse and expand keeps the choice.
                        setChildNoSelect(itemBean, itemData.getType());
                        itemBean.setSelect(true);
                    } else if (itemBean.getType() == itemData.getType()) {
                        itemBean.setSelect(true);
                        mCurrentItemData = itemBean;
                    }
                } else if (itemBean.getItemType() == 1) {
                    setChildNoSelect(itemBean);
                }
                data.add(itemBean);
            }
        }
        refreshData(mItemData, data, adapter);
        return true;
    }

    /**
     * Rebuilds the list around the first knowledge that is not caught, selecting that knowledge
     * and expanding its header. Does nothing when all are caught, when there is no data, or when
     * that id has no row in the current list. At level 1 the rebuild passes no isTimeEnd, so part
     * rows are unlocked.
     */
    public void intoNoCatchItem(LearningGuideAdapter adapter) {
        int kid = getFirstNoCatchItemKid();
        if (kid <= 0) {
            return;
        }
        LearningGuideItemBean itemBean = getItemByKnowledgeId(kid);
        if (itemBean == null) {
            return;
        }
        if (mLearningLevel == 1) {
            refreshData(mItemData, initFirstData(mData, kid), adapter);
        } else {
            initRaiseExpendData(mRaiseExpendData, adapter, kid);
        }
    }

    /**
     * Works like intoNoCatchItem, but moves to the knowledge after the current one, as found by
     * getNextKnowledgeItemKid.
     */
    public void intoNextKnowledgeItemXue(LearningGuideAdapter adapter) {
        int kid = getNextKnowledgeItemKid();
        if (kid <= 0) {
            return;
        }
        LearningGuideItemBean itemBean = getItemByKnowledgeId(kid);
        if (itemBean == null) {
            return;
        }
        if (mLearningLevel == 1) {
            refreshData(mItemData, initFirstData(mData, kid), adapter);
        } else {
            initRaiseExpendData(mRaiseExpendData, adapter, kid);
        }
    }

    /**
     * Rebuilds around the current row's knowledge, which resets the selection to that knowledge's
     * default row.
     */
    public void intoCurrentKnowledgeItemXue(LearningGuideAdapter adapter) {
        if (mCurrentItemData == null) {
            return;
        }
        int kid = mCurrentItemData.getKnowledgeId();
        if (kid <= 0) {
            return;
        }
        LearningGuideItemBean itemBean = getItemByKnowledgeId(kid);
        if (itemBean == null) {
            return;
        }
        if (mLearningLevel == 1) {
            refreshData(mItemData, initFirstData(mData, kid), adapter);
        } else {
            initRaiseExpendData(mRaiseExpendData, adapter, kid);
        }
    }

    /**
     * Returns the row after the first row matching the current row's knowledge id and type.
     * Returns null if there is no current row, if that row is not in the list, or if it is last.
     * The next row may be another part row or the next knowledge's header.
     */
    public LearningGuideItemBean getNextItemBean() {
        if (mCurrentItemData == null) {
            return null;
        }
        for (int i = 0; i < mItemData.size(); i++) {
            if (mCurrentItemData.getKnowledgeId() == mItemData.get(i).getKnowledgeId()
                    && mCurrentItemData.getType() == mItemData.get(i).getType()) {
                if (i < mItemData.size() - 1) {
                    return mItemData.get(i + 1);
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    private List<LearningGuideItemBean> getChildListByKnowledgeId(int knowledgeId) {
        List<LearningGuideItemBean> list = new ArrayList<>();
        if (mData == null || mData.getData() == null || Utils.isEmpty(mData.getData().getKnowledgePartVoList())) {
            return list;
        }
        for (LearningGuideBean.DataBean.KnowledgePartVoListBean tempBean : mData.getData().getKnowledgePartVoList()) {
            if (tempBean.getKnowledgeId() == knowledgeId && tempBean.getPartVoList() != null) {
                for (LearningGuideBean.DataBean.KnowledgePartVoListBean.PartVoListBean beanChild : tempBean.getPartVoList()) {
                    LearningGuideItemBean childItem = new LearningGuideItemBean(
                            beanChild.getPartType(), 2,
                            tempBean.getKnowledgeId(), tempBean.getKnowledgeName(),
                            tempBean.getKnowledgeState(), beanChild.getPartState(), null);
                    childItem.setClickable(isItemClickable(beanChild.getPartType()));
                    list.add(childItem);
                }
            }
        }
        return list;
    }

    /**
     * Clears select on every stored child of parent. A null parent or an empty child list is
     * ignored.
     */
    private void setChildNoSelect(LearningGuideItemBean parent) {
        if (parent == null || Utils.isEmpty(parent.getChildItemList())) {
            return;
        }
        for (int i = 0; i < parent.getChildItemList().size(); i++) {
            parent.getChildItemList().get(i).setSelect(false);
        }
    }

    /**
     * Leaves selected only the stored children of type chilType. For example, types [0, 3] with
     * chilType 3 give [false, true].
     */
    private void setChildNoSelect(LearningGuideItemBean parent, int chilType) {
        if (parent == null || Utils.isEmpty(parent.getChildItemList())) {
            return;
        }
        for (int i = 0; i < parent.getChildItemList().size(); i++) {
            parent.getChildItemList().get(i).setSelect(parent.getChildItemList().get(i).getType() == chilType);
        }
    }

    /**
     * Returns the live row from mItemData, not a copy, so editing it changes what the next diff
     * sees as the old row. The first match is the header, since headers precede their rows;
     * returns null when the id is absent.
     */
    public LearningGuideItemBean getItemByKnowledgeId(int kid) {
        if (mItemData.size() > 0) {
            for (int i = 0; i < mItemData.size(); i++) {
                if (mItemData.get(i).getKnowledgeId() == kid) {
                    return mItemData.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Type 5 finds the header; a part or question type finds that row.
     */
    public LearningGuideItemBean getItemByKnowledgeId(int knowledgeId, int type) {
        if (mItemData.size() > 0) {
            for (int i = 0; i < mItemData.size(); i++) {
                if (mItemData.get(i).getKnowledgeId() == knowledgeId && mItemData.get(i).getType() == type) {
                    return mItemData.get(i);
                }
            }
        }
        return null;
    }

    /**
     * 是否可被点击
     * 课堂模式：全部可被点击；
     * 其他模式：除测试题以外，其他全部不可点击。
     *
     * @return true: can click  false: can not click
     */
    public boolean isItemClickable(int itemType) {
        return mLearningMode == 1
                || isTestType(itemType);
    }

    /**
     * Types 2, 3 and 4 count as tests, and 3 is also a base type.
     */
    public static boolean isTestType(int itemType) {
        return itemType == 3 || itemType == 2 || itemType == 4;
    }

    /**
     * These are the only part types kept at level 1.
     */
    public static boolean isBaseType(int itemType) {
        return itemType == 0 || itemType == 1 || itemType == 3;
    }

    public static boolean isRaiseType(int itemType) {
        return itemType == 2;
    }

    public static boolean isExpandType(int itemType) {
        return itemType == 4;
    }

    /**
     * Makes data the shown list. Top and bottom are written into the new beans before diffing, so
     * the diff compares final values. The callback copies both lists and calculateDiff finishes
     * before mItemData is cleared, so mItemData can itself be passed as oldData. mItemData is
     * refilled rather than reassigned, so a list obtained from getData stays the same object.
     */
    private void refreshData(List<LearningGuideItemBean> oldData, List<LearningGuideItemBean> data, LearningGuideAdapter adapter) {
        adapter.setMode(mLearningMode);
        if (!Utils.isEmpty(data)) {
            // Top and bottom are set here on every row. areContentsTheSame compares
            // them, so moving an edge redraws the affected rows.
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setTop(i == 0);
                data.get(i).setBottom(i == data.size() - 1);
            }
        }
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallBack(oldData, data));
        diffResult.dispatchUpdatesTo(adapter);
        adapter.setData(data);
        mItemData.clear();
        mItemData.addAll(data);
    }


    public LearningGuideItemBean getCurrentItemData() {
        return mCurrentItemData;
    }

    /**
     * At level 2 or 3, true only when every question entry has result 2; at other levels, true
     * only when every knowledge entry has state 3. No data gives false.
     */
    public boolean isAllCatch() {
        boolean allCatch = true;
        if (mLearningLevel == 2 || mLearningLevel == 3) {
            if (mRaiseExpendData == null || mRaiseExpendData.getData() == null || Utils.isEmpty(mRaiseExpendData.getData().getQuestionData())) {
                allCatch = false;
            } else {
                for (QuestionBean bean : mRaiseExpendData.getData().getQuestionData()) {
                    if (bean.getResult() != 2) {
                        allCatch = false;
                        break;
                    }
                }
            }
        } else {
            if (mData == null || mData.getData() == null || Utils.isEmpty(mData.getData().getKnowledgePartVoList())) {
                allCatch = false;
            } else {
                for (LearningGuideBean.DataBean.KnowledgePartVoListBean bean : mData.getData().getKnowledgePartVoList()) {
                    if (bean.getKnowledgeState() != 3) {
                        allCatch = false;
                        break;
                    }
                }
            }
        }
        return allCatch;
    }

    /**
     * Returns whether every entry except the given id is caught, so that finishing this one would
     * finish all. The id's own state is ignored, and an id missing from the data still gives true
     * when all other entries are caught. Empty, non-numeric or non-positive input gives false. For
     * example, level-1 states {5:3, 7:1, 9:3} give true for "7" and false for "9".
     */
    public boolean isLastNotCatchKnowledge(String knowledge_id) {
        int kId;
        if (TextUtils.isEmpty(knowledge_id)) {
            return false;
        } else {
            try {
                kId = Integer.parseInt(knowledge_id);
            } catch (Exception e) {
                return false;
            }
            if (kId <= 0) {
                return false;
            }
        }

        boolean allCatch = true;
        if (mLearningLevel == 2 || mLearningLevel == 3) {
            if (mRaiseExpendData == null || mRaiseExpendData.getData() == null || Utils.isEmpty(mRaiseExpendData.getData().getQuestionData())) {
                allCatch = false;
            } else {
                for (QuestionBean bean : mRaiseExpendData.getData().getQuestionData()) {
                    if (bean.getResult() != 2 && bean.getId() != kId) {
                        allCatch = false;
                        break;
                    }
                }
            }
        } else {
            if (mData == null || mData.getData() == null || Utils.isEmpty(mData.getData().getKnowledgePartVoList())) {
                allCatch = false;
            } else {
                for (LearningGuideBean.DataBean.KnowledgePartVoListBean bean : mData.getData().getKnowledgePartVoList()) {
                    if (bean.getKnowledgeState() != 3 && bean.getKnowledgeId() != kId) {
                        allCatch = false;
                        break;
                    }
                }
            }
        }
        return allCatch;
    }

    /**
     * Scans the shown rows from the end. Returns true if the knowledgeId row is reached before any
     * uncaught row, and false otherwise or if the id is absent. Part rows carry their knowledge's
     * state too, so they count. For example, with level-1 rows A(3), B(1), B-part(1), C(3), B
     * gives true and A gives false.
     */
    public boolean isLastKnowledgeItem(int knowledgeId) {
        if (!Utils.isEmpty(mItemData)) {
            for (int i = mItemData.size() - 1; i >= 0; i--) {
                if (knowledgeId == mItemData.get(i).getKnowledgeId()) {
                    return true;
                }
                if (!isCatch(mItemData.get(i))) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first uncaught id in response order (result not 2 at levels 2 and 3, state not 3
     * otherwise). Returns -1 when all are caught or there is no data.
     */
    public int getFirstNoCatchItemKid() {
        int result = -1;
        if (mLearningLevel == 2 || mLearningLevel == 3) {
            if (mRaiseExpendData != null && mRaiseExpendData.getData() != null && !Utils.isEmpty(mRaiseExpendData.getData().getQuestionData())) {
                for (QuestionBean bean : mRaiseExpendData.getData().getQuestionData()) {
                    if (bean.getResult() != 2) {
                        result = bean.getId();
                        break;
                    }
                }
            }
        } else if (mData != null && mData.getData() != null && !Utils.isEmpty(mData.getData().getKnowledgePartVoList())) {
            for (LearningGuideBean.DataBean.KnowledgePartVoListBean bean : mData.getData().getKnowledgePartVoList()) {
                if (bean.getKnowledgeState() != 3) {
                    result = bean.getKnowledgeId();
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Levels other than 1 and 2 look for type 4, which is what initRaiseExpendData builds for
     * them. When the current knowledge is collapsed, that row is not in the list, so the result is
     * -1.
     */
    public int getNextKnowledgeItemKid() {
        if (mCurrentItemData == null) {
            return -1;
        }
        // Looks for the type 3 row (level 1) or the raise/expand row (other levels) of the
        // current knowledge and returns the knowledge id of the row after it. Returns -1 if
        // that row is not in the list or is last.
        int rowType = mLearningLevel == 1 ? 3 : (mLearningLevel == 2 ? 2 : 4);
        for (int i = 0; i < mItemData.size(); i++) {
            if (mCurrentItemData.getKnowledgeId() == mItemData.get(i).getKnowledgeId()
                    && rowType == mItemData.get(i).getType()) {
                if (i < mItemData.size() - 1) {
                    return mItemData.get(i + 1).getKnowledgeId();
                } else {
                    return -1;
                }
            }
        }
        return -1;
    }

    /**
     * Uses the same thresholds as isAllCatch: state 3 at level 1 and state 2 at levels 2 and 3.
     */
    private boolean isCatch(LearningGuideItemBean bean) {
        if (mLearningLevel == 1) {
            return bean.getKnowledgeState() == 3;
        } else {
            return bean.getKnowledgeState() == 2;
        }
    }

    /**
     * Returns the live list that refreshData clears and refills. Changing it also changes the old
     * list used by the next diff.
     */
    public List<LearningGuideItemBean> getData() {
        return mItemData;
    }

    public int getLearningMode() {
        return mLearningMode;
    }

    public void setLearningMode(int learningMode, LearningGuideAdapter adapter) {
        // Setting the same mode again does nothing. At level 1 with data, a change rebuilds from
        // mData with the default selection and no time-end locking; otherwise only the adapter
        // mode is updated.
        if (mLearningMode == learningMode) {
            return;
        }
        mLearningMode = learningMode;
        if (mLearningLevel == 1 && mData != null && mData.getData() != null && !Utils.isEmpty(mData.getData().getKnowledgePartVoList())) {
            refreshData(mItemData, initFirstData(mData), adapter);
        } else {
            adapter.setMode(mLearningMode);
        }
    }

    public int getLearningLevel() {
        return mLearningLevel;
    }

    /**
     * Only stores the level. The shown list keeps its rows until the next build.
     */
    public void setLearningLevel(int learningLevel) {
        this.mLearningLevel = learningLevel;
    }

    /**
     * Lets DiffUtil match rows between the list before and after a refresh.
     */
    class DiffCallBack extends DiffUtil.Callback {
        List<LearningGuideItemBean> mOldList;
        List<LearningGuideItemBean> mNewList;

        public DiffCallBack(List<LearningGuideItemBean> oldList, List<LearningGuideItemBean> newList) {
            this.mOldList = new ArrayList<>(oldList);
            this.mNewList = new ArrayList<>(newList);
        }

        @Override
        public int getOldListSize() {
            return mOldList != null ? mOldList.size() : 0;
        }

        @Override
        public int getNewListSize() {
            return mNewList != null ? mNewList.size() : 0;
        }

        /**
         * Rows are the same when knowledge id, item type and type all match. This keeps a header
         * (type 5) distinct from its part rows, and makes a selection change an in-place update
         * rather than a move.
         */
        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return mOldList.get(oldItemPosition).getKnowledgeId() == mNewList.get(newItemPosition).getKnowledgeId()
                    && mOldList.get(oldItemPosition).getItemType() == mNewList.get(newItemPosition).getItemType()
                    && mOldList.get(oldItemPosition).getType() == mNewList.get(newItemPosition).getType();
        }

        /**
         * Contents match when state, show, select, clickable, top and bottom all agree. Other
         * fields, such as lock, name or the question list, do not by themselves mark a row as
         * changed.
         */
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return mOldList.get(oldItemPosition).getKnowledgeState() == mNewList.get(newItemPosition).getKnowledgeState()
                    && mOldList.get(oldItemPosition).isShow() == mNewList.get(newItemPosition).isShow()
                    && mOldList.get(oldItemPosition).isSelect() == mNewList.get(newItemPosition).isSelect()
                    && mOldList.get(oldItemPosition).isClickable() == mNewList.get(newItemPosition).isClickable()
                    && mOldList.get(oldItemPosition).isTop() == mNewList.get(newItemPosition).isTop()
                    && mOldList.get(oldItemPosition).isBottom() == mNewList.get(newItemPosition).isBottom();
        }
    }
}
