/*
 * Loads a tutorial chapter's knowledge points through the view model and shows them six per page
 * in a ViewPager, with a seek bar, prev/next buttons and a page label kept in step. setData and
 * the lazy-load lifecycle callbacks start the request. The LiveData observer picks an error, empty
 * or content state and marks points whose state changed since the last load. It then calls
 * setPageData, which computes the page count and rebuilds the pager. mTargetPosition is the
 * zero-based current page, shared by the buttons, the seek bar and the page-change listener.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.dortevio.conmonmodule.view.EmptyView;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.mvvm.view.adapter.KnowledgeEngPageAdapter;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeRelationViewmodel;
import com.dortevio.pointline.bean.MainKnowledgeBean;
import com.dortevio.pointline.view.BasePointLineLayout;

import java.util.ArrayList;
import java.util.List;

public class MainEngKnowledgeFragment extends LazyLoadBaseFragment<KnowledgeRelationViewmodel> {
    private MainKnowledgeBean mMainData;

    /**
     * Cleared on every response with data, then filled with points whose state changed to 3 since
     * the previous load.
     */
    private List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> mTaskClockKnowledgeList = new ArrayList<>();

    private SeekBar mSeekBar;
    private ImageView mPagePrev, mPageNext;
    private TextView mTvKnowledgeHold;
    private EmptyView mEmptyKnowledge;
    private LinearLayout mLinearContent;

    /**
     * Number of knowledge points per pager page, used by the page-count formula in setPageData.
     */
    private static final int PAGE_SIZE = 6;

    /**
     * mTotalPager is the page count from setPageData, mTargetPosition the zero-based current page,
     * and mTotalKnowledgeSize the point count of the last response.
     */
    private int mTotalPager, mTargetPosition, mTotalKnowledgeSize;

    private List<KnowledgeEngPageFragment> mListFragment;

    private KnowledgeEngPageAdapter mPageAdapter;
    private ViewPager mViewPager;
    private List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> mDataList;

    private MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean mNeedUpdatePoint;
    /**
     * -1 means unset: no pending single-point update, and no tutorial or chapter yet, so
     * getMainKnowledgeData skips the request.
     */
    private int mNeedUpdateTag = -1, mTutorialId = -1, mChapterId = -1;
    private TextView mTvPage;

    private BasePointLineLayout.IOnPointClickListener<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> mPointClickListener;
    private MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean mOldTouchPoint;
    private ViewPager.OnPageChangeListener mPageChangeListener;

    public static MainEngKnowledgeFragment newInstance() {
        return new MainEngKnowledgeFragment();
    }

    /**
     * A repeat call with the same ids returns early only when the chapter id is above 0 or below
     * -2. Repeats with 0, -1 or -2 run again, so setData(5, -2) twice shows the empty state twice.
     * Before the view model exists, the ids are only stored, and the later onFragmentFirstVisible
     * request uses them.
     */
    public void setData(int tutorialId, int chapterId) {
        if (mTutorialId == tutorialId && mChapterId == chapterId) {
            if (mChapterId > 0 || mChapterId < -2)
                return;
        }
        mTutorialId = tutorialId;
        mChapterId = chapterId;
        if (chapterId == -2) {
            setEmptyNoData();
        } else if (mViewModel != null) {
            getMainKnowledgeData();
        }
    }

    /**
     * Uses views bound in findViewById, so it must run after the view is created; error type 1
     * shows the fixed no-content message.
     */
    public void setEmptyNoData() {
        mEmptyKnowledge.setVisibility(View.VISIBLE);
        mLinearContent.setVisibility(View.GONE);
        mTvKnowledgeHold.setVisibility(View.GONE);
        mEmptyKnowledge.setErrorUI(1, "这里没有学习内容，去看看其他内容吧");
    }

    private void getMainKnowledgeData() {
        // Negative ids mean not set yet or the -2 no-content marker, so no request is sent.
        if (mTutorialId < 0 || mChapterId < 0)
            return;

        showWaitingDialog();
        // The result arrives asynchronously through the observer, which dismisses the waiting
        // dialog.
        mViewModel.getMainKnowledgeData(mTutorialId, mChapterId);
    }

    public MainKnowledgeBean getMainData() {
        return mMainData;
    }

    @Override
    protected KnowledgeRelationViewmodel createViewModel() {
        return getViewModel(KnowledgeRelationViewmodel.class);
    }

    @Override
    public void onFragmentFirstVisible() {
        // Clears the flag so that onFragmentResume requests again only if something later sets it.
        setNeedUpdateData(false);
        getMainKnowledgeData();
    }

    @Override
    public void onFragmentResume() {
        // Without the flag, resuming keeps the data already shown.
        if (isNeedUpdateData()) {
            getMainKnowledgeData();
        }
    }

    @Override
    public void registViewModel() {
        // Bound to this fragment's lifecycle, so responses are delivered only while it is active.
        mViewModel.getMainDataMutableLiveData().observe(this, observer);
    }

    private Observer<MainKnowledgeBean> observer = new Observer<MainKnowledgeBean>() {
        @Override
        public void onChanged(MainKnowledgeBean s) {
            cancelWaitingDialog();
            // A null response is treated as a server failure: error type 2 with a reload button
            // that repeats the same request.
            if (s == null) {
                mEmptyKnowledge.setVisibility(View.VISIBLE);
                mLinearContent.setVisibility(View.GONE);
                mTvKnowledgeHold.setVisibility(View.GONE);
                mEmptyKnowledge.setErrorUI(2, getString(R.string.empty_server_fail_text));
                mEmptyKnowledge.setReloadListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getMainKnowledgeData();
                    }
                });
                return;
            }

            // A response without data shows the response's own message as an empty state instead
            // of the content area.
            if (s.getData() == null) {
                mEmptyKnowledge.setVisibility(View.VISIBLE);
                mLinearContent.setVisibility(View.GONE);
                mTvKnowledgeHold.setVisibility(View.GONE);
                mEmptyKnowledge.setErrorUI(1, s.getMsg());
                return;
            }
            mEmptyKnowledge.setVisibility(View.GONE);
            mLinearContent.setVisibility(View.VISIBLE);
            mTvKnowledgeHold.setVisibility(View.VISIBLE);
            setNeedUpdateData(false);
            mTaskClockKnowledgeList.clear();
            // Change detection runs only when the old and new lists both exist and have equal
            // length, and it compares them index by index. Example: old index 0 is id 7 state 1,
            // new index 0 is id 7 state 3, so it is flagged changed and added to
            // mTaskClockKnowledgeList. If the ids differ or the state is equal, the flag is set
            // false. If the lengths differ, no flags are touched.
            if (mMainData != null
                    && mMainData.getData() != null
                    && mMainData.getData().getChapterKnowledgeData() != null
                    && mMainData.getData().getChapterKnowledgeData().getKnowledgeList() != null
                    && s != null && s.getData() != null && s.getData().getChapterKnowledgeData() != null
                    && s.getData().getChapterKnowledgeData().getKnowledgeList() != null
                    && s.getData().getChapterKnowledgeData().getKnowledgeList().size() == mMainData.getData().getChapterKnowledgeData().getKnowledgeList().size()) {
                for (int i = 0; i < mMainData.getData().getChapterKnowledgeData().getKnowledgeList().size(); i++) {
                    if (mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeState() != s.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeState()
                            && mMainData.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeId() == s.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeId()) {
                        s.getData().getChapterKnowledgeData().getKnowledgeList().get(i).setChange(true);
                        if (s.getData().getChapterKnowledgeData().getKnowledgeList().get(i).getKnowledgeState() == 3) {
                            mTaskClockKnowledgeList.add(s.getData().getChapterKnowledgeData().getKnowledgeList().get(i));
                        }
                    } else {
                        s.getData().getChapterKnowledgeData().getKnowledgeList().get(i).setChange(false);
                    }
                }
            }
            // Stored after the comparison so that the next response is compared against this one.
            mMainData = s;
            // Without a chapter list the pager is not rebuilt and the held count shows "0".
            if (s.getData().getChapterKnowledgeData() != null && s.getData().getChapterKnowledgeData().getKnowledgeList() != null) {
                mDataList = s.getData().getChapterKnowledgeData().getKnowledgeList();
                setPageData(s.getData().getChapterKnowledgeData().getKnowledgeList().size());
                mTvKnowledgeHold.setText(String.format(getString(R.string.knowledge_hold_text), s.getData().getChapterKnowledgeData().getKnowledgeStateNumStr()));
            } else {
                mTvKnowledgeHold.setText(String.format(getString(R.string.knowledge_hold_text), "0"));
            }
        }
    };

    @Override
    public void onFragmentPause() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_knowledge_main_english;
    }

    @Override
    protected void findViewById(View view) {
        mSeekBar = view.findViewById(R.id.seek_knowledge);
        // Minimum 1 makes progress a one-based page number; onStopTrackingTouch subtracts one to
        // get the pager index.
        mSeekBar.setMin(1);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The pager moves only when the drag is released, not while the thumb is moving.
                mViewPager.setCurrentItem(seekBar.getProgress() - 1);
            }
        });

        mPagePrev = view.findViewById(R.id.img_prev_page);
        mPagePrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prevPage();
            }
        });
        mPageNext = view.findViewById(R.id.img_next_page);
        mPageNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextPage();
            }
        });
        mTvPage = view.findViewById(R.id.tv_knowledge_page);
        mViewPager = view.findViewById(R.id.viewpager_knowledge);
        mTvKnowledgeHold = view.findViewById(R.id.tv_knowledge_hold);
        mEmptyKnowledge = view.findViewById(R.id.empty_knowledge);
        mLinearContent = view.findViewById(R.id.ll_content_data);
        mListFragment = new ArrayList<>();
    }

    private void initViewPager() {
        // With a single page, the page label and seek bar are hidden.
        if (mTotalPager > 1) {
            mTvPage.setVisibility(View.VISIBLE);
            mSeekBar.setVisibility(View.VISIBLE);
        } else {
            mTvPage.setVisibility(View.GONE);
            mSeekBar.setVisibility(View.GONE);
        }
        // Clears each point's relation list before the pages are built.
        for (int i = 0; i < mDataList.size(); i++) {
            mDataList.get(i).setRelationList(null);
        }
        // A pending single-point update resets its markers instead of rebuilding the pager.
        if (mNeedUpdatePoint != null && mNeedUpdateTag >= 0) {
            for (int i = 0; i < mTotalPager; i++) {
                if (i < mListFragment.size()) {

                }
            }

            mNeedUpdatePoint = null;
            mNeedUpdateTag = -1;
        } else {

            // Full rebuild: the label shows the one-based page, which is 1 because setPageData
            // reset the position.
            mTvPage.setText("" + (mTargetPosition + 1));
            updateButtonState();

            // Seek bar range is 1 to the page count, and progress starts on the first page.
            mSeekBar.setMax(mTotalPager);
            mSeekBar.setProgress(Math.min(mTotalPager, 1));

            // Old page fragments and adapter contents are dropped before a new adapter is
            // attached, so earlier pages do not remain.
            if (mListFragment.size() > 0) {
                mListFragment.clear();
            }

            if (mPageAdapter != null) {
                mPageAdapter.clear(mViewPager);
            }
            for (int i = 0; i < mTotalPager; i++) {
            }
            mPageAdapter = new KnowledgeEngPageAdapter(getChildFragmentManager(), mListFragment);
            mViewPager.setAdapter(mPageAdapter);
            mViewPager.setCurrentItem(0);
            // Keeps one neighbouring page on each side alive.
            mViewPager.setOffscreenPageLimit(1);

            // Removes the previous listener before adding the new one, so repeated rebuilds do not
            // stack listeners.
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
            mViewPager.addOnPageChangeListener(mPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int i) {
                    // A swipe updates the shared position, the one-based seek bar progress, the
                    // label and the button images.
                    mTargetPosition = i;
                    mSeekBar.setProgress(i + 1);
                    mTvPage.setText("" + (i + 1));
                    updateButtonState();
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
        }

    }

    public void setPageData(int totalSize) {
        mTargetPosition = 0;
        mTotalKnowledgeSize = totalSize;
        // Ceiling division: 13 points give 12/6+1 = 3 pages, 12 give 11/6+1 = 2, 6 give 1. Zero
        // points give (-1)/6+1 = 1, because Java integer division truncates toward zero.
        mTotalPager = (mTotalKnowledgeSize - 1) / PAGE_SIZE + 1;
        initViewPager();
    }

    private void prevPage() {

        // Moves back only above the first page and scrolls the pager smoothly; the page-change
        // listener then sets the same fields again.
        if (mTargetPosition > 0) {
            mTargetPosition--;
            if (mTargetPosition < mTotalPager) {
                mViewPager.setCurrentItem(mTargetPosition, true);
            }
            mTvPage.setText("" + (mTargetPosition + 1));
        }
        updateButtonState();
    }

    private void nextPage() {

        // Moves forward only below the last page; at the last page only the button images are
        // refreshed.
        if (mTargetPosition < mTotalPager - 1) {
            mTargetPosition++;
            if (mTargetPosition > -1) {
                mViewPager.setCurrentItem(mTargetPosition, true);
            }
            mTvPage.setText("" + (mTargetPosition + 1));
        }
        updateButtonState();
    }

    /**
     * 更新分页Button状态
     */
    private void updateButtonState() {
        // The prev button is greyed on the first page and the next button on the last page; with
        // one page both are greyed.
        if (mTargetPosition == 0) {
            mPagePrev.setBackground(getContext().getDrawable(R.drawable.icon_knowledge_prev_unpress));
        } else {
            mPagePrev.setBackground(getContext().getDrawable(R.drawable.btn_prev_knowledge_page));
        }
        if (mTargetPosition < (mTotalPager - 1)) {
            mPageNext.setBackground(getContext().getDrawable(R.drawable.btn_next_knowledge_page));
        } else {
            mPageNext.setBackground(getContext().getDrawable(R.drawable.icon_knowledge_next_unpress));
        }
    }

    public void clearAdapterData() {
        // Does nothing if the adapter or pager has not been created yet.
        if (mPageAdapter != null && mViewPager != null) {
            mPageAdapter.clear(mViewPager);
        }
    }

    public void setPointClickListener(BasePointLineLayout.IOnPointClickListener<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> pointClickListener) {
        mPointClickListener = pointClickListener;
    }

}
