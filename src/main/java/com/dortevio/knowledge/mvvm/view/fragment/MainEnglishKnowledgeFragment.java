/*
 * Shows one chapter's knowledge points as a set of swipeable pages. setData or the lifecycle
 * callbacks ask the view model for the chapter's base info, and observerBaseInfo receives the
 * reply. From the reply's screen count it either refreshes the existing page fragments in place or
 * rebuilds the ViewPager with one KnowledgeEngPageFragment per page. Page callbacks for point
 * clicks, hold text and short-path state flow back through this fragment to the listeners set by
 * the host, and mTargetPosition tracks the selected page for the getters. The views must be bound
 * by findViewById before any empty or content state can be shown.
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
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.constant.Constants;
import com.dortevio.knowledge.mvvm.bean.BookChapterBaseInfoBean;
import com.dortevio.knowledge.mvvm.bean.KnowledgeDetailData;
import com.dortevio.knowledge.mvvm.view.KnowledgeDetailActivity;
import com.dortevio.knowledge.mvvm.view.adapter.KnowledgeEngPageAdapter;
import com.dortevio.knowledge.mvvm.view.indicator.LinePageIndicator;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeRelationViewmodel;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.util.KnowledgeJumpAppUtils;
import com.dortevio.pointline.bean.MainKnowledgeBean;
import com.dortevio.pointline.view.BasePointLineLayout;

import java.util.ArrayList;
import java.util.List;

public class MainEnglishKnowledgeFragment extends LazyLoadBaseFragment<KnowledgeRelationViewmodel> {

    /**
     * Both ids start at -1, so the first setData call always counts as a change; a chapter id of
     * -2 means there is nothing to show.
     */
    private int mTutorialId = -1;
    private int mChapterId = -1;

    private static final int PAGE_SIZE = 6;
    /**
     * The page count, taken from the response's screen number; zero or less leads to the empty
     * view.
     */
    private int mTotalPager;
    /**
     * Index of the selected page; each getCurrent method and the short-path filter use it.
     */
    private int mTargetPosition;
    private int mTotalKnowledgeSize;


    private ViewPager mViewPager;
    private List<KnowledgeEngPageFragment> mListFragment;
    private LinePageIndicator mIndicator;
    private TextView mTvKnowledgeHold;
    private EmptyView mEmptyKnowledge;
    private LinearLayout mLinearContent;


    protected boolean mShowOrDismissLine = true;

    /**
     * The last response. Its tutorial, chapter and screen count are compared with the next
     * response to decide between refreshing the pages in place and rebuilding them.
     */
    private BookChapterBaseInfoBean mBaseInfo;
    private KnowledgeEngPageAdapter mPageAdapter;
    private BasePointLineLayout.IOnPointClickListener<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> mPointClickListener;
    private IOnBaseEventCallBack<Integer> mShortPathListener;
    private IOnBaseEventCallBack<Integer> mIntelligentDiagnosisListener;


    private Observer<BookChapterBaseInfoBean> observerBaseInfo = new Observer<BookChapterBaseInfoBean>() {
        @Override
        public void onChanged(BookChapterBaseInfoBean bookChapterBaseInfoBean) {
            // Each response clears the loading dialog and the pending-refresh flag, whether or not
            // it carries data.
            cancelWaitingDialog();
            setNeedUpdateData(false);
            if (null != bookChapterBaseInfoBean && null != bookChapterBaseInfoBean.getData()) {
                mTotalPager = bookChapterBaseInfoBean.getData().getScreenNum();

                // The pages are refreshed in place only when the tutorial, chapter and page count
                // all match the previous response. If the page list no longer has that many
                // entries, for example after setEmptyNoData cleared it, updatePageFragmentData
                // returns false and the pager is rebuilt.
                if (null != mBaseInfo && null != mBaseInfo.getData()
                        && mBaseInfo.getData().getTutorialId() == bookChapterBaseInfoBean.getData().getTutorialId()
                        && mBaseInfo.getData().getChapterId() == bookChapterBaseInfoBean.getData().getChapterId()
                        && mBaseInfo.getData().getScreenNum() == bookChapterBaseInfoBean.getData().getScreenNum()) {
                    if (!updatePageFragmentData(mTotalPager)) {
                        mBaseInfo = bookChapterBaseInfoBean;
                        initViewPager();
                    }
                } else {
                    mBaseInfo = bookChapterBaseInfoBean;
                    initViewPager();
                }
                // The diagnosis listener receives 1 after a usable response and 0 in the failure
                // branch below.
                if (mIntelligentDiagnosisListener != null) {
                    mIntelligentDiagnosisListener.onEventCallBack(1);
                }
            } else {
                // A failed response replaces mBaseInfo, so the next good response always takes the
                // rebuild path.
                mBaseInfo = bookChapterBaseInfoBean;

                if (null != bookChapterBaseInfoBean) {
                    // Only this one response code gets the type-2 empty view with a reload button,
                    // which re-requests the same tutorial and chapter. Any other failure shows the
                    // server message with the plain empty view.
                    if (!TextUtils.isEmpty(bookChapterBaseInfoBean.getCode()) && !TextUtils.isEmpty(bookChapterBaseInfoBean.getMsg())
                            && bookChapterBaseInfoBean.getCode().equals("100866")) {
                        setEmptyNoData(bookChapterBaseInfoBean.getMsg(), 2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showWaitingDialog();
                                mViewModel.getBookChapterBaseInfo(mTutorialId, mChapterId);

                            }
                        });
                    } else {
                        setEmptyNoData(bookChapterBaseInfoBean.getMsg());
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

    public static MainEnglishKnowledgeFragment newInstance() {
        return new MainEnglishKnowledgeFragment();
    }

    public void setData(int tutorialId, int chapterId) {

        // The third test reads the previous chapter id before it is overwritten, so if the last
        // chapter id was in -2..0 every call reloads, even with the same arguments.
        if (mTutorialId != tutorialId
                || mChapterId != chapterId
                || mChapterId <= 0 && mChapterId >= -2
                || isNeedUpdateData()) {
            this.mTutorialId = tutorialId;
            this.mChapterId = chapterId;
            this.mTargetPosition = 0;
            // Chapter -2 shows the empty view at once and sends no request.
            if (chapterId == -2) {
                setEmptyNoData();
                return;
            }

            // Without a view model the new ids are stored anyway, and onFragmentFirstVisible
            // requests them later.
            if (null != mViewModel) {
                showWaitingDialog();
                setNeedUpdateData(false);
                mViewModel.getBookChapterBaseInfo(mTutorialId, mChapterId);
            }
        }
    }

    public void setEmptyNoData() {
        setEmptyNoData("这里没有学习内容，去看看其他内容吧");
    }


    public void setEmptyNoData(String msg) {
        setEmptyNoData(msg, 1, null);

    }


    /**
     * Returns early before the views are bound. Clearing the page list makes the current-page
     * getters return null until the next rebuild. The reload listener is set only for type 2.
     */
    public void setEmptyNoData(String msg, int emptyViewType, View.OnClickListener reloadListener) {
        if (mEmptyKnowledge == null) {
            return;
        }

        if (null != mListFragment) {
            mListFragment.clear();
        }

        mEmptyKnowledge.setVisibility(View.VISIBLE);
        mLinearContent.setVisibility(View.GONE);
        mTvKnowledgeHold.setVisibility(View.GONE);
        mEmptyKnowledge.setErrorUI(emptyViewType, msg);

        if (emptyViewType == 2 && reloadListener != null) {
            mEmptyKnowledge.setReloadListener(reloadListener);
        }

    }

    /**
     * Leaves the hold text unchanged; it becomes visible only when a page reports hold text.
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
        setNeedUpdateData(false);
        // Chapter ids -2..0 are never requested, so -1 (unset), 0 and -2 leave the screen as it
        // is.
        if (mTutorialId > 0 && (mChapterId > 0 || mChapterId < -2)) {
            showWaitingDialog();
            mViewModel.getBookChapterBaseInfo(mTutorialId, mChapterId);
        }
    }

    @Override
    public void onFragmentResume() {
        // Reloads only when a refresh was flagged while the fragment was away. The same id range
        // rule as the first-visible load applies.
        if (isNeedUpdateData()) {
            if (mTutorialId > 0 && (mChapterId > 0 || mChapterId < -2)) {
                showWaitingDialog();
                mViewModel.getBookChapterBaseInfo(mTutorialId, mChapterId);
            }
        }

    }

    @Override
    public void registViewModel() {
        mViewModel.getChapterBaseInfoMutableLiveData().observe(MainEnglishKnowledgeFragment.this, observerBaseInfo);
    }

    @Override
    public void onFragmentPause() {
        if (null != mListFragment && mListFragment.size() > 0) {
            for (int i = 0; i < mListFragment.size(); i++) {
                mListFragment.get(i).dismissLongClickMenu();
            }
        }
    }

    @Override
    public void setNeedUpdateData(boolean needUpdateData) {
        super.setNeedUpdateData(needUpdateData);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_knowledge_main_english;
    }

    @Override
    protected void findViewById(View rootView) {
        mIndicator = (LinePageIndicator) rootView.findViewById(R.id.view_pager_indicator);
        mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager_knowledge);
        mTvKnowledgeHold = rootView.findViewById(R.id.tv_knowledge_hold);
        mEmptyKnowledge = rootView.findViewById(R.id.empty_knowledge);
        mLinearContent = rootView.findViewById(R.id.ll_content_data);

        // The list is created here, so any method that runs before binding sees a null list and
        // skips its work.
        mListFragment = new ArrayList<>();
    }

    private void initViewPager() {
        // With zero pages the empty view is shown, but the loop below still runs and builds an
        // empty adapter. The indicator appears only with two or more pages.
        if (mTotalPager <= 0) {
            setEmptyNoData();
        } else {
            showContentView();
        }

        if (mTotalPager > 1) {
            mIndicator.setVisibility(View.VISIBLE);
        } else {
            mIndicator.setVisibility(View.GONE);
        }
        // The stored flag decides line visibility on each rebuild: empty or "0" means show. This
        // replaces any value given earlier through setShowOrDismissLine.
        String showLine = (String) MMKVUtils.get("TAG_SHOW_OR_DISMISS_LINE", "0");
        if (TextUtils.isEmpty(showLine) || "0".equals(showLine)) {
            mShowOrDismissLine = true;
        } else {
            mShowOrDismissLine = false;
        }


        KnowledgeEngPageFragment pageFragment;

        // The old pages are removed from the list and from the pager before new ones are created,
        // so fragments from the previous chapter are not kept.
        if (mListFragment.size() > 0) {
            mListFragment.clear();
        }
        if (mPageAdapter != null) {
            mPageAdapter.clear(mViewPager);
        }
        for (int i = 0; i < mTotalPager; i++) {
            pageFragment = KnowledgeEngPageFragment.newInstance(mTutorialId, mChapterId, i);
            pageFragment.setPointClickListener(new BasePointLineLayout.IOnPointClickListener<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean>() {
                @Override
                public void onClickCallback(MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean data, View view) {
                    // A positive jump type hands off to another app with the stored book name.
                    // Otherwise the detail screen opens, and only in that case is the host's point
                    // listener told.
                    if (data.getJumpAppType() > 0) {
                        String bookName = (String) MMKVUtils.get("TASK_CLOCK_BOOK_NAME", "");
                        KnowledgeJumpAppUtils.getInstance().knowledgeJumpApp(getContext(), data.getJumpApp(), bookName);
                    } else {
                        KnowledgeDetailData detailData = new KnowledgeDetailData();

                        detailData.setmBookId(String.valueOf(mTutorialId));
                        detailData.setmKnowledgeId(String.valueOf(data.getKnowledgeId()));
                        detailData.setChapterId(String.valueOf(mChapterId));
                        detailData.setSubjecId(NetworkEnvironment.getSubjectId());
                        Constants.jumpFrom = "relation";
                        KnowledgeDetailActivity.start(getContext(), detailData);
                        if (null != mPointClickListener) {
                            mPointClickListener.onClickCallback(data, view);
                        }
                    }
                }

            });
            pageFragment.setKnowledgeHoldListener(new IOnBaseEventCallBack<String>() {
                @Override
                public void onEventCallBack(String data) {
                    // Any hold callback makes the text visible; a null text shows as empty rather
                    // than hiding the view.
                    mTvKnowledgeHold.setVisibility(View.VISIBLE);
                    if (null != data) {
                        mTvKnowledgeHold.setText(data);
                    } else {
                        mTvKnowledgeHold.setText("");
                    }
                }
            });
            pageFragment.setOnShortPathListener(new IOnBaseEventCallBack2<Integer, Boolean>() {
                @Override
                public void onEventCallBack(Integer data1, Boolean data2) {

                    // Short-path reports from pages other than the selected one are ignored. The
                    // selected page index is forwarded when the flag is true, and -1 for false or
                    // null.
                    if (mShortPathListener == null || data1 == null || data1 != mTargetPosition) {
                        return;
                    }
                    if (data2 != null && data2) {
                        mShortPathListener.onEventCallBack(data1);

                    } else {
                        mShortPathListener.onEventCallBack(-1);
                    }


                }
            });
            pageFragment.setShowOrDismissLine(mShowOrDismissLine);
            // Every new page starts out told that page 0 is current, matching setCurrentItem(0)
            // below.
            pageFragment.setCurrentPosition(0);
            mListFragment.add(pageFragment);
        }

        mTargetPosition = 0;
        mPageAdapter = new KnowledgeEngPageAdapter(getChildFragmentManager(), mListFragment);
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.setCurrentItem(0);
        // A limit of 5 keeps pages within five positions on each side alive, so a chapter of six
        // pages keeps every page fragment created.
        mViewPager.setOffscreenPageLimit(5);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setCurrentItem(0);
        // The page change listener is set on the indicator, not directly on the pager.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                // The host hears the selected page index if that page has a short path, and -1 if
                // not; this needs a short-path listener to be set.
                mTargetPosition = i;
                if (mListFragment != null && mTargetPosition < mListFragment.size() && mShortPathListener != null) {
                    boolean mHasShortPath;
                    mHasShortPath = mListFragment.get(mTargetPosition).getHasShortPath();
                    if (mHasShortPath) {
                        mShortPathListener.onEventCallBack(mTargetPosition);
                    } else {

                        mShortPathListener.onEventCallBack(-1);
                    }
                }


                // Every page is told the new selected index, not only the selected one.
                if (null != mListFragment && mTargetPosition < mListFragment.size()) {
                    for (int j = 0; j < mListFragment.size(); j++) {
                        mListFragment.get(j).setCurrentPosition(mTargetPosition);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }


    /**
     * Each current-page getter returns null when the list is empty or the index is out of range,
     * for example after setEmptyNoData.
     */
    public ArrayList<String> getCurrentKnowledgeIds() {
        if (mTargetPosition >= 0 && null != mListFragment && mTargetPosition < mListFragment.size()) {
            return mListFragment.get(mTargetPosition).getKnowledgeIds();
        }
        return null;
    }

    public List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> getCurrentKnowledgeList() {
        if (mTargetPosition >= 0 && null != mListFragment && mTargetPosition < mListFragment.size()) {
            return mListFragment.get(mTargetPosition).getKnowledgeList();
        }
        return null;
    }


    public MainKnowledgeBean getCurrentMainKnowledgeBean() {
        if (mTargetPosition >= 0 && null != mListFragment && mTargetPosition < mListFragment.size()) {
            return mListFragment.get(mTargetPosition).getMainKnowledgeBean();
        }
        return null;
    }


    public void clearAdapterData() {
        // Removes the pager's pages but leaves mListFragment and mTargetPosition as they are.
        if (mPageAdapter != null && mViewPager != null) {
            mPageAdapter.clear(mViewPager);
        }
    }

    /**
     * Asks each page to reset its own data; the pages and the adapter are kept.
     */
    public void clearKnowledgeData() {
        if (null != mListFragment && mListFragment.size() > 0) {
            for (int i = 0; i < mListFragment.size(); i++) {
                mListFragment.get(i).resetMainData();
            }
        }
    }


    /**
     * Returns true only when the list holds exactly totalPage pages and at least one. For example,
     * 3 existing pages and a screen count of 3 make each page reload itself, while a count of 4 or
     * an empty list returns false.
     */
    private boolean updatePageFragmentData(int totalPage) {
        boolean result = false;
        if (null != mListFragment && mListFragment.size() == totalPage && mListFragment.size() > 0) {
            for (int i = 0; i < mListFragment.size(); i++) {
                mListFragment.get(i).updateData();
            }
            result = true;
        }
        return result;
    }

    /**
     * Applies to existing pages at once; a later rebuild reads the stored flag again and overrides
     * this value.
     */
    public void setShowOrDismissLine(boolean show) {
        mShowOrDismissLine = show;
        if (null != mListFragment && mListFragment.size() > 0) {
            for (int i = 0; i < mListFragment.size(); i++) {
                mListFragment.get(i).setShowOrDismissLine(show);
            }
        }
    }

    public boolean getHasShortPath() {
        // Returns false when no short-path listener is set, even if the selected page has a short
        // path.
        if (null != mListFragment && mTargetPosition < mListFragment.size() && mShortPathListener != null) {
            return mListFragment.get(mTargetPosition).getHasShortPath();
        }
        return false;

    }

    public void setPointClickListener(BasePointLineLayout.IOnPointClickListener<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> listener) {
        this.mPointClickListener = listener;
    }

    public void setOnShortPathListener(IOnBaseEventCallBack<Integer> listener) {
        this.mShortPathListener = listener;
    }

    public void setOnIntelligentDiagnosisListener(IOnBaseEventCallBack<Integer> listener) {
        this.mIntelligentDiagnosisListener = listener;
    }
}
