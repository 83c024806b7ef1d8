/*
 * Shows one textbook's review hierarchy at three levels (whole book, chapter, lesson) and lets the
 * user move down and up through it by tapping items or by pinch-zooming. Requests go to
 * KnowledgeRelationViewmodel, and results come back through two LiveData observers. One delivers a
 * chapter list, shown with GeneralReviewAdapter. The other delivers a knowledge list, shown with
 * GeneralReviewChapterAdapter in the same RecyclerView. The fields mLevel, mUnitFlag, mChapterId
 * and mPChapterId hold the current position and choose which request is sent. Titles, report
 * labels and the chosen item ids go to the host through INotifyEventListener.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.mvvm.bean.AllReviewChapterBean;
import com.dortevio.knowledge.mvvm.bean.AllReviewKnowledgeBean;
import com.dortevio.knowledge.mvvm.view.adapter.GeneralReviewAdapter;
import com.dortevio.knowledge.mvvm.view.adapter.GeneralReviewChapterAdapter;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeRelationViewmodel;
import com.dortevio.pointline.view.ZoomLayout;

public class GeneralReviewFragment extends LazyLoadBaseFragment<KnowledgeRelationViewmodel> {

    public static final String TAG_TUTORIAL_ID = "TAG_TUTORIAL_ID";
    public static final String TAG_CHAPTER_ID = "TAG_CHAPTER_ID";

    /**
     * Values of mLevel; nextLevel only increments below TYPE_LESSON and previewLevel only
     * decrements above TYPE_BOOK, so mLevel stays in 0..2 unless resetView passes something else.
     */
    public static final int TYPE_BOOK = 0;      //全书
    public static final int TYPE_CHAPTER = 1;   //章
    public static final int TYPE_LESSON = 2;    //节

    private RecyclerView mRecycler;
    private GeneralReviewAdapter mAdapter;
    private GridLayoutManager mLayoutManager_2;
    private GridLayoutManager mLayoutManager_3;

    private GeneralReviewChapterAdapter mChapterAdapter;

    /**
     * Adapter position of the item chosen by a tap or by onScaleGestureBegin, or -1 when a visible
     * view could not be found; nextLevel and previewLevel bounds-check it against the current list
     * before use.
     */
    private int mCurrentScalePosition;
    private Context mContext;

    /**
     * Latest chapter-list result and latest knowledge result, each null until its observer first
     * fires.
     */
    private AllReviewChapterBean mAllReviewData;
    private AllReviewKnowledgeBean mAllReviewKnowledgeData;

    private String mChapterTitle;    //当前章名称
    private String mChapterLessTitle;    //当前节名称
    private String mTutorialDirTitle;

    private ZoomLayout mZoomLayout;

    private TextView mTvKnowledgeNum;

    //用于获取对应教材的接口参数
    private int mTutorialId;
    /**
     * -1 means no chapter, which is the value sent for the whole-book level.
     */
    private int mChapterId = -1;

    private int mLevel = 0;
    /**
     * When greater than 0, data comes from getUserBookOutPartDataInfo and the knowledge adapter is
     * shown. Every chapter-list result and every previewLevel call set it back to 0.
     */
    private int mUnitFlag = 0;

    /**
     * Parent id used when climbing back up; each chapter-list result overwrites it with the first
     * item's pid.
     */
    private int mPChapterId;

    //用于上报到主界面的章节id
    private int mPersonalRemarkChapterId;

    /**
     * The id is read back in onFragmentFirstVisible, but only while mTutorialId is not already
     * positive from setFirstData.
     */
    public static GeneralReviewFragment newInstance(int tutorialId) {
        GeneralReviewFragment fragment = new GeneralReviewFragment();
        Bundle args = new Bundle();
        args.putInt(TAG_TUTORIAL_ID, tutorialId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected KnowledgeRelationViewmodel createViewModel() {
        return getViewModel(KnowledgeRelationViewmodel.class);
    }

    @Override
    public void onFragmentFirstVisible() {
        mContext = getContext();
        mChapterTitle = "";
        mChapterLessTitle = "";
        mTutorialDirTitle = getString(R.string.general_review_fragment);

        // A positive id set earlier through setFirstData takes precedence over the argument.
        if (getArguments() != null && mTutorialId <= 0) {
            mTutorialId = getArguments().getInt(TAG_TUTORIAL_ID);
        }

        mAdapter = new GeneralReviewAdapter(mContext);
        mAdapter.setOnItemClickListener(new GeneralReviewAdapter.IItemClickListener() {
            @Override
            public void onClickItem(int position) {
                mCurrentScalePosition = position;
                nextLevel();
            }
        });

        mChapterAdapter = new GeneralReviewChapterAdapter(mContext);
        mChapterAdapter.setOnItemClickListener(new GeneralReviewChapterAdapter.IItemClickListener() {
            @Override
            public void onClickItem(int position) {
                // This adapter is attached only after observerAllReviewChapter has stored
                // mAllReviewKnowledgeData, so a click here indexes that stored list.
                mChapterId = mAllReviewKnowledgeData.getData().getChapterKnowledgeDataList().get(position).getChapterId();

                if (mINotifyListener != null) {
                    mINotifyListener.intoMainFragment(mChapterId);
                }
            }
        });

        // The chapter list always starts as a horizontal LinearLayoutManager, so the
        // LinearLayoutManager branch in onScaleGestureBegin is the one that runs with this setup.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycler.setLayoutManager(linearLayoutManager);
        mRecycler.setAdapter(mAdapter);

        // The two listeners below react at 2.0f (nextLevel) and 0.6f (previewLevel), inside this
        // 0.4 to 4.0 range. Both act on the position picked in onScaleGestureBegin.
        mZoomLayout.setMinMaxScale(0.4f, 4.0f);
        mZoomLayout.setZoomLayoutGestureListener(new ZoomLayout.ZoomLayoutGestureListener() {
            @Override
            public void onScrollBegin() {

            }

            @Override
            public void onScaleGestureBegin(ScaleGestureDetector detector) {
                // Picks the item the pinch aims at by comparing each visible view's window
                // position against a point shifted from the gesture focus.
                RecyclerView.LayoutManager layoutManager = mRecycler.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                    int lastVisiblePos = gridLayoutManager.findLastVisibleItemPosition();
                    int firstVisiblePos = gridLayoutManager.findFirstVisibleItemPosition();

                    //缩放判定点x
                    float locationX = detector.getFocusX() + detector.getCurrentSpanX() * 4 / 5;
                    //缩放判定点y
                    float locationY = detector.getFocusY() + detector.getCurrentSpanY();

                    // For a grid, the loop does not stop early, so the highest matching position
                    // wins. A missing view aborts with -1.
                    mCurrentScalePosition = firstVisiblePos;
                    for (int index = firstVisiblePos; index <= lastVisiblePos; index++) {
                        View view = gridLayoutManager.findViewByPosition(index);
                        if (view == null) {
                            mCurrentScalePosition = -1;
                            break;
                        }
                        int[] location = new int[2];
                        view.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
                        if (location[0] < locationX && location[1] < locationY) {
                            mCurrentScalePosition = index;
                        }
                    }

                } else if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int lastVisiblePos = linearLayoutManager.findLastVisibleItemPosition();
                    int firstVisiblePos = linearLayoutManager.findFirstVisibleItemPosition();

                    //缩放判定点x
                    float locationX = detector.getFocusX() + Math.max(detector.getCurrentSpanX(), detector.getCurrentSpanY()) * 4 / 5;

                    mCurrentScalePosition = firstVisiblePos;
                    for (int index = firstVisiblePos; index <= lastVisiblePos; index++) {
                        View view = linearLayoutManager.findViewByPosition(index);
                        if (view == null) {
                            mCurrentScalePosition = -1;
                            break;
                        }
                        int[] location = new int[2];
                        view.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
                        // Horizontal positions grow left to right, so the first view starting at
                        // or past the point ends the scan. The previous index stays selected.
                        if (location[0] < locationX) {
                            mCurrentScalePosition = index;
                        } else {
                            break;
                        }
                    }
                }
            }

            @Override
            public void onDoubleTap() {

            }
        });
        mZoomLayout.setZoomScaleMaxListener(2.0f, new ZoomLayout.IZoomScaleEndListener() {
            @Override
            public void onScaleEnd(float scale) {
                nextLevel();
            }
        });
        mZoomLayout.setZoomScaleMinListener(0.6f, new ZoomLayout.IZoomScaleEndListener() {
            @Override
            public void onScaleEnd(float scale) {
                previewLevel();
            }
        });

        // The initial load needs a positive tutorial id; mUnitFlag chooses the request, as in
        // resetView.
        if (mTutorialId > 0) {
            if (mUnitFlag > 0) {
                mViewModel.getUserBookOutPartDataInfo(mTutorialId, mChapterId);
            } else {
                mViewModel.getUserBookDataInfo(mTutorialId, mLevel, mChapterId);
            }
        }
    }

    /**
     * Climbs one level and reloads the chapter list; it does nothing at the book level. The new
     * chapter id is -1 for the book level. Otherwise it is the selected item's pid when in
     * chapter-list mode with a valid position, and mPChapterId in every other case.
     */
    private void previewLevel() {
        if (mLevel > 0) {
            mLevel -= 1;

            if (mUnitFlag == 0) {
                if (mCurrentScalePosition >= 0 && mCurrentScalePosition < mAllReviewData.getData().getChapterList().size()) {
                    if (mLevel == TYPE_BOOK) {
                        mChapterId = -1;
                    } else {
                        mChapterId = mAllReviewData.getData().getChapterList().get(mCurrentScalePosition).getPid();
                    }
                } else {
                    if (mLevel == TYPE_BOOK) {
                        mChapterId = -1;
                    } else {
                        mChapterId = mPChapterId;
                    }
                }
            } else {
                if (mLevel == TYPE_BOOK) {
                    mChapterId = -1;
                } else {
                    mChapterId = mPChapterId;
                }
            }

            // Cleared because the reload below is always a chapter-list request.
            mUnitFlag = 0;

            mViewModel.getUserBookDataInfo(mTutorialId, mLevel, mChapterId);
        }
    }

    /**
     * Descends from the selected item. In chapter-list mode (mUnitFlag < 1) it records the item's
     * id and pid, then either loads the next level or hands a lesson to the host. In knowledge
     * mode it only reports the selected item's chapter id. With mLevel already at TYPE_LESSON and
     * mUnitFlag 0, it records ids without loading anything.
     */
    private void nextLevel(){
        if (mUnitFlag < 1) {
            if (mCurrentScalePosition >= 0 && mCurrentScalePosition < mAllReviewData.getData().getChapterList().size()) {
                mChapterId = mAllReviewData.getData().getChapterList().get(mCurrentScalePosition).getId();
                mPChapterId = mAllReviewData.getData().getChapterList().get(mCurrentScalePosition).getPid();
                mPersonalRemarkChapterId = mPChapterId;
                if (mLevel < TYPE_LESSON) {
                    mLevel += 1;
                    // The tapped item's own flag decides whether the next level is shown as a
                    // knowledge list.
                    mUnitFlag = mAllReviewData.getData().getChapterList().get(mCurrentScalePosition).getUnitFlag();
                    if (mLevel == TYPE_CHAPTER) {

                        mChapterTitle = mAllReviewData.getData().getChapterList().get(mCurrentScalePosition).getName();
                        if (mUnitFlag == 1) {
                            //unitFlag为1时按章id获取数据
                            mViewModel.getUserBookOutPartDataInfo(mTutorialId, mChapterId);

                            // The opened chapter becomes the parent, so previewLevel from this
                            // knowledge view returns into this chapter's context.
                            mPChapterId = mChapterId;
                            mPersonalRemarkChapterId = mPChapterId;
                        } else {
                            mViewModel.getUserBookDataInfo(mTutorialId, mLevel, mChapterId);
                        }
                    } else {
                        if (mUnitFlag == 1) {
                            mChapterLessTitle = mAllReviewData.getData().getChapterList().get(mCurrentScalePosition).getName();
                            mViewModel.getUserBookOutPartDataInfo(mTutorialId, mChapterId);

                            mPersonalRemarkChapterId = mChapterId;
                        } else {
                            // A lesson without the flag is not opened here. For example, in
                            // chapter 12 tapping lesson 34 (pid 12) raises mLevel to 2 and then
                            // drops it back to 1, restores mChapterId to 12, and sends 34 to
                            // intoMainFragment.
                            int lessonId = mChapterId;
                            mLevel -= 1;
                            mChapterId = mPChapterId;
                            if (mINotifyListener != null) {
                                mINotifyListener.intoMainFragment(lessonId);
                            }
                        }
                    }
                }
            }
        } else {
            if (mAllReviewKnowledgeData != null && mAllReviewKnowledgeData.getData() != null) {
                if (mCurrentScalePosition >= 0 && mCurrentScalePosition < mAllReviewKnowledgeData.getData().getChapterKnowledgeDataList().size()) {
                    if (mINotifyListener != null) {
                        // mChapterId changes here only when a listener is present.
                        mChapterId = mAllReviewKnowledgeData.getData().getChapterKnowledgeDataList().get(mCurrentScalePosition).getChapterId();
                        mINotifyListener.intoMainFragment(mChapterId);
                    }
                }
            }
        }
    }

    /**
     * Has a side effect: it marks data as stale, so the next onFragmentResume reloads through
     * resetView. It returns the personal-remark id when positive, otherwise the parent id.
     */
    public int getPChapterId() {

        setNeedUpdateData(true);

        if (mPersonalRemarkChapterId > 0) {
            return mPersonalRemarkChapterId;
        }

        return mPChapterId;
    }

    @Override
    public void onFragmentResume() {
        if (mINotifyListener != null) {
            mINotifyListener.showPersonalBtn(true);
        }

        // Reloads the current level only when flagged. Each observer clears the flag when a result
        // arrives.
        if (isNeedUpdateData()) {
            resetView(mChapterId, mLevel, mUnitFlag);
        }
    }

    @Override
    public void registViewModel() {
        // Chapter-list results go to observerAllReview and knowledge results to
        // observerAllReviewChapter, both tied to this fragment's lifecycle.
        mViewModel.getReviewChapterMutableLiveData().observe(this, observerAllReview);
        mViewModel.getReviewKnowledgeMutableLiveData().observe(this, observerAllReviewChapter);
    }

    @Override
    public void onFragmentPause() {
        if (mINotifyListener != null) {
            mINotifyListener.showPersonalBtn(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_general_review;
    }

    @Override
    protected void findViewById(View view) {
        // onFragmentFirstVisible and both observers dereference these three views.
        mRecycler = (RecyclerView) view.findViewById(R.id.recycler_view_test);
        mZoomLayout = (ZoomLayout) view.findViewById(R.id.zoom_layout);
        mTvKnowledgeNum = (TextView) view.findViewById(R.id.tv_knowledge_num);
    }

    /**
     * May run before the view model exists. resetView then only stores the values, and
     * onFragmentFirstVisible's initial load uses them.
     */
    public void setFirstData(int tutorialId, int chapterId, int level, int unitFlag) {
        mTutorialId = tutorialId;
        resetView(chapterId, level, unitFlag);
    }

    /**
     * The fields are stored before the null check so that an early call still decides the first
     * load. With a view model present, it clears both titles, empties the chapter list and
     * requests data for the given position.
     */
    public void resetView(int chapterId, int level, int unitFlag) {
        mLevel = level;
        mUnitFlag = unitFlag;
        mChapterId = chapterId;

        if (mViewModel != null) {
            mLevel = level;
            mUnitFlag = unitFlag;
            mChapterId = chapterId;

            mChapterTitle = "";
            mChapterLessTitle = "";
            if (mAdapter != null) {
                mAdapter.setData(null, level);
                mRecycler.setAdapter(mAdapter);
            }
            if (mUnitFlag > 0) {
                mViewModel.getUserBookOutPartDataInfo(mTutorialId, mChapterId);
            } else {
                mViewModel.getUserBookDataInfo(mTutorialId, mLevel, mChapterId);
            }
        }
    }

    /**
     * May be null; every use checks it first.
     */
    private INotifyEventListener mINotifyListener;

    public void setNotifyEventListener(INotifyEventListener inotifyEventListener) {
        mINotifyListener = inotifyEventListener;
    }

    /**
     * Handles a chapter-list result. It fills the list, or empties it on a null result, and shows
     * the held-knowledge text. It then resets zoom, switches back to chapter-list mode and
     * adapter, and pushes title and report to the host. The personal-remark id follows the parent
     * id taken from the first item.
     */
    private Observer<AllReviewChapterBean> observerAllReview = new Observer<AllReviewChapterBean>() {
        @Override
        public void onChanged(AllReviewChapterBean dataBean) {
            setNeedUpdateData(false);

            mAllReviewData = dataBean;
            if (dataBean != null && dataBean.getData() != null) {
                mAdapter.setData(dataBean.getData().getChapterList(), mLevel);
                mTvKnowledgeNum.setText(getKnowledgeHoldTitle(dataBean.getData().getKnowledgeStateNumStr()));

                if (dataBean.getData().getChapterList() != null && dataBean.getData().getChapterList().size() > 0) {
                    mPChapterId = dataBean.getData().getChapterList().get(0).getPid();
                }
            } else {
                mAdapter.setData(null, mLevel);
                mTvKnowledgeNum.setText(getKnowledgeHoldTitle(""));
            }

            // A chapter-list result always means chapter-list mode, whatever request produced it.
            mUnitFlag = 0;
            mZoomLayout.resetScale();
            mRecycler.setAdapter(mAdapter);
            notifyDirChange();

            mPersonalRemarkChapterId = mPChapterId;
        }
    };

    /**
     * Handles a knowledge result. The personal-remark id becomes the result's own chapter id, and
     * the knowledge adapter replaces the chapter adapter in the same RecyclerView, which keeps its
     * layout manager.
     */
    private Observer<AllReviewKnowledgeBean> observerAllReviewChapter = new Observer<AllReviewKnowledgeBean>() {
        @Override
        public void onChanged(AllReviewKnowledgeBean dataBean) {
            setNeedUpdateData(false);

            mAllReviewKnowledgeData = dataBean;
            if (dataBean != null && dataBean.getData() != null) {
                mPersonalRemarkChapterId = dataBean.getData().getChapterId();
                mChapterAdapter.setData(dataBean.getData().getChapterKnowledgeDataList());
                mTvKnowledgeNum.setText(getKnowledgeHoldTitle(dataBean.getData().getKnowledgeStateNumStr()));
            } else {
                mChapterAdapter.setData(null);
                mTvKnowledgeNum.setText(getKnowledgeHoldTitle(""));
            }

            mZoomLayout.resetScale();
            mRecycler.setAdapter(mChapterAdapter);
            notifyDirChange();
        }
    };

    /**
     * Sends nothing until a chapter-list result with data exists, so a knowledge result arriving
     * first updates no title. The report text always comes from the chapter-list result. Its label
     * follows mLevel: book gives the book label, chapter gives the lesson label when mUnitFlag is
     * 1 and the chapter label otherwise, and any other level gives the lesson label.
     */
    private void notifyDirChange() {
        if (mINotifyListener != null && mAllReviewData != null && mAllReviewData.getData() != null) {
            if (mLevel == TYPE_BOOK) {
                // Empty titles leave the host's current title unchanged.
                if (!TextUtils.isEmpty(mTutorialDirTitle)) {
                    mINotifyListener.updateDirTitle(mTutorialDirTitle);
                }
                mINotifyListener.updateReport(mContext.getString(R.string.title_report_book), mAllReviewData.getData().getReport());
            } else if (mLevel == TYPE_CHAPTER) {
                if (!TextUtils.isEmpty(mChapterTitle)) {
                    mINotifyListener.updateDirTitle(mChapterTitle);
                }
                if (mUnitFlag == 1) {
                    mINotifyListener.updateReport(mContext.getString(R.string.title_report_lesson), mAllReviewData.getData().getReport());
                } else {
                    mINotifyListener.updateReport(mContext.getString(R.string.title_report_chapter), mAllReviewData.getData().getReport());
                }
            } else {
                if (!TextUtils.isEmpty(mChapterLessTitle)) {
                    mINotifyListener.updateDirTitle(mChapterLessTitle);
                }
                mINotifyListener.updateReport(mContext.getString(R.string.title_report_lesson), mAllReviewData.getData().getReport());
            }
        }
    }

    private String getKnowledgeNumTitle(int knowledgeNum) {
        String title = "";
        switch (mLevel) {
            case TYPE_BOOK:
                title ="全书考点：" + knowledgeNum;
                break;
            case TYPE_CHAPTER:
                if (mUnitFlag == 1) {
                    title = "本节考点：" + knowledgeNum;
                } else {
                    title = "本章考点：" + knowledgeNum;
                }
                break;
            default:
                title = "本节考点：" + knowledgeNum;
                break;
        }
        return title;
    }

    /**
     * A null or empty count string is shown as 0/0; any other string is put into the resource
     * format unchanged.
     */
    private String getKnowledgeHoldTitle(String allReviewKnowledgeData){
        if (TextUtils.isEmpty(allReviewKnowledgeData)){
            return String.format(getString(R.string.knowledge_hold_text),0 + "/" + 0);
        }
        return String.format(getString(R.string.knowledge_hold_text),allReviewKnowledgeData);
    }

    /**
     * Callbacks to the host. The visibility flag is sent on resume and pause, and title and report
     * are sent after each result. A chapter id is sent when an item is chosen for opening outside
     * this list.
     */
    public interface INotifyEventListener {

        /**
         * 是否显示个人图标按钮
         */
        void showPersonalBtn(boolean isShow);

        /**
         * 更新目录标题
         */
        void updateDirTitle(String dirTitle);

        /**
         * 更新上报标题
         */
        void updateReport(String sourceTitle, String reportTitle);

        /**
         * 切换到主界面
         * @param chapterId 章节id
         */
        void intoMainFragment(int chapterId);
    }

}
