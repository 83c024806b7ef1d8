/*
 * Shows the knowledge-point graphs of one textbook chapter as swipeable pages. setData stores the
 * textbook id, chapter id and page count. initViewPager then builds one KnowledgeMathPageFragment
 * per page, routes each page's point-click, zoom, short-path and hold-text callbacks to listeners
 * the host sets, and hands the pages to a ViewPager with a line indicator. mTargetPosition holds
 * the selected page: only that page's short-path results go out, and the current-page getters read
 * from it. When there are no pages, an EmptyView replaces the content, and page exposure and exit
 * time are uploaded on resume and pause.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.view.EmptyView;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseFragment;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.constant.Constants;
import com.dortevio.knowledge.mvvm.bean.KnowledgeDetailData;
import com.dortevio.knowledge.mvvm.view.KnowledgeDetailActivity;
import com.dortevio.knowledge.mvvm.view.adapter.KnowledgeMathPageAdapter;
import com.dortevio.knowledge.mvvm.view.indicator.LinePageIndicator;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeRelationViewmodel;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.util.UploadDataUtils;
import com.dortevio.pointline.bean.MainKnowledgeBean;
import com.dortevio.pointline.view.BasePointLineLayout;
import com.dortevio.pointline.view.ZoomLayout;

import java.util.ArrayList;
import java.util.List;

public class MainMathKnowledgeFragment extends LazyLoadBaseFragment<KnowledgeRelationViewmodel> {

    private LinePageIndicator mIndicator;
    private ViewPager mViewPager;
    private KnowledgeMathPageAdapter mPageAdapter;
    private List<KnowledgeMathPageFragment> mListFragment;
    private int mTutorialId = -1;// 教材id
    private int mChapterId = -1;// 章节id
    /**
     * Index of the selected page. setData resets it to 0 and onPageSelected updates it, so callers
     * that read the current page see the swiped-to page.
     */
    private int mTargetPosition;
    /**
     * setOffscreenPageLimit gets PAGE_SIZE - 1 = 5 pages on each side, so a chapter of up to 6
     * pages keeps every page fragment alive while swiping.
     */
    private static final int PAGE_SIZE = 6;
    /**
     * Last message given to setEmptyNoData. initViewPager shows it again when it finds no pages;
     * if it is empty, the default message is used.
     */
    private String mEmptyMsg = "";

    /**
     * Whether pages draw their lines. Each initViewPager reloads it from MMKV, which overrides any
     * value set earlier through setShowOrDismissLine.
     */
    protected boolean mShowOrDismissLine = true;
    private EmptyView mEmptyKnowledge;
    private ZoomLayout.IZoomScaleEndListener mScaleListener;
    private TextView mTvKnowledgeHold;
    private LinearLayout mLinearContent;
    private BasePointLineLayout.IOnPointClickListener<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> mPointClickListener;
    private BaseFragment.IOnBaseEventCallBack<Integer> mShortPathListener;
    private int mTotalKnowledgeSize;

    public static MainMathKnowledgeFragment newInstance() {
        return new MainMathKnowledgeFragment();
    }

    /**
     * Number of page fragments to build. It stays 0 until the first setData, so a first-visible
     * build before setData shows the empty view.
     */
    private int mTotalPager;

    /**
     * The same textbook and chapter with a positive chapter id returns at once unless the
     * need-update flag is set. With the flag set and an unchanged, non-empty page count, each page
     * reloads in place and nothing is rebuilt. Example: setData(3, 7, 2) twice with the flag clear
     * makes the second call a no-op. Any other case stores the new ids and rebuilds, but only once
     * mViewModel exists; otherwise onFragmentFirstVisible does the build later.
     */
    public void setData(int mVolumeId, int mChapterId, int totalPage) {
        if (this.mTutorialId == mVolumeId && this.mChapterId == mChapterId && this.mChapterId > 0) {
            if (!isNeedUpdateData()) {
                return;
            }
            if (mListFragment != null && mListFragment.size() == totalPage && mListFragment.size() > 0) {
                //如果是需要刷新
                for (int i = 0; i < mListFragment.size(); i++) {
                    KnowledgeMathPageFragment fragment = mListFragment.get(i);
                    fragment.updateData();
                }
                setNeedUpdateData(false);
                return;
            }
        }

        // A full rebuild creates fresh pages, so any pending refresh request is consumed here.
        setNeedUpdateData(false);

        this.mTutorialId = mVolumeId;
        this.mChapterId = mChapterId;
        // A totalPage of 0 or less becomes 1, so after setData the empty branch in initViewPager
        // (mTotalPager <= 0) fires only for chapter id -2, which sets mTotalPager to 0, or before
        // the first setData, while mTotalPager is still 0.
        this.mTotalPager = totalPage > 0 ? totalPage : 1;
        // New data always opens on the first page, to match setCurrentItem(0) in initViewPager.
        mTargetPosition = 0;

        // Chapter id -2 skips building pages and shows the default empty message. setEmptyNoData
        // also resets mTutorialId to -1, so a later setData with a real textbook id fails the
        // same-ids check and rebuilds.
        if (mChapterId == -2) {
            this.mTotalPager = 0;
            setEmptyNoData();
        } else {
            if (mViewModel != null) {
                initViewPager();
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
     * 界面没有数据的处理
     */
    public void setEmptyNoData(String msg, int state, View.OnClickListener listener) {
        // The textbook id is reset before the view check. Even when the views do not exist yet,
        // the next setData is forced past its early return.
        this.mTutorialId = -1;
        this.mEmptyMsg = msg;
        // mEmptyMsg is already stored at this point, so a call made before the views are inflated
        // still shows its message once initViewPager finds no pages.
        if (mEmptyKnowledge == null) return;
        if (mListFragment != null) {
            mListFragment.clear();
        }
        mEmptyKnowledge.setVisibility(View.VISIBLE);
        mLinearContent.setVisibility(View.GONE);
        mTvKnowledgeHold.setVisibility(View.GONE);
        mEmptyKnowledge.setErrorUI(state, msg);
        // A reload listener is attached only for state 2; the shorter overloads always pass state
        // 1 and no listener.
        if (state == 2 && listener != null) {
            mEmptyKnowledge.setReloadListener(listener);
        }
    }

    /**
     * The hold text is left as it is here; only the page hold callback makes it visible again.
     */
    public void showContentView() {
        if (mEmptyKnowledge == null) return;
        mEmptyKnowledge.setVisibility(View.GONE);
        mLinearContent.setVisibility(View.VISIBLE);
    }

    @Override
    protected KnowledgeRelationViewmodel createViewModel() {
        return getViewModel(KnowledgeRelationViewmodel.class);
    }

    @Override
    public void registViewModel() {
    }

    @Override
    public void onFragmentFirstVisible() {
        // The first build loads every page fresh, so any pending refresh request is dropped.
        setNeedUpdateData(false);

        initViewPager();
    }

    @Override
    public void onFragmentResume() {
        // Start time for the dwell duration that onFragmentPause uploads with the page-exit event.
        mResumeTime = System.currentTimeMillis();

        UploadDataUtils.getInstance().uploadPageExpose(getActivity(), "知识图谱", "", "");
    }

    @Override
    public void onFragmentPause() {

        // Closes any open long-press menu on every page before the fragment is hidden.
        if (mListFragment != null && mListFragment.size() > 0) {
            for (int i = 0; i < mListFragment.size(); i++) {
                KnowledgeMathPageFragment fragment = mListFragment.get(i);
                fragment.dismissLongClickMenu();
            }
        }

        UploadDataUtils.getInstance().uploadPageExit(getActivity(), "知识图谱", System.currentTimeMillis() - mResumeTime, "", "");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_knowledge_main_english;
    }

    @Override
    protected void findViewById(View inflate) {

        mIndicator = inflate.findViewById(R.id.view_pager_indicator);
        mViewPager = inflate.findViewById(R.id.viewpager_knowledge);
        mTvKnowledgeHold = inflate.findViewById(R.id.tv_knowledge_hold);
        mEmptyKnowledge = inflate.findViewById(R.id.empty_knowledge);
        mLinearContent = inflate.findViewById(R.id.ll_content_data);

        // The list is created once; later rebuilds and the empty state clear it in place rather
        // than replace it.
        mListFragment = new ArrayList<>();
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        if (mTotalPager <= 0) {
            if (TextUtils.isEmpty(mEmptyMsg)) {
                setEmptyNoData();
            } else {
                setEmptyNoData(mEmptyMsg);
            }
        } else {
            showContentView();
        }
        if (mTotalPager > 1) {
            mIndicator.setVisibility(View.VISIBLE);
        } else {
            mIndicator.setVisibility(View.GONE);
        }
        // A stored value of "0", empty or missing means lines are shown; any other value, such as
        // "1", hides them.
        String show = (String) MMKVUtils.get("TAG_SHOW_OR_DISMISS_LINE", "0");
        if (!TextUtils.isEmpty(show) && !"0".equals(show)) {
            mShowOrDismissLine = false;
        } else {
            //设置是否显示line
            mShowOrDismissLine = true;
        }

        // The old adapter is cleared from the pager before the new page list is built, so old and
        // new fragments are not attached together.
        if (mListFragment.size() > 0) {
            mListFragment.clear();
        }

        if (mPageAdapter != null) {
            mPageAdapter.clear(mViewPager);
        }
        // Page index i is passed to each page, so pages 0, 1, 2 load the first, second and third
        // slice of the chapter.
        for (int i = 0; i < mTotalPager; i++) {
            //基于教材,课程id，如0,1,2 表示第一页，第二页，第三页
            KnowledgeMathPageFragment mainFragment = KnowledgeMathPageFragment.newInstance(mTutorialId, mChapterId, i);
            mainFragment.setPointClickListener(new BasePointLineLayout.IOnPointClickListener<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean>() {
                @Override
                public void onClickCallback(MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean data, View view) {
                    // The ids are read from the fields at click time, not when the page is
                    // created, so they always match the latest setData.
                    KnowledgeDetailData bean = new KnowledgeDetailData();
                    bean.setmBookId(String.valueOf(mTutorialId));
                    bean.setmKnowledgeId(String.valueOf(data.getKnowledgeId()));
                    bean.setChapterId(String.valueOf(mChapterId));
                    bean.setSubjecId(NetworkEnvironment.getSubjectId());
                    Constants.jumpFrom = "relation";
                    KnowledgeDetailActivity.start(getContext(),
                            bean);
                    // The host listener is told after the detail screen is started.
                    if (mPointClickListener != null) {
                        mPointClickListener.onClickCallback(data, view);
                    }
                }
            });
            mainFragment.setScaleListener(new ZoomLayout.IZoomScaleEndListener() {
                @Override
                public void onScaleEnd(float scale) {
                    if (mScaleListener != null) {
                        mScaleListener.onScaleEnd(scale);
                    }
                }
            });
            //设置最短路径回调
            mainFragment.setOnShortPathListener(new BaseFragment.IOnBaseEventCallBack2<Integer, Boolean>() {
                @Override
                public void onEventCallBack(Integer position, Boolean value) {
                    if (mShortPathListener != null && position != null) {
                        // Results from pages that are not selected are dropped. The selected page
                        // reports its own index when it has a short path, and -1 when the value is
                        // false or null.
                        if (position == mTargetPosition) {
                            if (value != null && value) {
                                mShortPathListener.onEventCallBack(position);
                            } else {
                                //position传的是-1，表示不显示最短路径的图标
                                mShortPathListener.onEventCallBack(-1);
                            }
                        }
                    }
                }
            });
            mainFragment.setKnowledgeHoldListener(new BaseFragment.IOnBaseEventCallBack<String>() {
                @Override
                public void onEventCallBack(String data) {
                    // The hold text view becomes visible on every callback; a null text is shown
                    // as empty.
                    mTvKnowledgeHold.setVisibility(View.VISIBLE);
                    if (data != null) {
                        mTvKnowledgeHold.setText(data);
                    } else {
                        mTvKnowledgeHold.setText("");
                    }
                }
            });
            mainFragment.setShowOrDismissLine(mShowOrDismissLine);
            // Every page starts out told that page 0 is current, to match the pager's initial item
            // set below.
            mainFragment.setCurrentPosition(0);
            mListFragment.add(mainFragment);
        }
        mPageAdapter = new KnowledgeMathPageAdapter(getChildFragmentManager(), mListFragment);
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.setCurrentItem(0);
        mViewPager.setOffscreenPageLimit(PAGE_SIZE - 1);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setCurrentItem(0);
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: swiping to page 2 when that page has no short path sends -1 to the
                // short-path listener, then calls setCurrentPosition(2) on every page. The host
                // listener thus tracks only the visible page.
                mTargetPosition = position;
                //通知fragment设置对应的短路径图标
                if (mListFragment != null && mTargetPosition < mListFragment.size()) {
                    if (mShortPathListener != null) {
                        boolean hasShortPath = mListFragment.get(mTargetPosition).getHasShortPath();
                        if (hasShortPath) {
                            mShortPathListener.onEventCallBack(mTargetPosition);
                        } else {
                            //position传的是-1，表示不显示最短路径的图标
                            mShortPathListener.onEventCallBack(-1);
                        }
                    }
                }

                if (mListFragment == null || mTargetPosition >= mListFragment.size()) return;
                for (int i = 0; i < mListFragment.size(); i++) {
                    mListFragment.get(i).setCurrentPosition(mTargetPosition);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Returns null when no page exists at the selected index, for example while the empty view is
     * shown.
     */
    public ArrayList<String> getCurrentKnowledgeIds() {
        ArrayList<String> ids = null;
        if (mTargetPosition >= 0 && mListFragment != null && mTargetPosition < mListFragment.size()) {
            ids = mListFragment.get(mTargetPosition).getKnowledgeIds();
        }
        return ids;
    }

    public List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> getCurrentKnowledgeList() {
        List<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> allData = null;
        if (mTargetPosition >= 0 && mListFragment != null && mTargetPosition < mListFragment.size()) {
            allData = mListFragment.get(mTargetPosition).getKnowledgeList();
        }
        return allData;
    }

    /**
     * Only pages that already exist are updated; the next initViewPager replaces this value with
     * the stored MMKV setting.
     */
    public void setShowOrDismissLine(boolean showOrDismissLine) {
        mShowOrDismissLine = showOrDismissLine;
        if (mListFragment != null && mListFragment.size() > 0) {
            for (int i = 0; i < mListFragment.size(); i++) {
                KnowledgeMathPageFragment fragment = mListFragment.get(i);
                fragment.setShowOrDismissLine(showOrDismissLine);
            }
        }
    }

    /**
     * Removes the page fragments from the pager but keeps mListFragment, so the getters still find
     * the old pages until the next rebuild or empty state.
     */
    public void clearAdapterData() {
        if (mPageAdapter != null && mViewPager != null) {
            mPageAdapter.clear(mViewPager);
        }
    }

    /**
     * Resets the data of every page, not just the selected one.
     */
    public void clearKnowledgeData() {
        if (mListFragment != null && mListFragment.size() > 0) {
            for (int i = 0; i < mListFragment.size(); i++) {
                KnowledgeMathPageFragment fragment = mListFragment.get(i);
                fragment.resetMainData();
            }
        }
    }

    /**
     * Only the visible page is reset; other pages keep their zoom.
     */
    public void resetScale() {
        if (mTargetPosition >= 0 && mListFragment != null && mTargetPosition < mListFragment.size()) {
            mListFragment.get(mTargetPosition).resetScale();
        }
    }

    public void setScaleListener(ZoomLayout.IZoomScaleEndListener mScaleListener) {
        this.mScaleListener = mScaleListener;
    }

    /**
     * Returns false when no short-path listener is set, even if the selected page has a short
     * path.
     */
    public boolean getHasShortPath() {
        boolean hasShortPath = false;
        if (mListFragment != null && mTargetPosition < mListFragment.size()) {
            if (mShortPathListener != null) {
                hasShortPath = mListFragment.get(mTargetPosition).getHasShortPath();
            }
        }
        return hasShortPath;
    }

    public void setPointClickListener(BasePointLineLayout.IOnPointClickListener<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean> mPointClickListener) {
        this.mPointClickListener = mPointClickListener;
    }

    /**
     * The callback receives the selected page's index when that page has a short path, or -1 to
     * hide the short-path icon.
     */
    public void setOnShortPathListener(BaseFragment.IOnBaseEventCallBack<Integer> callBack) {
        this.mShortPathListener = callBack;
    }
}
