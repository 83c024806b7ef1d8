/*
 * Loads a phase knowledge directory into a slide panel and keeps each item's learning state in
 * step with the server. initViewAndData registers two view-model callbacks and then requests the
 * directory. The directory callback either jumps to the item named by the knowledgeID extra or
 * collects child ids and asks for their states. The state callback chooses one of three paths from
 * shared fields set by earlier steps: mAllList, mFirstUpdateState, and mTargetTag with
 * mTargetBean. Clicking a type-1 item refreshes its children's states, while other items open the
 * detail screen and have their state fetched again on return.
 */
package com.dortevio.knowledge.base;

import android.text.TextUtils;

import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.bean.KnowledgeDetailData;
import com.dortevio.knowledge.mvvm.bean.KnowledgeEnglishDirBean;
import com.dortevio.knowledge.mvvm.view.KnowledgeDetailActivity;
import com.dortevio.knowledge.mvvm.view.adapter.KnowledgeEnglishDirAdapter;
import com.dortevio.knowledge.mvvm.view.view.KnowledgeDirSlidePanel;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeSubjectViewModel;
import com.dortevio.knowledge.util.KnowledgeSubjectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 学段知识点目录页面 - 基类
 */
public abstract class BaseKnowledgeDirActivity extends BaseKnowledgeSubjectActivity {

    protected static final int MID_XUEDUAN = 3;

    private KnowledgeEnglishDirBean mData;

    /**
     * Holds the target id from the launching intent. It is emptied once the panel has been
     * positioned on that item, so later directory handling does not repeat the jump.
     */
    private String mKnowledgeId;

    private KnowledgeDirSlidePanel mSlidePanel;

    /**
     * Tag and bean of the last clicked item; the per-item branch of the state callback applies its
     * response to them.
     */
    private int mTargetTag = 0;
    private KnowledgeEnglishDirBean.DataBean mTargetBean;
    /**
     * Holds the comma-separated ids whose states are requested; onResume reuses it after the user
     * returns from the detail screen.
     */
    private String mKnowledgeIds = "";
    /**
     * Set when the detail screen opens so that the next onResume fetches the viewed item's state
     * again. It is then cleared so that later resumes do not repeat the request.
     */
    private boolean mNeedResumeUpdate = false;
    /**
     * Marks that the pending state response belongs to the initial directory load, whose items are
     * held in mData until the states are merged.
     */
    private boolean mFirstUpdateState = false;

    /**
     * Rows leading to the target knowledge item; this list is non-empty only between
     * goTargetKnowledge and the state response that completes it.
     */
    List<List<KnowledgeEnglishDirBean.DataBean>> mAllList = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        if (mNeedResumeUpdate) {
            mNeedResumeUpdate = false;
            // On return the state callback takes its per-item branch, because mAllList has been
            // cleared and mFirstUpdateState reset, and it updates the item stored at click time.
            if (!TextUtils.isEmpty(mKnowledgeIds)) {
                mViewModel.getUserKnowledgeState(mKnowledgeIds);
            }
        }
    }

    @Override
    protected void initViewAndData() {
        mKnowledgeId = getIntent().getStringExtra("knowledgeID");

        mSlidePanel = findViewById(R.id.slide_panel_menu);
        mSlidePanel.setOnItemClickListener(mOnItemClickListener);

        ((KnowledgeSubjectViewModel) mViewModel).setPhaseKnowledgeDirCallBack(new KnowledgeSubjectViewModel.IOnDataCallBack<KnowledgeEnglishDirBean>() {
            @Override
            public void onDataCallBack(KnowledgeEnglishDirBean dataModel) {
                cancelWaitingDialog();
                if (dataModel == null || dataModel.getData() == null) {
                    return;
                }

                if (!TextUtils.isEmpty(mKnowledgeId)) {
                    mSlidePanel.setDataList(dataModel.getData());
                    goTargetKnowledge(mKnowledgeId, dataModel.getData());
                } else {
                    // The panel is filled only after the states arrive, so items do not appear
                    // without their state. If no child ids are returned, the panel is filled at
                    // once.
                    mKnowledgeIds = KnowledgeSubjectUtils.getKnowledgeIdsFormList(dataModel.getData());
                    if (!TextUtils.isEmpty(mKnowledgeIds)) {
                        // 如果获取当前知识点列表下的所有孩子节点的id不为空，就再调用当前的知识点列表下的所有孩子节点的id状态；
                        mFirstUpdateState = true;
                        mData = dataModel;
                        showWaitingDialog("加载中...");
                        mViewModel.getUserKnowledgeState(mKnowledgeIds);
                    } else {
                        mSlidePanel.setDataList(dataModel.getData());
                    }
                }
            }
        });

        ((KnowledgeSubjectViewModel) mViewModel).setPhaseKnowledgeStateCallBack(new KnowledgeSubjectViewModel.IOnDataCallBack<KnowledgeEnglishDirBean>() {
            @Override
            public void onDataCallBack(KnowledgeEnglishDirBean dataModel) {
                cancelWaitingDialog();
                if (dataModel == null || dataModel.getData() == null) {
                    return;
                }

                // The branches are tried in order: a pending target path wins over the first-load
                // merge, and any other response is treated as the answer for a single clicked
                // item.
                if (mAllList != null && mAllList.size() > 0) {
                    initTargetKnowledgeState(dataModel);

                    // A copy is passed because mAllList is cleared on the next line. The copy is
                    // shallow, so the panel shares the row lists and their beans.
                    mSlidePanel.setKnowledgeIndex(new ArrayList<>(mAllList));
                    mAllList.clear();
                    mKnowledgeId = "";
                } else if (mFirstUpdateState && mData != null) {
                    // 当前数据的所有孩子节点的id状态的初始化；
                    mFirstUpdateState = false;
                    initFirstKnowledgeListState(mData);
                    mSlidePanel.setDataList(mData.getData());
                } else {
                    // 当前数据的所有孩子节点的id状态的单条更新；
                    mSlidePanel.updateKnowledgeState(mTargetTag, mTargetBean, dataModel.getData());
                }
            }
        });

        showWaitingDialog("加载中...");
        mViewModel.getPhaseKnowledgeDir();
    }

    @Override
    protected int setFrameLayoutId() {
        return R.layout.activity_knowledge_english_slide;
    }

    private KnowledgeEnglishDirAdapter.IOnItemClickListener mOnItemClickListener = new KnowledgeEnglishDirAdapter.IOnItemClickListener() {
        @Override
        public void onClickEvent(int tag, KnowledgeEnglishDirBean.DataBean dataModel) {
            mTargetTag = tag;
            mTargetBean = dataModel;
            // Type 1 items act as groups: the states of their children are fetched instead of
            // opening a screen. If every child is type 1, the id string is empty and nothing is
            // requested.
            if (dataModel.getType() == 1) {
                mKnowledgeIds = getKnowledgeListStr(dataModel);
                if (!TextUtils.isEmpty(mKnowledgeIds)) {
                    showWaitingDialog("加载中...");
                    mViewModel.getUserKnowledgeState(mKnowledgeIds);
                }
            } else {
                mNeedResumeUpdate = true;
                MMKVUtils.put("TASK_CLOCK_BOOK_NAME", "");
                MMKVUtils.put("TASK_CLOCK_MODULE_NAME", "");
                MMKVUtils.put("TASK_CLOCK_CHAPTER_NAME", "");
                MMKVUtils.put("TASK_CLOCK_CHAPTER_ID", "");
                mKnowledgeIds = dataModel.getKnowledgeId();
                KnowledgeDetailData data = new KnowledgeDetailData();
                data.setmKnowledgeId(dataModel.getId());
                KnowledgeDetailActivity.start(BaseKnowledgeDirActivity.this, data);
            }
        }
    };

    /**
     * Joins the ids of the non-type-1 children with commas and then strips the trailing comma. For
     * children with ids 5 and 7 plus one type-1 group, the result is "5,7". No children, or only
     * type-1 children, give an empty string.
     */
    private String getKnowledgeListStr(KnowledgeEnglishDirBean.DataBean data) {
        StringBuilder sb = new StringBuilder();
        // 只调用当前知识点下的所有孩子列表中type!=1的状态；
        if (data != null && data.getNextDataList() != null) {
            for (int i = 0; i < data.getNextDataList().size(); i++) {
                if (data.getNextDataList().get(i).getType() == 1) {
                    continue;
                }
                sb.append(data.getNextDataList().get(i).getId());
                sb.append(",");
            }
        }
        String result = sb.toString();
        int index = result.length() - 1;
        if (index > 0) {
            result = result.substring(0, index);
        }
        return result;
    }

    /**
     * If the target path holds no ids to query, the panel is positioned at once. Otherwise the
     * first branch of the state callback finishes the jump after merging the states.
     */
    private void goTargetKnowledge(String knowledgeId, List<KnowledgeEnglishDirBean.DataBean> dataList) {
        mAllList = KnowledgeSubjectUtils.getTargetKnowledgeListData(knowledgeId, dataList);
        String ids = KnowledgeSubjectUtils.getKnowledgeIdsFormListList(mAllList);
        if (TextUtils.isEmpty(ids)) {
            mSlidePanel.setKnowledgeIndex(new ArrayList<>(mAllList));
            mAllList.clear();
            mKnowledgeId = "";
        } else {
            showWaitingDialog("加载中...");
            mViewModel.getUserKnowledgeState(ids);
        }
    }

    /**
     * For each non-type-1 item of mData, copies knowledgeState from the entry in dataModel with
     * the same id, stopping at the first match. Items with no match keep their current state.
     */
    private void initFirstKnowledgeListState(KnowledgeEnglishDirBean dataModel) {
        for (int i = 0; i < mData.getData().size(); i++) {
            if (mData.getData().get(i).getType() == 1) {
                continue;
            }
            String knowledgeId = mData.getData().get(i).getId();
            for (KnowledgeEnglishDirBean.DataBean stateData : dataModel.getData()) {
                if (knowledgeId.equals(stateData.getId())) {
                    mData.getData().get(i).setKnowledgeState(stateData.getKnowledgeState());
                    break;
                }
            }
        }
    }

    /**
     * Applies the same id-matched state merge to every row of mAllList, which costs rows × items ×
     * response entries comparisons.
     */
    private void initTargetKnowledgeState(KnowledgeEnglishDirBean dataModel) {
        for (int i = 0; i < mAllList.size(); i++) {
            for (int j = 0; j < mAllList.get(i).size(); j++) {
                if (mAllList.get(i).get(j).getType() == 1) {
                    continue;
                }
                String knowledgeId = mAllList.get(i).get(j).getId();
                for (int k = 0; k < dataModel.getData().size(); k++) {
                    if (knowledgeId.equals(dataModel.getData().get(k).getId())) {
                        mAllList.get(i).get(j).setKnowledgeState(dataModel.getData().get(k).getKnowledgeState());
                        break;
                    }
                }
            }
        }
    }
}
