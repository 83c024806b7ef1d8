/*
 * Shows one chapter's knowledge points as swipeable pages, one KnowledgeReviewPageFragment per
 * page, with a line indicator, or an EmptyView message when there is nothing to show. setData, or
 * the first-visible and resume hooks, ask the view model for the chapter's base info. The result
 * arrives through the LiveData observer registered in registViewModel. A result with the same
 * tutorial, chapter and page count as the last one refreshes the existing pages; any other result
 * rebuilds the pager. mTargetPosition tracks the selected page and backs the getters for the
 * current page's data.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.dortevio.conmonmodule.view.EmptyView;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseFragment;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.mvvm.bean.BookChapterBaseInfoBean;
import com.dortevio.knowledge.mvvm.view.adapter.KnowledgeReviewPageAdapter;
import com.dortevio.knowledge.mvvm.view.indicator.LinePageIndicator;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeRelationViewmodel;
import com.dortevio.pointline.bean.MainKnowledgeBean;
import com.dortevio.pointline.view.BasePointLineLayout;

import java.util.ArrayList;
import java.util.List;

public class MainRoomKnowledgeFragment extends LazyLoadBaseFragment<KnowledgeRelationViewmodel> {
    private LinePageIndicator mIndicator; //知识点指示器
    private ViewPager mViewPager; //知识分页显示
    private KnowledgeReviewPageAdapter mPageAdapter; //分页数据适配器
    private List<KnowledgeReviewPageFragment> mListFragment; //分页数据列表
    private TextView mTvKnowledgeHold;
    private EmptyView mEmptyKnowledge; //异常情况显示的页面
    private LinearLayout mLinearContent; //内容根布局
    private int mTotalPager; //知识点总页数
    private static final int PAGE_SIZE = 6; //分页大小最大6条
    private int mTotalKnowledgeSize; //总的知识点数量

    /**
     * Both ids start at -1, which fails the load check used throughout (tutorial > 0, and chapter
     * > 0 or < -2), so nothing is requested until real ids arrive.
     */
    private int mTutorialId = -1; //教材ID
    private int mChapterId = -1; //章节id
    /**
     * Index of the selected page; reset to 0 by setData and by every pager rebuild, and updated in
     * onPageSelected.
     */
    private int mTargetPosition;

    /**
     * Last result from the observer, kept only so the next result can be compared against it.
     */
    private BookChapterBaseInfoBean mBaseInfo;


    /**
     * 是否显示连接线
     */
    protected boolean mShowOrDismissLine = true;

    public static MainRoomKnowledgeFragment newInstance() {
        return new MainRoomKnowledgeFragment();
    }

    @Override
    protected KnowledgeRelationViewmodel createViewModel() {
        return getViewModel(KnowledgeRelationViewmodel.class);
    }

    @Override
    public void onFragmentFirstVisible() {
        setNeedUpdateData(false);
        // Loads only for a positive tutorial and a chapter id above 0 or below -2: tutorial 5 with
        // chapter -3 loads, while chapter -1, -2 or 0 does not.
        if (mTutorialId>0&&(mChapterId>0||mChapterId<-2)){
            showWaitingDialog();
            mViewModel.getBookChapterBaseInfo(mTutorialId,mChapterId);
        }else if (showEmptyView){
            setEmptyNoData();
        }
    }

    @Override
    public void onFragmentResume() {
        // Reloads on resume only when the update flag is set, and then only for ids that pass the
        // same check as the first-visible load.
        if (isNeedUpdateData()) {
            if (mTutorialId>0&&(mChapterId>0||mChapterId<-2)){
                showWaitingDialog();
                mViewModel.getBookChapterBaseInfo(mTutorialId,mChapterId);
            }
        }
    }

    @Override
    public void registViewModel() {
        mViewModel.getChapterBaseInfoMutableLiveData().observe(this,observerBaseInfo);

    }



    @Override
    public void onFragmentPause() {
        // Closes any long-click menu still open on a page so it does not outlive the pause.
        if (mListFragment != null && mListFragment.size() > 0) {
            for (int i = 0; i < mListFragment.size(); i++) {
                mListFragment.get(i).dismissLongClickMenu();
            }
        }
    }

    @Override
    public void setNeedUpdateData(boolean needUpdateData) {
        super.setNeedUpdateData(needUpdateData);
    }

    public void setData(int tutorialId,int chapterId){
        // Skips the request when the ids are unchanged, the chapter is loadable and no update is
        // pending. For example, a repeated setData(5, 12) does nothing, but setData(5, -1) still
        // runs because -1 fails the chapter check.
        if (mTutorialId == tutorialId && mChapterId == chapterId && ((mChapterId>0||mChapterId<-2))&&!isNeedUpdateData())
            return;
        mTutorialId = tutorialId;
        mChapterId = chapterId;
        mTargetPosition = 0;
        // Chapter -2 shows the empty message directly and makes no request.
        if (chapterId == -2) {
            setEmptyNoData();
        } else {
            // Before the view model exists, only the ids are stored; onFragmentFirstVisible later
            // loads them.
            if (mViewModel != null) {
                showWaitingDialog();
                // Clearing the flag stops onFragmentResume from sending the same request a second
                // time.
                setNeedUpdateData(false);
                mViewModel.getBookChapterBaseInfo(mTutorialId,mChapterId);
            }
        }

    }
    private BaseFragment.IOnBaseEventCallBack<Integer> mShortPathListener;
    private BaseFragment.IOnBaseEventCallBack<Integer> mIntelligentDiagnosisListener;
    private BasePointLineLayout.IOnPointClickListener<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> mPointClickListener;

    private boolean showEmptyView = false;

    /**
     * Uses the default no-content message with the plain error style (type 1) and no reload
     * action.
     */
    public void setEmptyNoData(){
        setEmptyNoData("这里没有学习内容，去看看其他内容吧");
    }

    public void setEmptyNoData(String message) {
        setEmptyNoData(message, 1, null);
    }

    /**
     * If the views are not bound yet, this only records the wish to show the empty state and
     * returns. Type 2 with a listener adds a reload action. The page list is cleared, but the
     * adapter keeps its fragments until the next rebuild or clearAdapterData.
     */
    public void setEmptyNoData(String message,int type, View.OnClickListener reloadListener) {
        if(mEmptyKnowledge==null){
            showEmptyView =true;
            return;
        }
        if (mListFragment != null) {
            mListFragment.clear();
        }
        mEmptyKnowledge.setVisibility(View.VISIBLE);
        mLinearContent.setVisibility(View.GONE);
        mTvKnowledgeHold.setVisibility(View.GONE);
        mEmptyKnowledge.setErrorUI(type, message);
        if(type == 2 && reloadListener!=null){
            mEmptyKnowledge.setReloadListener(reloadListener);
        }
    }
    /**
     * Needs the views from findViewById; it does not hide the hold text.
     */
    public void showContentView(){
        mEmptyKnowledge.setVisibility(View.GONE);
        mLinearContent.setVisibility(View.VISIBLE);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_knowledge_main_room;
    }

    @Override
    protected void findViewById(View rootView) {
        mIndicator = rootView.findViewById(R.id.view_pager_indicator);
        mViewPager = rootView.findViewById(R.id.viewpager_knowledge);
        mTvKnowledgeHold = rootView.findViewById(R.id.tv_knowledge_hold);
        mEmptyKnowledge = rootView.findViewById(R.id.empty_knowledge);
        mLinearContent = rootView.findViewById(R.id.ll_content_data);
        // The page list is created with the views, so it is non-null after binding.
        mListFragment = new ArrayList<>();

    }


    private Observer<BookChapterBaseInfoBean> observerBaseInfo = new Observer<BookChapterBaseInfoBean>() {
        @Override
        public void onChanged(BookChapterBaseInfoBean baseInfoBean) {
            cancelWaitingDialog();
            setNeedUpdateData(false);
            // A result with data counts as success; the screen count becomes the number of pages.
            if (baseInfoBean!=null&&baseInfoBean.getData()!=null){
                mTotalPager = baseInfoBean.getData().getScreenNum();
                // If the tutorial, chapter and screen count all match the previous result, the
                // pages are refreshed in place instead of recreated.
                if (mBaseInfo!=null&&mBaseInfo.getData()!=null
                &&mBaseInfo.getData().getTutorialId()==baseInfoBean.getData().getTutorialId()
                &&mBaseInfo.getData().getChapterId()==baseInfoBean.getData().getChapterId()
                &&mBaseInfo.getData().getScreenNum() == baseInfoBean.getData().getScreenNum()){
                    // The refresh fails when the page list no longer matches the count, for
                    // example after setEmptyNoData cleared it, and then a full rebuild runs.
                    if (!updatePageFragmentData(mTotalPager)){
                        mBaseInfo = baseInfoBean;
                        initViewPager();
                    }
                }else {
                    mBaseInfo = baseInfoBean;
                    initViewPager();
                }
                // The diagnosis listener receives 1 after a successful load and 0 after a failed
                // one.
                if (mIntelligentDiagnosisListener!=null){
                    mIntelligentDiagnosisListener.onEventCallBack(1);
                }
            }else {
                // Storing the failed result means the next successful result cannot match it, so
                // that result always rebuilds the pager.
                mBaseInfo = baseInfoBean;
                if (baseInfoBean != null)
                    if(!TextUtils.isEmpty(baseInfoBean.getCode())&&!TextUtils.isEmpty(baseInfoBean.getMsg())&&baseInfoBean.getCode().equals("100866")){
                        setEmptyNoData(baseInfoBean.getMsg(), 2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showWaitingDialog();
                                mViewModel.getBookChapterBaseInfo(mTutorialId,mChapterId);
                            }
                        });
                    }else{
                        setEmptyNoData(baseInfoBean.getMsg());
                    }
                else
                    setEmptyNoData();
                if (mIntelligentDiagnosisListener!=null){
                    mIntelligentDiagnosisListener.onEventCallBack(0);
                }
            }
        }
    };

    /**
     * 初始化分页列表
     */
    private void initViewPager() {
        // With zero pages the empty view shows, but an empty adapter is still installed below.
        if (mTotalPager <= 0) {
            setEmptyNoData();
        }else {
            showContentView();
        }


        // The indicator shows only when there is more than one page to swipe between.
        if (mTotalPager > 1) {
            mIndicator.setVisibility(View.VISIBLE);
        } else {
            mIndicator.setVisibility(View.GONE);
        }
        mShowOrDismissLine = false;
        KnowledgeReviewPageFragment pageFragment;
        if (mListFragment.size() > 0) {
            mListFragment.clear();
        }
        // Removes the old adapter's page fragments from the pager before the new adapter replaces
        // them.
        if (mPageAdapter != null) {
            mPageAdapter.clear(mViewPager);
        }
        for (int i = 0; i < mTotalPager; i++) {
            // Page i of mTotalPager receives the tutorial id, the chapter id and its own page
            // index.
            pageFragment = KnowledgeReviewPageFragment.newInstance(mTutorialId,mChapterId,i, true);
            // Any page can write into the shared hold text view; a null value clears the text but
            // leaves the view visible.
            pageFragment.setKnowledgeHoldListener(new IOnBaseEventCallBack<String>() {
                @Override
                public void onEventCallBack(String eventData) {
                    mTvKnowledgeHold.setVisibility(View.VISIBLE);
                    if (eventData != null)
                        mTvKnowledgeHold.setText(eventData);
                    else
                        mTvKnowledgeHold.setText("");
                }
            });
            // Each new page starts with page 0 as the current position, matching the item selected
            // below.
            pageFragment.setCurrentPosition(0);
            mListFragment.add(pageFragment);
        }
        mPageAdapter = new KnowledgeReviewPageAdapter(getChildFragmentManager(), mListFragment);
        mTargetPosition = 0;
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.setCurrentItem(0);
        // Keeps up to five pages on each side of the current one alive, so nearby pages are not
        // destroyed while swiping.
        mViewPager.setOffscreenPageLimit(5);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setCurrentItem(0);
        // The listener is set on the indicator, which is bound to the pager just above.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                // The short-path listener receives the page index if that page has a short path,
                // or -1 if not. Then every page is told which page is now current.
                mTargetPosition = i;
                if (mListFragment != null && mTargetPosition < mListFragment.size()) {
                    //获取判断是否有短路径
                    if (mShortPathListener != null){
                        boolean hasShortPath = mListFragment.get(mTargetPosition).getHasShortPath();
                        if (hasShortPath)
                            mShortPathListener.onEventCallBack(mTargetPosition);
                        else
                            mShortPathListener.onEventCallBack(-1);
                    }

                }
                if (mListFragment != null && mTargetPosition < mListFragment.size()) {
                    for (int k = 0; k < mListFragment.size(); k++) {
                        mListFragment.get(k).setCurrentPosition(mTargetPosition);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Returns the selected page's knowledge ids, or null when no page exists at mTargetPosition.
     */
    public ArrayList<String> getCurrentKnowledgeIds() {
        if (mTargetPosition >= 0 && mListFragment != null && mTargetPosition < mListFragment.size())
            return mListFragment.get(mTargetPosition).getKnowledgeIds();
        return null;
    }

    public List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> getCurrentKnowledgeList() {
        if (mTargetPosition >= 0 && mListFragment != null && mTargetPosition < mListFragment.size())
            return mListFragment.get(mTargetPosition).getKnowledgeList();
        return null;
    }

    public MainKnowledgeBean  getCurrentMainKnowledgeBean(){
        if (mTargetPosition >= 0 && mListFragment != null && mTargetPosition < mListFragment.size())
            return mListFragment.get(mTargetPosition).getMainKnowledgeBean();
        return null;
    }

    /**
     * Removes the page fragments from the pager but leaves mListFragment untouched.
     */
    public void clearAdapterData() {
        if (mPageAdapter != null && mViewPager != null)
            mPageAdapter.clear(mViewPager);
    }

    /**
     * Resets each page's data while keeping the pages and the adapter in place.
     */
    public void clearKnowledgeData() {
        if (mListFragment != null && mListFragment.size() > 0) {
            for (int i = 0; i < mListFragment.size(); i++) {
                mListFragment.get(i).resetMainData();
            }
        }
    }

    /**
     * The parameter shadows the field. It returns true and calls updateData on each page only when
     * the list is non-empty and its size equals the page count.
     */
    private boolean updatePageFragmentData(int mTotalPager) {
        if (mListFragment != null && mListFragment.size() == mTotalPager && mListFragment.size() > 0) {
            for (int i = 0; i < mListFragment.size(); i++) {
                mListFragment.get(i).updateData();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false whenever no short-path listener is registered, even if the selected page has a
     * short path.
     */
    public boolean getHasShortPath() {
        if (mListFragment != null && mTargetPosition < mListFragment.size() && mShortPathListener != null) {
            //获取判断是否有短路径
            boolean hasShortPath = mListFragment.get(mTargetPosition).getHasShortPath();
            return hasShortPath;
        } else
            return false;
    }


    //设置知识点的点击监听事件
    public void setPointClickListener(BasePointLineLayout.IOnPointClickListener<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> pointClickListener) {
        mPointClickListener = pointClickListener;
    }

    /**
     * The listener receives a page index when the newly selected page has a short path, or -1 when
     * it does not.
     */
    public void setOnShortPathListener(IOnBaseEventCallBack<Integer> baseEventCallBack) {
        mShortPathListener = baseEventCallBack;
    }

    /**
     * The listener receives 1 after a successful chapter load and 0 after a failed or empty one.
     */
    public void setOnIntelligentDiagnosisListener(IOnBaseEventCallBack<Integer> baseEventCallBack){
        mIntelligentDiagnosisListener = baseEventCallBack;
    }
}
