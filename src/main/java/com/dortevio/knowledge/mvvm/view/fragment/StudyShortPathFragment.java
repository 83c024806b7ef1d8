/*
 * Shows a lazily loaded learning path of knowledge points for a tutorial and chapter in a
 * three-column grid. Ids come either from arguments or from setChapterAndTutorialId, which can
 * also set the page and re-query the view model. The view model's short-path LiveData drives an
 * observer that either fills ShortPathAdapter or shows an empty message, and it caches a
 * comma-joined id string that getKnowledgeIdsString returns. Listeners given by the host before
 * the views exist are stored and applied when the adapter is created.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.mvvm.bean.StudyShortPathBean;
import com.dortevio.knowledge.mvvm.view.adapter.ShortPathAdapter;
import com.dortevio.knowledge.mvvm.view.adapter.ShortPathNewAdapter;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeRelationViewmodel;
import com.dortevio.knowledge.network.NetworkEnvironment;

import java.util.List;

public class StudyShortPathFragment extends LazyLoadBaseFragment<KnowledgeRelationViewmodel> {

    public static final String TAG_TUTORIAL_ID = "TAG_TUTORIAL_ID";
    public static final String TAG_CHAPTER_ID = "TAG_CHAPTER_ID";

    private Context mContext;

    private RecyclerView mRecycler;
    private ShortPathNewAdapter mAdapter;
    private ShortPathAdapter mMiddleAdapter;
    private ShortPathNewAdapter.IOnShortPathItemListener mItemListener;
    private ShortPathAdapter.IOnShortPathItemListener mMiddleItemListener;
    private LinearLayout mRootView;

    /**
     * A chapter id greater than zero serves as the sign that ids are known; it gates both reading
     * the arguments and issuing the request.
     */
    private int mTutorialId, mChapterId;
    private String mKids;

    /**
     * Page numbers start at 1; values below 1 are clamped up.
     */
    private int mCurrentPage = 1;
    private boolean isNeedLearningGuide = false;

    public static StudyShortPathFragment newInstance(int tutorialId, int chapterId) {
        StudyShortPathFragment fragment = new StudyShortPathFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TAG_TUTORIAL_ID, tutorialId);
        bundle.putInt(TAG_CHAPTER_ID, chapterId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * May be called before first visibility. In that case no request is made while mViewModel is
     * null, and these ids take precedence over the arguments because a positive chapter id skips
     * reading them. For example, currentPage 0 becomes 1.
     */
    public void setChapterAndTutorialId(int tutorialId, int chapterId, int currentPage) {
        mChapterId = chapterId;
        mTutorialId = tutorialId;
        mCurrentPage = currentPage < 1 ? 1 : currentPage;
        if (mViewModel != null) {
            mViewModel.getUserShortPathInfo(mTutorialId, mChapterId, mCurrentPage);
        }
    }

    @Override
    protected KnowledgeRelationViewmodel createViewModel() {
        return getViewModel(KnowledgeRelationViewmodel.class);
    }

    @Override
    public void onFragmentFirstVisible() {
        mContext = getContext();

        // The guide flag is set only for subject id 2 combined with a XueDuan value of 2, and it
        // is passed to the adapter with each data set.
        if (NetworkEnvironment.getSubjectId() == 2 && KnowledgeApplication.getApplication().getXueDuan() == 2) {
            isNeedLearningGuide = true;
        }

        // Argument ids are used only when setChapterAndTutorialId has not already supplied a
        // positive chapter id.
        if (getArguments() != null && mChapterId <= 0) {
            mTutorialId = getArguments().getInt(TAG_TUTORIAL_ID);
            mChapterId = getArguments().getInt(TAG_CHAPTER_ID);
        }

        mRootView.setBackgroundResource(R.drawable.bg_main_second);
        // Starts with null data and picks up any middle listener stored earlier by
        // setKnowledgeMiddleItemListener.
        mMiddleAdapter = new ShortPathAdapter(mContext, null);
        mMiddleAdapter.setItemListener(mMiddleItemListener);

        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);

        mRecycler.setLayoutManager(layoutManager);
        mRecycler.setAdapter(mMiddleAdapter);


        // With no positive chapter id no request is made, so the grid stays empty until ids are
        // supplied.
        if(mChapterId > 0){
            mViewModel.getUserShortPathInfo(mTutorialId, mChapterId, mCurrentPage);
        }

    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void registViewModel() {
        mViewModel.getShortPathMutableLiveData().observe(this, observer);
    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_study_short_path_base;
    }

    @Override
    protected void findViewById(View view) {
        mRecycler = view.findViewById(R.id.recycler_view_test);
        mRootView = view.findViewById(R.id.study_path_base_root);
    }

    public String getKnowledgeIdsString() {
        return mKids;
    }

    /**
     * A non-empty knowledge list shows the grid and refreshes mKids. An empty list clears mKids
     * and shows the empty message. A null bean or null data shows the empty message but leaves
     * mKids at its previous value.
     */
    private Observer<StudyShortPathBean> observer = new Observer<StudyShortPathBean>() {
        @Override
        public void onChanged(StudyShortPathBean dataBean) {
            if (dataBean != null && dataBean.getData() != null) {
                if (dataBean.getData().getKnowledgeList() != null && dataBean.getData().getKnowledgeList().size() > 0) {
                    mRecycler.setVisibility(View.VISIBLE);
                    setEmptyVisible(false, "");
                    mMiddleAdapter.setData(dataBean.getData().getKnowledgeList(), isNeedLearningGuide);
                    mKids = getKnowledgeIdsStringByList(dataBean.getData().getKnowledgeList());
                } else {
                    mKids = "";
                    mRecycler.setVisibility(View.GONE);
                    setEmptyVisible(true, "暂无学习路径哦");
                }
            } else {
                mRecycler.setVisibility(View.GONE);
                setEmptyVisible(true, "暂无学习路径哦");
            }
        }
    };

    /**
     * Joins every positive knowledge id with commas and drops the trailing comma. For ids 12, 0
     * and 34 the builder holds "12,34,", which yields "12,34". If no id is positive, the length
     * minus one is -1, so an empty string is returned.
     */
    private String getKnowledgeIdsStringByList(List<StudyShortPathBean.DataBean.KnowledgeListBean> list) {
        StringBuilder builder = new StringBuilder();

        for (StudyShortPathBean.DataBean.KnowledgeListBean bean : list) {
            if (bean.getKnowledgeId() > 0) {
                builder.append(bean.getKnowledgeId());
                builder.append(",");
            }
        }
        String res = builder.toString();
        int size = res.length() - 1;
        if (size > 0) res = res.substring(0, size);
        return res;
    }


    public void setKnowledgeItemListener(ShortPathNewAdapter.IOnShortPathItemListener listener) {
        mItemListener = listener;
        if (mAdapter != null) {
            mAdapter.setItemListener(mItemListener);
        }
    }

    /**
     * Stores the listener so that onFragmentFirstVisible can apply it later, and applies it at
     * once if the adapter already exists.
     */
    public void setKnowledgeMiddleItemListener(ShortPathAdapter.IOnShortPathItemListener listener) {
        mMiddleItemListener = listener;
        if (mMiddleAdapter != null) {
            mMiddleAdapter.setItemListener(mMiddleItemListener);
        }
    }

}
