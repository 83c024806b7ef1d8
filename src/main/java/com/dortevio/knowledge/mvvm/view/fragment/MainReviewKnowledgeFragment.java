/*
 * Shows one chapter's knowledge points as a paged review, with one child page fragment per screen.
 * A load starts from setData, onFragmentFirstVisible or onFragmentResume, which ask the view model
 * for the chapter's base info. observerBaseInfo, registered in registViewModel, then either
 * rebuilds the ViewPager, refreshes the existing pages in place, or shows the empty view.
 * mTargetPosition follows the selected page, and the getters for the current knowledge ids, list
 * and bean read from that page. The host receives short-path, diagnosis and point-click events
 * through listeners set on this fragment.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.view.EmptyView;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseFragment;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.constant.Constants;
import com.dortevio.knowledge.mvvm.bean.BookChapterBaseInfoBean;
import com.dortevio.knowledge.mvvm.bean.KnowledgeDetailData;
import com.dortevio.knowledge.mvvm.view.KnowledgeDetailActivity;
import com.dortevio.knowledge.mvvm.view.adapter.KnowledgeReviewPageAdapter;
import com.dortevio.knowledge.mvvm.view.indicator.LinePageIndicator;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeRelationViewmodel;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.util.KnowledgeJumpAppUtils;
import com.dortevio.pointline.bean.MainKnowledgeBean;
import com.dortevio.pointline.view.BasePointLineLayout;

import java.util.ArrayList;
import java.util.List;

public class MainReviewKnowledgeFragment extends LazyLoadBaseFragment<KnowledgeRelationViewmodel> {

    private LinePageIndicator mIndicator;
    private ViewPager mViewPager;
    /**
     * -1 means no ids have been set yet. A request is only sent when the tutorial id is above 0
     * and the chapter id is above 0 or below -2, so -1 and 0 never load.
     */
    private int mTutorialId = -1;
    private int mChapterId = -1;
    /**
     * Reset to false every time initViewPager rebuilds the pages.
     */
    protected boolean mShowOrDismissLine = true;
    private KnowledgeReviewPageAdapter mPageAdapter;

    private static final int PAGE_SIZE = 6;
    private int mTotalKnowledgeSize; //知识点总数
    private int mTotalPager; //总页数

    private TextView mTvKnowledgeHold;
    private EmptyView mEmptyKnowledge;
    private LinearLayout mLinearContent;

    private BookChapterBaseInfoBean mBaseInfo;
    /**
     * Holds one page per screen, and its index equals the pager position. It is created in
     * findViewById, so it is null until the views are bound.
     */
    private List<KnowledgeReviewPageFragment> mListFragment;
    private int mTargetPosition; //目前屏幕位置
    private BaseFragment.IOnBaseEventCallBack<Integer> mShortPathListener;
    private BaseFragment.IOnBaseEventCallBack<Integer> mIntelligentDiagnosisListener;
    private BasePointLineLayout.IOnPointClickListener<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> mPointClickListener;
    /**
     * Remembers an empty-state request that arrived before the views existed, so
     * onFragmentFirstVisible can apply it later.
     */
    private boolean showEmptyView = false;

    public static MainReviewKnowledgeFragment newInstance() {
        return new MainReviewKnowledgeFragment();
    }

    public void setData(int tutorialId, int chapterId) {
        // Skips the call when the ids are unchanged, the chapter is loadable and no update is
        // pending. Example: setData(5, 3) called twice returns early the second time. With chapter
        // -1 it never returns early.
        if(mTutorialId == tutorialId && mChapterId == chapterId && (mChapterId > 0 || mChapterId < -2)
                && !isNeedUpdateData()) {
            return;
        }

        mTutorialId = tutorialId;
        mChapterId = chapterId;

        // A new chapter always starts on the first page.
        mTargetPosition = 0;

        // The chapter id is stored as a string, so -2 is saved as "-2".
        MMKVUtils.put("SYNC_TASK_CHAPTER_ID", mChapterId+"");
        // Chapter -2 shows the empty view without making any request.
        if(mChapterId == -2) {
            setEmptyNoData();
        } else if(mViewModel != null) {
            showWaitingDialog();
            setNeedUpdateData(false);
            mViewModel.getBookChapterBaseInfo(mTutorialId, mChapterId);
        }
    }

    /**
     * Default message, empty type 1, with no reload action.
     */
    public void setEmptyNoData() {
        setEmptyNoData("\u8fd9\u91cc\u6ca1\u6709\u5b66\u4e60\u5185\u5bb9\uff0c\u53bb\u770b\u770b\u5176\u4ed6\u5185\u5bb9\u5427");
    }

    public void setEmptyNoData(String msg) {
        setEmptyNoData(msg, 1, null);
    }

    public void setEmptyNoData(String msg, int emptyType, View.OnClickListener reloadListener) {
        // Before the views are bound, only the flag is set and nothing is shown.
        if(mEmptyKnowledge == null) {
            showEmptyView = true;
            return;
        }
        if(mListFragment != null) {
            // Only the page list is emptied here; the adapter is left as it is. Because the list
            // is now empty, a later matching response fails updatePageFragmentData and rebuilds
            // the pager.
            mListFragment.clear();
        }
        mEmptyKnowledge.setVisibility(View.VISIBLE);
        mLinearContent.setVisibility(View.GONE);
        mTvKnowledgeHold.setVisibility(View.GONE);
        mEmptyKnowledge.setErrorUI(emptyType, msg);
        // The reload listener is only attached for empty type 2.
        if(emptyType == 2 && reloadListener != null) {
            mEmptyKnowledge.setReloadListener(reloadListener);
        }
    }

    /**
     * Handles every chapter info response. The pages are refreshed in place only when the
     * tutorial, chapter and screen count all match the previous mBaseInfo and the page count is
     * unchanged; otherwise the pager is rebuilt. Example: the previous response had 3 screens and
     * 3 pages exist, and the new one has the same ids and 3 screens, so updateData runs on each
     * page and the current position is kept. When the refresh succeeds, mBaseInfo keeps the
     * earlier object.
     */
    private Observer<BookChapterBaseInfoBean> observerBaseInfo = new Observer<BookChapterBaseInfoBean>() {
        @Override
        public void onChanged(BookChapterBaseInfoBean baseInfo) {
            cancelWaitingDialog();
            setNeedUpdateData(false);
            if (baseInfo != null && baseInfo.getData() != null) {
                mTotalPager = baseInfo.getData().getScreenNum();
                if (mBaseInfo != null && mBaseInfo.getData() != null
                        && mBaseInfo.getData().getTutorialId() == baseInfo.getData().getTutorialId()
                        && mBaseInfo.getData().getChapterId() == baseInfo.getData().getChapterId()
                        && mBaseInfo.getData().getScreenNum() == baseInfo.getData().getScreenNum()) {
                    if(!updatePageFragmentData(mTotalPager)) {
                        mBaseInfo = baseInfo;
                        initViewPager();
                    }
                } else {
                    mBaseInfo = baseInfo;
                    initViewPager();
                }
                // The diagnosis listener receives 1 when data arrived and 0 on failure.
                if (mIntelligentDiagnosisListener != null) {
                    mIntelligentDiagnosisListener.onEventCallBack(1);
                }
            } else {
                // Even a null or data-less result is stored, so the next good response can never
                // match it and always triggers a rebuild.
                mBaseInfo = baseInfo;
                if(baseInfo != null) {
                    // This particular code with a non-empty message gives a type 2 empty view. Its
                    // retry button asks again for the same tutorial and chapter.
                    if(!TextUtils.isEmpty(baseInfo.getCode()) && !TextUtils.isEmpty(baseInfo.getMsg())
                            && baseInfo.getCode().equals("100866")){
                        setEmptyNoData(baseInfo.getMsg(), 2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showWaitingDialog();
                                mViewModel.getBookChapterBaseInfo(mTutorialId, mChapterId);
                            }
                        });
                    } else {
                        setEmptyNoData(baseInfo.getMsg());
                    }
                } else {
                    setEmptyNoData();
                }
                if (mIntelligentDiagnosisListener != null) {
                    mIntelligentDiagnosisListener.onEventCallBack(0);
                }
            }
        }
    };

    /**
     * The hold tip is left as it is; it only appears when a page reports a tip.
     */
    public void showContentView() {
        mEmptyKnowledge.setVisibility(View.GONE);
        mLinearContent.setVisibility(View.VISIBLE);
    }

    @Override
    protected KnowledgeRelationViewmodel createViewModel() {
        return getViewModel(KnowledgeRelationViewmodel.class);
    }

    @Override
    public void onFragmentFirstVisible() {
        // The update flag is cleared before deciding, so a later onFragmentResume does not load a
        // second time.
        setNeedUpdateData(false);
        if(mTutorialId > 0 && (mChapterId > 0 || mChapterId < -2 )) {
            showWaitingDialog();
            mViewModel.getBookChapterBaseInfo(mTutorialId, mChapterId);
        } else if(showEmptyView) {
            // Applies an empty state that was requested before the views existed.
            setEmptyNoData();
        }
    }

    @Override
    public void onFragmentResume() {
        // Reloads on resume only when an update was flagged and the ids are loadable.
        if(isNeedUpdateData() && mTutorialId > 0 && (mChapterId > 0|| mChapterId < - 2)) {
            showWaitingDialog();
            mViewModel.getBookChapterBaseInfo(mTutorialId, mChapterId);
        }
    }

    @Override
    public void registViewModel() {
        // The observer is tied to this fragment's lifecycle.
        mViewModel.getChapterBaseInfoMutableLiveData().observe(this, observerBaseInfo);
    }

    @Override
    public void onFragmentPause() {
        // Closes the long-press menu on every page when this fragment pauses.
        if(mListFragment != null && mListFragment.size() > 0) {
            for (int i = 0 ;i < mListFragment.size(); i++) {
                mListFragment.get(i).dismissLongClickMenu();
            }
        }
    }

    @Override
    public void setNeedUpdateData(boolean needUpdate) {
        super.setNeedUpdateData(needUpdate);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_knowledge_main_review;
    }

    @Override
    protected void findViewById(View rootView) {
        mIndicator = (LinePageIndicator) rootView.findViewById(R.id.view_pager_indicator);
        mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager_knowledge);
        mTvKnowledgeHold = (TextView) rootView.findViewById(R.id.tv_knowledge_hold);
        mEmptyKnowledge = (EmptyView) rootView.findViewById(R.id.empty_knowledge);
        mLinearContent = (LinearLayout) rootView.findViewById(R.id.ll_content_data);
        // The list is created here, so setEmptyNoData and initViewPager depend on this having run
        // first.
        mListFragment = new ArrayList<KnowledgeReviewPageFragment>();
    }

    /**
     * Rebuilds every page from mTotalPager. When there are 0 or fewer screens, the empty view is
     * shown, the loop makes no pages and the adapter gets an empty list. The indicator is shown
     * only when there is more than one screen.
     */
    private void initViewPager() {
        if(mTotalPager <= 0) {
            setEmptyNoData();
        } else {
            showContentView();
        }

        if (mTotalPager> 1) {
            mIndicator.setVisibility(View.VISIBLE);
        } else {
            mIndicator.setVisibility(View.GONE);
        }

        mShowOrDismissLine = false;
        if (mListFragment.size() > 0) {
            mListFragment.clear();
        }

        if(mPageAdapter != null) {
            // The old adapter is cleared against the pager before the new pages are created and
            // set.
            mPageAdapter.clear(mViewPager);
        }

        for (int i = 0; i < mTotalPager; i++) {
            KnowledgeReviewPageFragment fragment = KnowledgeReviewPageFragment
                    .newInstance(mTutorialId, mChapterId, i);
            fragment.setPointClickListener(new BasePointLineLayout.IOnPointClickListener<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean>() {
                @Override
                public void onClickCallback(MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean knowledgeBean, View view) {
                    // A positive jump type opens an outside app, passing the book name stored in
                    // MMKV, which defaults to an empty string. Otherwise the detail screen opens.
                    // The outer point listener is only told about the detail case.
                    if(knowledgeBean.getJumpAppType() > 0){
                        String bookName = (String) MMKVUtils.get("TASK_CLOCK_BOOK_NAME","");
                        KnowledgeJumpAppUtils.getInstance().knowledgeJumpApp(getContext(),
                                knowledgeBean.getJumpApp(),bookName);
                    }else {
                        KnowledgeDetailData detailData = new KnowledgeDetailData();
                        detailData.setmBookId(String.valueOf(mTutorialId));
                        detailData.setmKnowledgeId(String.valueOf(knowledgeBean.getKnowledgeId()));
                        detailData.setChapterId(String.valueOf(mChapterId));
                        detailData.setSubjecId(NetworkEnvironment.getSubjectId());
                        // The static jump source is set before the activity starts.
                        Constants.jumpFrom = "relation";
                        KnowledgeDetailActivity.start(getContext(), detailData);
                        if(mPointClickListener != null) {
                            mPointClickListener.onClickCallback(knowledgeBean, view);
                        }
                    }
                }
            });
            fragment.setKnowledgeHoldListener(new BaseFragment.IOnBaseEventCallBack<String>() {
                @Override
                public void onEventCallBack(String tips) {
                    // A tip from any page makes the shared hold text visible; a null tip shows
                    // empty text.
                    mTvKnowledgeHold.setVisibility(View.VISIBLE);
                    if (tips != null) {
                        mTvKnowledgeHold.setText(tips);
                    } else {
                        mTvKnowledgeHold.setText("");
                    }
                }
            });

            fragment.setOnShortPathListener(new BaseFragment.IOnBaseEventCallBack2<Integer, Boolean>() {
                @Override
                public void onEventCallBack(Integer position, Boolean isPath) {
                    // Only events from the selected page are passed on: its own position when it
                    // has a path, otherwise -1. Example: if page 2 is selected, a true event from
                    // page 2 sends 2, and any event from page 1 is ignored.
                    if (mShortPathListener != null && position != null && position == mTargetPosition) {
                        if (isPath != null && isPath) {
                            mShortPathListener.onEventCallBack(position);
                        } else {
                            mShortPathListener.onEventCallBack(-1);
                        }
                    }
                }
            });
            // Every page starts with page 0 as current, and onPageSelected updates them later.
            fragment.setCurrentPosition(0);

            mListFragment.add(fragment);
        }
        mPageAdapter = new KnowledgeReviewPageAdapter(getChildFragmentManager(), mListFragment);
        mTargetPosition = 0;
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.setCurrentItem(0);
        // Keeps up to 5 pages on each side of the current one alive, so most chapters keep all
        // their pages.
        mViewPager.setOffscreenPageLimit(5);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setCurrentItem(0);
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Records the new page, reports its short-path state in the same 2 or -1 way as
                // above, and then tells every page which position is now selected.
                mTargetPosition = position;
                if (mListFragment != null && mTargetPosition < mListFragment.size() && mShortPathListener != null) {
                    boolean hasPath = mListFragment.get(mTargetPosition).getHasShortPath();
                    if (hasPath) {
                        mShortPathListener.onEventCallBack(mTargetPosition);
                    } else {
                        mShortPathListener.onEventCallBack(-1);
                    }
                }

                if (mListFragment != null && mTargetPosition < mListFragment.size()) {
                    for (int i = 0; i < mListFragment.size(); i++) {
                        mListFragment.get(i).setCurrentPosition(mTargetPosition);
                    }
                }

            }


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public ArrayList<String> getCurrentKnowledgeIds() {
        // Returns null when the position is out of range or the views were never bound; the next
        // two getters do the same.
        if (mTargetPosition < 0 || mListFragment == null || mTargetPosition >= mListFragment.size()) {
            return null;
        }
        return mListFragment.get(mTargetPosition).getKnowledgeIds();
    }

    public List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> getCurrentKnowledgeList() {
        if (mTargetPosition < 0 || mListFragment == null || mTargetPosition >= mListFragment.size()) {
            return null;
        }
        return mListFragment.get(mTargetPosition).getKnowledgeList();
    }

    public MainKnowledgeBean getCurrentMainKnowledgeBean() {
        if (mTargetPosition < 0 || mListFragment == null || mTargetPosition >= mListFragment.size()) {
            return null;
        }
        return mListFragment.get(mTargetPosition).getMainKnowledgeBean();
    }

    public void clearAdapterData() {
        // Clears the adapter but keeps the page list and mTargetPosition.
        if(mPageAdapter != null && mViewPager != null) {
            mPageAdapter.clear(mViewPager);
        }
    }

    public void clearKnowledgeData() {
        // Resets each page's data but keeps the pages and the adapter.
        if (mListFragment != null && mListFragment.size() > 0) {
            for (int i = 0; i < mListFragment.size(); i++) {
                mListFragment.get(i).resetMainData();
            }
        }
    }

    private boolean updatePageFragmentData(int pageNum) {
        // Returns true only when the page count equals pageNum and is not zero, after calling
        // updateData on each page. The caller rebuilds the pager when this returns false.
        if (mListFragment != null && mListFragment.size() == pageNum && mListFragment.size() > 0 ) {
            for (int i = 0; i < mListFragment.size(); i++) {
                mListFragment.get(i).updateData();
            }
            return true;
        }
        return false;
    }

    /**
     * 得到当前页面是否有最短路径信息
     */
    public boolean getHasShortPath() {
        // Returns false whenever no short-path listener is set, even if the current page has a
        // path.
        if (mListFragment != null && mTargetPosition < mListFragment.size() && mShortPathListener != null) {
            boolean hasPath = mListFragment.get(mTargetPosition).getHasShortPath();
            return hasPath;
        }
        return false;
    }

    public void setPointClickListener(BasePointLineLayout.IOnPointClickListener<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> listener) {
        mPointClickListener = listener;
    }

    public void setOnShortPathListener(BaseFragment.IOnBaseEventCallBack<Integer> l) {
        mShortPathListener = l;
    }

    /**
     * Called with 1 after data loads, and with 0 on an empty or failed response.
     */
    public void setOnIntelligentDiagnosisListener(BaseFragment.IOnBaseEventCallBack<Integer> l) {
        mIntelligentDiagnosisListener = l;
    }

}
