/*
 * Drives a knowledge-directory slide panel from KnowledgeSubjectViewModel callbacks. findViewById
 * registers a directory callback and a state callback, then requests the directory. Tapping a
 * group item fetches the learning state of its leaf children and merges it into the panel at the
 * tapped position. Tapping any other item opens the knowledge detail screen and marks that group's
 * state for a refresh on resume. Title clicks reload the directory but keep the tab titles already
 * sent.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseEnglishGrammarFragment;
import com.dortevio.knowledge.mvvm.bean.EnglishGrammarGrammarBean;
import com.dortevio.knowledge.mvvm.bean.KnowledgeDetailData;
import com.dortevio.knowledge.mvvm.bean.KnowledgeEnglishDirBean;
import com.dortevio.knowledge.mvvm.view.KnowledgeDetailActivity;
import com.dortevio.knowledge.mvvm.view.adapter.KnowledgeEnglishDirAdapter;
import com.dortevio.knowledge.mvvm.view.view.KnowledgeDirSlidePanel;
import com.dortevio.knowledge.mvvm.viewmodel.EnglishGrammarViewModel;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeSubjectViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Grammar directory shown in a slide panel, filled through mSubjectViewModel callbacks (the
 * subject's catalogue) rather than the grammar observer.
 */
public class EnglishGrammarGrammarFragment extends BaseEnglishGrammarFragment<EnglishGrammarViewModel> {
    private KnowledgeDirSlidePanel mSlidePanel;
    private int mTargetTag = 0;
    private KnowledgeEnglishDirBean.DataBean mTargetBean;
    private String mKnowledgeIds = "";
    /**
     * Set when a detail screen is opened. onFragmentResume clears it and requests the state for
     * mKnowledgeIds again, so the last tapped group is refreshed on return.
     */
    private boolean mNeedResumeUpdate = false;
    /**
     * True only until the first title click; while it is true, each directory load pushes the
     * fixed tab titles to mOnTitleListCallBack.
     */
    private boolean mUpdateTitleList = true;

    private KnowledgeSubjectViewModel mSubjectViewModel;

    private Observer<EnglishGrammarGrammarBean> observer = new Observer<EnglishGrammarGrammarBean>() {
        @Override
        public void onChanged(EnglishGrammarGrammarBean englishGrammarGrammarBean) {

        }
    };

    public static EnglishGrammarGrammarFragment newInstance() {
        return new EnglishGrammarGrammarFragment();
    }


    @Override
    protected EnglishGrammarViewModel createViewModel() {
        // mSubjectViewModel is assigned only here, and findViewById, the click listener and
        // onFragmentResume all depend on it.
        mSubjectViewModel = getViewModel(KnowledgeSubjectViewModel.class);
        return getViewModel(EnglishGrammarViewModel.class);
    }

    @Override
    public void onFragmentFirstVisible() {

    }

    @Override
    public void onFragmentResume() {
        if (mNeedResumeUpdate) {
            mNeedResumeUpdate = false;
            if (!TextUtils.isEmpty(mKnowledgeIds)) {
                mSubjectViewModel.getUserKnowledgeState(mKnowledgeIds);
            }
        }
    }

    @Override
    public void registViewModel() {
        mViewModel.getGrammarMutableLiveData().observe(this, observer);
    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_knowledge_english_slide;
    }

    @Override
    protected void findViewById(View view) {
        mSlidePanel = view.findViewById(R.id.slide_panel_menu);
        mSlidePanel.setOnItemClickListener(mOnItemClickListener);

        mSubjectViewModel.setPhaseKnowledgeDirCallBack(new KnowledgeSubjectViewModel.IOnDataCallBack<KnowledgeEnglishDirBean>() {
            @Override
            public void onDataCallBack(KnowledgeEnglishDirBean bean) {
                cancelWaitingDialog();
                if (bean != null && bean.getData() != null) {
                    mSlidePanel.setDataList(bean.getData());
                }

                // Titles are sent even when the directory bean is null, as long as the callback
                // exists and no title has been clicked yet.
                if (mOnTitleListCallBack != null && mUpdateTitleList) {
                    List<String> list = new ArrayList<>();
                    list.add("词法");
                    list.add("句法");
                    mOnTitleListCallBack.onTitleListCallBack(list);
                }
            }
        });
        mSubjectViewModel.setPhaseKnowledgeStateCallBack(new KnowledgeSubjectViewModel.IOnDataCallBack<KnowledgeEnglishDirBean>() {
            @Override
            public void onDataCallBack(KnowledgeEnglishDirBean bean) {
                cancelWaitingDialog();
                if (bean != null && bean.getData() != null) {
                    // The state reply is applied to the position and bean saved at the last group
                    // tap, so a later tap changes the target of this merge.
                    mSlidePanel.updateKnowledgeState(mTargetTag, mTargetBean, bean.getData());
                }
            }
        });

        showWaitingDialog("加载中...");
        mViewModel.getEnglishGrammarGrammarData();
        mSubjectViewModel.getPhaseKnowledgeDir();
    }

    private KnowledgeEnglishDirAdapter.IOnItemClickListener mOnItemClickListener = new KnowledgeEnglishDirAdapter.IOnItemClickListener() {
        @Override
        public void onClickEvent(int position, KnowledgeEnglishDirBean.DataBean bean) {
            // Type 1 items are handled in place. If none of their children qualify, the id string
            // is empty and nothing is requested, so no waiting dialog is left open.
            if (bean.getType() == 1) {
                mTargetTag = position;
                mTargetBean = bean;
                mKnowledgeIds = getKnowledgeListStr(bean);
                if (!TextUtils.isEmpty(mKnowledgeIds)) {
                    showWaitingDialog("加载中...");
                    mSubjectViewModel.getUserKnowledgeState(mKnowledgeIds);
                }
            } else {
                mNeedResumeUpdate = true;
                KnowledgeDetailData knowledgeDetailData = new KnowledgeDetailData();
                knowledgeDetailData.setmKnowledgeId(bean.getId());
                KnowledgeDetailActivity.start(getActivity(), knowledgeDetailData);
            }
        }
    };

    /**
     * Joins the ids of direct children whose type is not 1, separated by commas with no trailing
     * comma. Children of types 2, 1 and 2 with ids 5, 6 and 7 give "5,7". A null bean or child
     * list gives an empty string.
     */
    private String getKnowledgeListStr(KnowledgeEnglishDirBean.DataBean bean) {
        StringBuilder builder = new StringBuilder();
        if (bean != null && bean.getNextDataList() != null) {
            for (int i = 0; i < bean.getNextDataList().size(); i++) {
                if (bean.getNextDataList().get(i).getType() != 1) {
                    if (builder.length() > 0) {
                        builder.append(",");
                    }
                    builder.append(bean.getNextDataList().get(i).getId());
                }
            }
        }
        return builder.toString();
    }

    @Override
    public void setTitleClick(int index, String title) {
        mUpdateTitleList = false;
        showWaitingDialog("加载中...");
        mSubjectViewModel.getPhaseKnowledgeDir();
    }
}
