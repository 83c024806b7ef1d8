/*
 * Runs a tabbed knowledge-map screen in which the map, easy-error questions, challenge questions
 * and general review share one content container, and a study-path panel sits under a ScrollLayout
 * half screen. Loading starts in setData or onFragmentFirstVisible and goes through
 * getMainKnowledgeData to the view model. The LiveData observer then passes the result to
 * initData, which resets the panel state and calls initTab to choose the first tab from the
 * chapter flags. Tab changes go through updateTagView, which records mTagIndex and repaints the
 * tab and bottom buttons, and through switchFragment, which hides currentFragment and shows or
 * adds the target. Child fragments carry need-update flags that onFragmentResume reads to decide
 * what to reload.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.dortevio.conmonmodule.utils.GToast;
import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.view.scrolllayout.ScrollLayout;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseFragment;
import com.dortevio.knowledge.manager.ChapterManager;
import com.dortevio.knowledge.mvvm.bean.BookChapterBaseInfoBean;
import com.dortevio.knowledge.mvvm.bean.ChapterBean;
import com.dortevio.knowledge.mvvm.bean.ChapterItemBean;
import com.dortevio.knowledge.mvvm.bean.ExerciseParam;
import com.dortevio.knowledge.mvvm.bean.PersonalParamBean;
import com.dortevio.knowledge.mvvm.view.ExerciseActivity;
import com.dortevio.knowledge.mvvm.view.IntellDiagnosisActivity;
import com.dortevio.knowledge.mvvm.view.PersonalReviewActivity;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.service.upload.UpLoadService;
import com.dortevio.knowledge.view.knowledgefilter.FilterState;
import com.dortevio.knowledge.view.knowledgefilter.KnowledgeFilterDialog;
import com.dortevio.pointline.bean.LowKnowledgeBean;
import com.dortevio.pointline.bean.MainKnowledgeBean;
import com.dortevio.pointline.bean.TotalPointBean;
import com.dortevio.pointline.utils.DataUtils;
import com.dortevio.pointline.view.BasePointLineLayout;
import com.dortevio.pointline.view.ZoomLayout;

import java.util.ArrayList;

/**
 * 数学知识图谱Fragment，包含图谱、易错题、压轴题和总复习页面
 */
public class MathKnowledgeFragmentNew extends BaseSubjectFragment {

    /**
     * Passed as the origin marker in each ExerciseParam built in onClick.
     */
    public static final String mFrom = "MathKnowledgeFragment";

    /**
     * Values used for mTagIndex and mFirstTagIndex. Both fields also use -1 to mean no tab, which
     * makes the next updateTagView or show call repaint instead of returning early.
     */
    public static final int MAIN_INDEX = 0;
    public static final int EASY_ERROR_INDEX = 1;
    public static final int CHALLENGE_TOP_INDEX = 2;
    public static final int ALL_REVIEW_INDEX = 3;

    /**
     * 智能诊断
     */
    private final static int TAG_INTELLIGENT_DIAGNOSIS = 1;
    private LowKnowledgeBean mLowData;
    private MainKnowledgeBean mMainData;
    private KnowledgeFilterDialog mFilterDialog;
    private FilterState mState;
    private TotalPointBean mData;
    private boolean isStandardMode = true;
    /**
     * Set to 1 when the diagnosis activity is launched. On the next resume on the map tab with no
     * knowledge bean, it is cleared, the chapter is reloaded and both question tabs are marked
     * stale, so this happens once per launch.
     */
    private int mResumeTag = 0;
    /**
     * Copied from each loaded base info. Used as the title for diagnosis and exercises, and sent
     * with the study-path upload event.
     */
    private String mChapterName;

    /**
     * Cleared on every initData. onFragmentResume takes the study-path restore branch only while
     * this is non-null.
     */
    private MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean mKnowledgeBean;

    /**
     * 当前正在展示的Fragment
     */
    private Fragment currentFragment = new Fragment();

    /**
     * Each child is created once by initChildFragment and kept across chapter changes. New
     * chapters reach them through setData, setChapterId and the need-update flags, not by
     * re-creating them.
     */
    private MainMathKnowledgeFragment mMainMathFragment;
    private ErrorChallengeTestFragment mEasyErrorFragment;
    private ChallengeFinalTestFragment mChallengeFragment;
    private GeneralReviewFragment mGeneralReviewFragment;
    private StudyShortPathNewFragment mStudyShortPathFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    /**
     * 是否正在展示学习路径半屏
     */
    private boolean isShowStudyPath = false;

    /**
     * Asks onFragmentResume to re-show the study path panel. It is cleared by setData, by initData
     * and once the delayed resume check has run.
     */
    private boolean isResumeShowStudyPath = false;

    /**
     * Holds the book name from setData. It becomes an empty string when an empty name is passed
     * and is left untouched when the ignore marker is passed.
     */
    private String mBookId;
    /**
     * Last directory item given to showGeneralReviewFragment. onFragmentResume re-shows the review
     * with it when the review fragment asks for an update.
     */
    private ChapterItemBean mChapterItemBean;
    private ChapterBean mChapterBean;
    private LinearLayout mLlMain, mLlEasyError, mLlChallengeTop;
    private ImageView mImgMain, mImgEasyError, mImgChallengeTop;
    /**
     * Logo rows shown only while their own question tab is active; see updateBottomButton.
     */
    private LinearLayout mLlEasyErrorLogo, mLlChallengeLogo;
    private String mSubjectName;

    /**
     * 1表示本章节有易错题/压轴题，0表示没有
     */
    private int yctFlag = 0;
    /**
     * Same meaning as yctFlag, for the challenge tab.
     */
    private int yztFlag = 0;
    /**
     * Its CLOSED status is the state in which the study path panel counts as showing, because
     * onScrollFinished sets isShowStudyPath then. OPENED clears that flag.
     */
    private ScrollLayout mScrollLayout;
    private FrameLayout mFlShortPath;
    /**
     * Reset to -1 on each load. onScrollFinished passes this value plus 1, so after a reset the
     * panel is given page 0.
     */
    private int mShortPathPageIndex = -1;
    private ImageView mImgShortPath, mImgIntelligentDiagnosis, imgPersonalRemark, mImgDoAllExercise;
    /**
     * Starts at -1, becomes 1 when base info has data and 0 when it does not. updateBottomButton
     * shows the diagnosis button on the map tab only when the value is positive.
     */
    private int mIntelligentDiagnosis = -1;

    /**
     * 默认跳转到哪个tab
     */
    private int mFirstTagIndex;

    /**
     * 当前tag
     */
    private int mTagIndex;

    /**
     * Last result delivered by the observer. It can be null, in which case initTab shows the
     * default empty state.
     */
    private BookChapterBaseInfoBean mBookChapterBaseInfoBean;

    /**
     * 传入该书名时不更新书名
     */
    private static final String TAG_BOOK_NAME_IGNORE = "ignore";

    /**
     * 是否显示知识点连线的开关
     */
    protected boolean mShowOrDismissLine = true;

    /**
     * Created without an explicit looper, so it posts to the looper of the thread that builds the
     * fragment. It runs the delayed half-screen reopen and the delayed resume check.
     */
    private final Handler mMainRequestHandler = new Handler();

    /**
     * These arguments are read by onFragmentFirstVisible only while mTutorialId is not positive. A
     * setData call made before first visibility therefore takes precedence over them.
     */
    public static MathKnowledgeFragmentNew newInstance(int tutorialId, int chapterId, String subjectName) {
        MathKnowledgeFragmentNew fragment = new MathKnowledgeFragmentNew();
        Bundle args = new Bundle();
        args.putInt("TAG_TUTORIAL_ID", tutorialId);
        args.putInt("TAG_CHAPTER_ID", chapterId);
        args.putString("SUBJECTNAME", subjectName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 获取当前展示教材Id
     *
     * @return
     */
    public int getTutorialId() {
        // The value can change after a load: in display mode initData copies the tutorial id from
        // the response.
        return mTutorialId;
    }

    /**
     * 获取当前展示的章节Id
     *
     * @return
     */
    public int getChapterId() {
        // Overwritten by each load, by onReTest and by intoMainFragment, so it holds the chapter
        // last requested or returned.
        return mChapterId;
    }

    /**
     * 设置knowledgeFragment的数据source
     *
     * @param tutorialId
     * @param chapterId
     * @param subjectName
     */
    public void setData(int tutorialId, int chapterId, String subjectName) {
        // Passes the ignore marker so that mBookId and the stored book name stay unchanged.
        setData(tutorialId, chapterId, TAG_BOOK_NAME_IGNORE, subjectName);
    }

    /**
     * 设置knowledgeFragment的数据source
     *
     * @param tutorialId
     * @param chapterId
     */
    public void setData(int tutorialId, int chapterId, String bookName, String subjectName) {
        // Stores the ids first and cancels any pending study-path restore, then decides whether to
        // request new data.
        mTutorialId = tutorialId;
        mChapterId = chapterId;
        mSubjectName = subjectName;
        isResumeShowStudyPath = false;
        // Three outcomes: an empty name clears both mBookId and the stored task-clock book name,
        // the ignore marker leaves both unchanged, and any other name is written to both.
        if (TextUtils.isEmpty(bookName)) {
            mBookId = "";
            MMKVUtils.put("TASK_CLOCK_BOOK_NAME", "");
        } else {
            if (!bookName.equals(TAG_BOOK_NAME_IGNORE)) {
                mBookId = bookName;
                MMKVUtils.put("TASK_CLOCK_BOOK_NAME", bookName);

            }
        }

        // On the review tab, with a directory item chosen and the review fragment asking for an
        // update, no request is made here. onFragmentResume re-shows the review in that state.
        if (ALL_REVIEW_INDEX == mTagIndex) {
            if (mChapterItemBean != null) {
                if (mGeneralReviewFragment != null) {
                    if (mGeneralReviewFragment.isNeedUpdateData()) {
                        return;
                    }
                }
            }
        }
        // Without a view model only the ids are stored. onFragmentFirstVisible later requests data
        // with them if the tutorial id is positive or -6.
        if (mViewModel != null) {
            getMainKnowledgeData();
        }
    }

    /**
     * 设置数据加载后默认展示的tag标签
     *
     * @param index
     */
    public void setTagIndex(int index) {
        // Read once by initTab, which resets it to -1 after choosing the first tab.
        mFirstTagIndex = index;
    }

    /**
     * 初始化数据和页面UI
     */
    private void initData(BookChapterBaseInfoBean baseInfoBean) {

        // Called only from the LiveData observer with whatever the view model delivered, null
        // included.
        mBookChapterBaseInfoBean = baseInfoBean;
        // Builds the children if data arrives before onFragmentFirstVisible has built them.
        if (mMainMathFragment == null) {
            initChildFragment();
        }

        // Cleared so a stale selection cannot trigger the study-path restore in onFragmentResume.
        mKnowledgeBean = null;

        if (mBookChapterBaseInfoBean != null && mBookChapterBaseInfoBean.getData() != null) {
            mChapterId = mBookChapterBaseInfoBean.getData().getChapterId();
            // The tutorial id from the response is adopted only in display mode. Otherwise the
            // requested id stays.
            if (NetworkEnvironment.checkDisplayMode()) {
                mTutorialId = mBookChapterBaseInfoBean.getData().getTutorialId();
            }

            mChapterName = mBookChapterBaseInfoBean.getData().getChapterName();

            // The task-clock keys get this chapter's name and id, and the module name is cleared.
            MMKVUtils.put("TASK_CLOCK_MODULE_NAME", "");
            MMKVUtils.put("TASK_CLOCK_CHAPTER_NAME", mChapterName);
            MMKVUtils.put("TASK_CLOCK_CHAPTER_ID", mChapterId);
        }

        // Each new load starts with the panel counted as hidden, the page index reset, and the
        // short-path button back on its default icon and hidden until a tab repaint shows it
        // again.
        isShowStudyPath = false;
        mShortPathPageIndex = -1;
        mImgShortPath.setImageResource(R.drawable.btn_short_study_path);
        mImgShortPath.setVisibility(View.GONE);
        isResumeShowStudyPath = false;


        initTab();
    }

    private void initTab() {
        // Opens the half screen first, which per onScrollFinished leaves the study path panel
        // hidden.
        mScrollLayout.scrollToOpen();

        if (mBookChapterBaseInfoBean != null && mBookChapterBaseInfoBean.getData() != null) {
            // Having data turns on the diagnosis button. The two flags then decide which question
            // tabs are visible, for later use by updateTagView.
            mIntelligentDiagnosis = TAG_INTELLIGENT_DIAGNOSIS;
            mImgIntelligentDiagnosis.setVisibility(View.VISIBLE);

            if (mBookChapterBaseInfoBean.getData().getYctFlag() == 1) {
                yctFlag = 1;
                mLlEasyError.setVisibility(View.VISIBLE);
            } else {
                yctFlag = 0;
                mLlEasyError.setVisibility(View.GONE);
            }

            if (mBookChapterBaseInfoBean.getData().getYztFlag() == 1) {
                yztFlag = 1;
                mLlChallengeTop.setVisibility(View.VISIBLE);
            } else {
                yztFlag = 0;
                mLlChallengeTop.setVisibility(View.GONE);
            }
            // The map child receives the current ids and the screen number from the response.
            mMainMathFragment.setData(mTutorialId, mChapterId, mBookChapterBaseInfoBean.getData().getScreenNum());
        } else {
            yctFlag = 0;
            yztFlag = 0;
            if (mBookChapterBaseInfoBean != null) {
                // A response whose code is 100866 and which has a message shows that message with
                // a retry click that reloads the same ids. Any other response without data shows
                // its message alone, and a null response shows the default empty state.
                if (!TextUtils.isEmpty(mBookChapterBaseInfoBean.getCode()) && !TextUtils.isEmpty(mBookChapterBaseInfoBean.getMsg())
                        && mBookChapterBaseInfoBean.getCode().equals("100866")) {
                    mMainMathFragment.setEmptyNoData(mBookChapterBaseInfoBean.getMsg(), 2, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getMainKnowledgeData();
                        }
                    });
                } else {
                    mMainMathFragment.setEmptyNoData(mBookChapterBaseInfoBean.getMsg());
                }
            } else {
                mMainMathFragment.setEmptyNoData();
            }

            // Set to 0 so updateBottomButton keeps the diagnosis button hidden on the map tab.
            mIntelligentDiagnosis = 0;
            mImgIntelligentDiagnosis.setVisibility(View.INVISIBLE);
        }
        // Reset so updateTagView and the show methods below do not treat the requested tab as
        // already selected.
        mTagIndex = -1;
        // A requested question tab falls back to the map with a toast when its chapter flag is 0.
        // For example, mFirstTagIndex 2 with yztFlag 0 shows the no-challenge toast and then the
        // map.
        if (mFirstTagIndex == EASY_ERROR_INDEX) {
            mFirstTagIndex = -1;
            if (yctFlag == 1) {
                showEasyErrorFragment();
            } else {
                Toast.makeText(getActivity(), "本章节没有易错题，去切换章节看看吧", Toast.LENGTH_SHORT).show();
                updateTagView(MAIN_INDEX);
                switchFragment(mMainMathFragment).commit();
            }
        } else if (mFirstTagIndex == CHALLENGE_TOP_INDEX) {
            mFirstTagIndex = -1;
            if (yztFlag == 1) {
                showChallengeTopFragment();
            } else {
                Toast.makeText(getActivity(), "本章节没有压轴题，去切换章节看看吧", Toast.LENGTH_SHORT).show();
                updateTagView(MAIN_INDEX);
                switchFragment(mMainMathFragment).commit();
            }
        } else {
            mFirstTagIndex = -1;
            updateTagView(MAIN_INDEX);
            switchFragment(mMainMathFragment).commit();
        }
    }

    /**
     * Each child is built and wired only when its field is null, so repeated calls change nothing.
     * The ids a child receives here are those current when it is created.
     */
    private void initChildFragment() {
        if (mMainMathFragment == null) {
            mMainMathFragment = MainMathKnowledgeFragment.newInstance();
            //半屏
            mMainMathFragment.setOnShortPathListener(new BaseFragment.IOnBaseEventCallBack<Integer>() {
                @Override
                public void onEventCallBack(Integer value) {

                }
            });

            //缩放结束时展示低阶知识点
            mMainMathFragment.setScaleListener(new ZoomLayout.IZoomScaleEndListener() {
                // Debounced with Utils.isFastClick so that scale ends close together raise only
                // one low-knowledge event.
                @Override
                public void onScaleEnd(float scale) {
                    if (Utils.isFastClick()) {
                        return;
                    }
                    if (mEventListener != null) {
                        mEventListener.onShowLowKnowledgeEvent(mChapterName);
                    }
                }
            });

            // A tap on a map point marks both question tabs as needing update. onFragmentResume
            // checks these flags while their tab is active.
            mMainMathFragment.setPointClickListener(new BasePointLineLayout.IOnPointClickListener<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean>() {
                @Override
                public void onClickCallback(MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean bean, View view) {
                    if (mEasyErrorFragment != null) {
                        mEasyErrorFragment.setNeedUpdateData(true);
                    }
                    if (mChallengeFragment != null) {
                        mChallengeFragment.setNeedUpdateData(true);
                    }
                }
            });
        }
        if (mEasyErrorFragment == null) {
            // Built with the chapter id current at creation. Later chapters reach it through
            // setChapterId in showEasyErrorFragment.
            mEasyErrorFragment = ErrorChallengeTestFragment.newInstance(1, mChapterId);
        }
        if (mChallengeFragment == null) {
            mChallengeFragment = ChallengeFinalTestFragment.newInstance(mChapterId);
        }

        if (mStudyShortPathFragment == null) {
            mStudyShortPathFragment = StudyShortPathNewFragment.newInstance(mTutorialId, mChapterId);
            mStudyShortPathFragment.setIOnReTestListener(new StudyShortPathNewFragment.IOnReTestListener() {
                @Override
                public void onReTest(int knowledgeId) {
                    // Follows the same steps as the diagnosis button in onClick, but first stores
                    // the given knowledge id as mChapterId. The diagnosis launch and any later
                    // reload therefore use that id.
                    if (mMainMathFragment != null) {

                        //更新一下考试的章节id
                        mChapterId = knowledgeId;

                        ArrayList<String> arr = mMainMathFragment.getCurrentKnowledgeIds();
                        if (arr != null && arr.size() > 0) {
                            mResumeTag = 1;

                            String appFrom = (String) MMKVUtils.get("FROM_SYNC", "");
                            IntellDiagnosisActivity.start(mContext, mTutorialId + "", arr.size() + "", mChapterId + "", arr, mChapterName, NetworkEnvironment.getSubjectId(), "", appFrom);

                            if (isShowStudyPath) {
                                switchFragment(mMainMathFragment, true).commit();
                                isShowStudyPath = false;
                                mImgShortPath.setImageResource(R.drawable.btn_short_study_path);
                            }

                            //延迟展开半屏布局
                            mMainRequestHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mScrollLayout.scrollToOpen();
                                }
                            }, 1000);

                        } else {
                            Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // The panel's close control simply opens the half screen, which hides the panel.
            mStudyShortPathFragment.setBackCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mScrollLayout.scrollToOpen();
                }
            });
            // Adds the panel fragment to its own container right after it is created.
            initShortPathFragment();
        }

        if (mGeneralReviewFragment == null) {
            mGeneralReviewFragment = GeneralReviewFragment.newInstance(mTutorialId);
            // Review events are forwarded to the host listener when one is set. A jump back to a
            // chapter goes through intoMainFragment.
            mGeneralReviewFragment.setNotifyEventListener(new GeneralReviewFragment.INotifyEventListener() {
                @Override
                public void updateDirTitle(String dirTitle) {
                    if (mEventListener != null) {
                        mEventListener.updateDir(dirTitle);
                    }
                }

                @Override
                public void updateReport(String dirTitle, String moduleName) {
                    if (mEventListener != null) {
                        mEventListener.updateReport(dirTitle, moduleName);
                    }
                }

                // Calls updateTagView directly because showMainFragment does nothing on the review
                // tab. mChapterId is set before getMainKnowledgeData so the request uses the new
                // chapter.
                @Override
                public void intoMainFragment(int chapterId) {
                    updateTagView(MAIN_INDEX);
                    mMainMathFragment.setNeedUpdateData(true);
                    switchFragment(mMainMathFragment).commit();
                    mChapterId = chapterId;
                    getMainKnowledgeData();
                }

                @Override
                public void showPersonalBtn(boolean isShow) {

                    if (isShow && KnowledgeApplication.getApplication().getXueDuan() == 2) {
                        imgPersonalRemark.setVisibility(View.GONE);
                    } else {
                        imgPersonalRemark.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Clears the map data and marks every existing child as stale without requesting anything.
     * Later show or resume calls decide when to reload.
     */
    public void demoModeResetData() {
        if (mMainMathFragment != null) {
            mMainMathFragment.clearKnowledgeData();
            mMainMathFragment.setNeedUpdateData(true);
        }

        if (mEasyErrorFragment != null) {
            mEasyErrorFragment.setNeedUpdateData(true);
        }

        if (mChallengeFragment != null) {
            mChallengeFragment.setNeedUpdateData(true);
        }

        if (mGeneralReviewFragment != null) {
            mGeneralReviewFragment.setNeedUpdateData(true);
        }
    }

    /**
     * Closing an open half screen shows the study path panel, and onScrollFinished then sets
     * isShowStudyPath.
     */
    private void showResumeShortPathFragment() {
        if (mScrollLayout.getCurrentStatus() == ScrollLayout.Status.OPENED) {
            mScrollLayout.scrollToClose();
        }
    }

    //懒加载
    @Override
    public void onFragmentFirstVisible() {
        // Runs once when the fragment first becomes visible. mTagIndex is reset so the first tab
        // always repaints.
        mContext = getContext();
        mTagIndex = -1;

        // Arguments fill the ids only when no positive tutorial id was set through setData and the
        // id is not -6.
        if (getArguments() != null && mTutorialId != -6) {
            if (mTutorialId <= 0) {
                mTutorialId = getArguments().getInt("TAG_TUTORIAL_ID", -1);
                mChapterId = getArguments().getInt("TAG_CHAPTER_ID", -1);
                mSubjectName = getArguments().getString("SUBJECTNAME");
            }
        }
        mData = DataUtils.createData();
        initChildFragment();

        // Loads only for a positive tutorial id or -6. Otherwise the screen waits for setData to
        // supply ids.
        if (mTutorialId > 0 || mTutorialId == -6) {
            getMainKnowledgeData();
        }
    }

    @Override
    public void onFragmentResume() {


        // On every resume the subject name is mapped to the network subject id, with 2 used for
        // unknown names. A null or empty name leaves the current id unchanged.
        if (!TextUtils.isEmpty(mSubjectName)) {
            if (mSubjectName.equals("数学")) {
                NetworkEnvironment.setSubjectId(2);
            } else if (mSubjectName.equals("物理")) {
                NetworkEnvironment.setSubjectId(8);
            } else if (mSubjectName.equals("化学")) {
                NetworkEnvironment.setSubjectId(9);
            } else if (mSubjectName.equals("生物")) {
                NetworkEnvironment.setSubjectId(7);
            } else if (mSubjectName.equals("科学")) {
                NetworkEnvironment.setSubjectId(10);
            } else {
                NetworkEnvironment.setSubjectId(2);
            }
        }

        if (mTagIndex == MAIN_INDEX) {

            // The study-path restore is shown behind a waiting dialog. About 500 ms later the
            // check below either closes the half screen to reveal the panel (when the map reports
            // a short path) or switches back to the map. Each branch cancels the dialog and clears
            // the restore flag.
            if (mKnowledgeBean != null) {
                if (isResumeShowStudyPath) {

                    showWaitingDialog();

                    switchFragment(mStudyShortPathFragment, false).commit();
                }

                mMainRequestHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mMainMathFragment.getHasShortPath()) {
                            if (isResumeShowStudyPath) {

                                cancelWaitingDialog();

                                isResumeShowStudyPath = false;
                                showResumeShortPathFragment();
                            }
                        } else {
                            if (isResumeShowStudyPath) {

                                cancelWaitingDialog();

                                isResumeShowStudyPath = false;
                                switchFragment(mMainMathFragment).commit();
                            }
                        }
                    }
                }, 500);

            } else {
                // Returning from the diagnosis activity reloads the chapter and marks both
                // question tabs stale, then clears the marker so this happens once.
                if (mResumeTag == 1) {
                    mResumeTag = 0;
                    mEasyErrorFragment.setNeedUpdateData(true);
                    mChallengeFragment.setNeedUpdateData(true);
                    getMainKnowledgeData();
                }
            }
        } else if (mTagIndex == EASY_ERROR_INDEX) {
            // Setting mTagIndex to -1 lets showEasyErrorFragment pass its same-tab guard and
            // commit again. The map is marked stale so the next showMainFragment reloads it.
            if (mEasyErrorFragment.isNeedUpdateData()) {
                mTagIndex = -1;
                showEasyErrorFragment();
                mMainMathFragment.setNeedUpdateData(true);
            }
        } else if (mTagIndex == CHALLENGE_TOP_INDEX) {
            // Same pattern as the easy-error branch, for the challenge tab.
            if (mChallengeFragment.isNeedUpdateData()) {
                mTagIndex = -1;
                showChallengeTopFragment();
                mMainMathFragment.setNeedUpdateData(true);
            }
        } else if (mTagIndex == ALL_REVIEW_INDEX) {
            if (mGeneralReviewFragment.isNeedUpdateData()) {
                if (mChapterItemBean != null) {
                    showGeneralReviewFragment(mChapterItemBean);
                }
            }
        }
        // A pending request to show the map is carried out once and then cleared.
        if (mShowMain) {
            mShowMain = false;
            showMainFragment();
        }
    }

    @Override
    public void registViewModel() {
        // mObserverBaseInfo is the only base-info subscriber here. It is bound to this fragment's
        // lifecycle, and every emission goes through it to initData.
        mViewModel.getChapterBaseInfoMutableLiveData().observe(this, mObserverBaseInfo);
    }

    @Override
    public void onFragmentPause() {
        // Cancels the waiting dialog so it is not left showing while the fragment is paused.
        cancelWaitingDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_knowledge_math_new;
    }

    @Override
    protected void findViewById(View view) {
        // Base-class views are bound first, then this layout's tabs and buttons are bound, all
        // routed to onClick.
        super.findViewById(view);
        mImgMain = view.findViewById(R.id.img_main);
        mImgEasyError = view.findViewById(R.id.img_easy_error);
        mImgChallengeTop = view.findViewById(R.id.img_challenge_test);

        mLlMain = view.findViewById(R.id.ll_main);
        mLlEasyError = view.findViewById(R.id.ll_easy_error);
        mLlChallengeTop = view.findViewById(R.id.ll_challenge_test);

        mLlEasyErrorLogo = view.findViewById(R.id.ll_error_logo);
        mLlChallengeLogo = view.findViewById(R.id.ll_challenge_logo);


        imgPersonalRemark = view.findViewById(R.id.img_personal_remark);

        mLlMain.setOnClickListener(this);
        mLlEasyError.setOnClickListener(this);
        mLlChallengeTop.setOnClickListener(this);
        imgPersonalRemark.setOnClickListener(this);

        mImgShortPath = view.findViewById(R.id.img_short_study_path);
        mImgShortPath.setOnClickListener(this);
        mImgIntelligentDiagnosis = view.findViewById(R.id.img_intelligent_diagnosis);
        mImgIntelligentDiagnosis.setOnClickListener(this);

        mImgDoAllExercise = view.findViewById(R.id.img_chapter_all_exercise);
        mImgDoAllExercise.setOnClickListener(this);

        //半屏
        mScrollLayout = view.findViewById(R.id.scroll_down_layout);
        // The background starts fully transparent, and onScrollProgressChanged then drives its
        // alpha from the scroll progress.
        mScrollLayout.setOnScrollChangedListener(mOnScrollChangedListener);
        mScrollLayout.getBackground().setAlpha(0);

        mFlShortPath = view.findViewById(R.id.fl_short_path);
        // A tap on the panel container closes an open half screen, which has the same effect as
        // showResumeShortPathFragment.
        mFlShortPath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mScrollLayout.getCurrentStatus() == ScrollLayout.Status.OPENED) {
                    mScrollLayout.scrollToClose();
                }
            }
        });

    }

    @Override
    public boolean isShowStudyPath() {
        // Opens a closed half screen and returns true. Otherwise it returns false, so the caller
        // learns whether the panel was dismissed.
        if (mScrollLayout.getCurrentStatus() == ScrollLayout.Status.CLOSED) {
            mScrollLayout.scrollToOpen();
            return true;
        }

        return false;
    }

    //半屏
    private void initShortPathFragment() {
        // Adds the panel to fl_short_path under its class name. If the panel is already added, it
        // is hidden and shown again in one transaction.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (!mStudyShortPathFragment.isAdded()) {
            transaction.add(R.id.fl_short_path, mStudyShortPathFragment, mStudyShortPathFragment.getClass().getName());
        } else {
            transaction.hide(mStudyShortPathFragment).show(mStudyShortPathFragment);
        }
        transaction.commit();
    }

    /**
     * 更新标签栏展示状态
     *
     * @param index
     */
    private void updateTagView(int index) {
        // Returns early for the current tab, so callers reset mTagIndex to -1 when they need a
        // repaint and a listener call.
        if (index == mTagIndex) {
            return;
        }

        mTagIndex = index;

        switch (mTagIndex) {
            case MAIN_INDEX:
                mLlMain.setBackground(mContext.getDrawable(R.drawable.icon_main_tag_select_bg));
                mLlEasyError.setBackground(null);
                mLlChallengeTop.setBackground(null);

                mImgMain.setImageResource(R.drawable.icon_knowledge_map_select);
                mImgEasyError.setImageResource(R.drawable.icon_easy_error);
                mImgChallengeTop.setImageResource(R.drawable.icon_challenge_top);

                // Returning to the map restores the question tabs from the chapter flags, because
                // the review tab hides them.
                mLlEasyError.setVisibility(yctFlag == 1 ? View.VISIBLE : View.GONE);
                mLlChallengeTop.setVisibility(yztFlag == 1 ? View.VISIBLE : View.GONE);

                if (mEventListener != null) {
                    mEventListener.onTabChange(0, "知识图谱");
                }
                break;
            case EASY_ERROR_INDEX:
                mLlEasyError.setBackground(mContext.getDrawable(R.drawable.icon_main_tag_select_bg));
                mLlMain.setBackground(null);
                mLlChallengeTop.setBackground(null);

                mImgEasyError.setImageResource(R.drawable.icon_easy_error_select);
                mImgMain.setImageResource(R.drawable.icon_knowledge_map);
                mImgChallengeTop.setImageResource(R.drawable.icon_challenge_top);

                if (mEventListener != null) {
                    mEventListener.onTabChange(1, "易错题");
                }
                break;
            case CHALLENGE_TOP_INDEX:
                mLlChallengeTop.setBackground(mContext.getDrawable(R.drawable.icon_main_tag_select_bg));
                mLlMain.setBackground(null);
                mLlEasyError.setBackground(null);

                mImgChallengeTop.setImageResource(R.drawable.icon_challenge_top_select);
                mImgMain.setImageResource(R.drawable.icon_knowledge_map);
                mImgEasyError.setImageResource(R.drawable.icon_easy_error);

                if (mEventListener != null) {
                    mEventListener.onTabChange(2, "压轴题");
                }
                break;
            // The review tab reuses the map tab's selected look and reports tab 0 to the listener.
            case ALL_REVIEW_INDEX:

                mLlMain.setBackground(mContext.getDrawable(R.drawable.icon_main_tag_select_bg));
                mLlEasyError.setBackground(null);
                mLlChallengeTop.setBackground(null);

                mImgMain.setImageResource(R.drawable.icon_knowledge_map_select);
                mImgEasyError.setImageResource(R.drawable.icon_easy_error);
                mImgChallengeTop.setImageResource(R.drawable.icon_challenge_top);

                mLlEasyError.setVisibility(View.GONE);
                mLlChallengeTop.setVisibility(View.GONE);

                if (mEventListener != null) {
                    mEventListener.onTabChange(0, "知识图谱");
                }
                break;

            default:
                break;
        }

        // Bottom buttons follow the tab just recorded.
        updateBottomButton(mTagIndex);
    }

    private void updateBottomButton(int index) {

        // The ball layout is shown on the map tab only.
        if (index == MAIN_INDEX) {
            mBallLaylout.setVisibility(View.VISIBLE);
        } else {
            mBallLaylout.setVisibility(View.GONE);
        }
        //更新底部按钮状态
        switch (index) {
            case MAIN_INDEX:
                mImgDoAllExercise.setVisibility(View.GONE);
                // The diagnosis button needs a positive mIntelligentDiagnosis, which is set only
                // after a load with data.
                if (mIntelligentDiagnosis > 0) {
                    mImgIntelligentDiagnosis.setVisibility(View.VISIBLE);
                } else {
                    mImgIntelligentDiagnosis.setVisibility(View.GONE);
                }
                mImgShortPath.setVisibility(View.VISIBLE);
                mLlEasyErrorLogo.setVisibility(View.GONE);
                mLlChallengeLogo.setVisibility(View.GONE);
                break;
            case EASY_ERROR_INDEX:
                mImgDoAllExercise.setVisibility(View.VISIBLE);
                mImgIntelligentDiagnosis.setVisibility(View.GONE);
                mImgShortPath.setVisibility(View.GONE);
                mLlEasyErrorLogo.setVisibility(View.VISIBLE);
                mLlChallengeLogo.setVisibility(View.GONE);
                break;
            case CHALLENGE_TOP_INDEX:
                mImgDoAllExercise.setVisibility(View.VISIBLE);
                mImgIntelligentDiagnosis.setVisibility(View.GONE);
                mImgShortPath.setVisibility(View.GONE);
                mLlEasyErrorLogo.setVisibility(View.GONE);
                mLlChallengeLogo.setVisibility(View.VISIBLE);
                break;
            case ALL_REVIEW_INDEX:
                mImgDoAllExercise.setVisibility(View.GONE);
                mImgIntelligentDiagnosis.setVisibility(View.GONE);
                mImgShortPath.setVisibility(View.GONE);
                mLlEasyErrorLogo.setVisibility(View.GONE);
                mLlChallengeLogo.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_main) {
            showMainFragment();
        } else if (id == R.id.ll_easy_error) {
            showEasyErrorFragment();
        } else if (id == R.id.ll_challenge_test) {
            showChallengeTopFragment();
        } else if (id == R.id.img_short_study_path) {
            // Acts only while the half screen is open: it sends the upload event, then closes the
            // half screen, which shows the panel.
            if (mScrollLayout.getCurrentStatus() == ScrollLayout.Status.OPENED) {
                upLoadData();
                mScrollLayout.scrollToClose();
            }
        } else if (id == R.id.img_intelligent_diagnosis) {
            // Needs at least one current knowledge id. Launching sets mResumeTag so the return
            // reloads the chapter.
            if (mMainMathFragment != null) {
                ArrayList<String> arr = mMainMathFragment.getCurrentKnowledgeIds();
                if (arr != null && arr.size() > 0) {
                    mResumeTag = 1;

                    String appFrom = (String) MMKVUtils.get("FROM_SYNC", "");
                    IntellDiagnosisActivity.start(mContext, mTutorialId + "", arr.size() + "", mChapterId + "", arr, mChapterName, NetworkEnvironment.getSubjectId(), "", appFrom);

                    // If the panel is showing, the map fades back in and the panel flag and icon
                    // are reset.
                    if (isShowStudyPath) {
                        switchFragment(mMainMathFragment, true).commit();
                        isShowStudyPath = false;
                        mImgShortPath.setImageResource(R.drawable.btn_short_study_path);
                    }
                } else {
                    Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.img_personal_remark) {

            // The chapter bean comes from ChapterManager. The directory item is looked up by the
            // review fragment's parent chapter id, and getDirItemBean gives null for ids of 0 or
            // less.
            mChapterBean = ChapterManager.getInstance().getChapterBean();
            PersonalParamBean bean = new PersonalParamBean();
            bean.setChapterBean(mChapterBean);
            bean.setChapterItem(getDirItemBean(mGeneralReviewFragment.getPChapterId()));
            bean.setBookIdNum(mTutorialId);
            bean.setChapterId(mChapterId);
            bean.setPosition(1);
            PersonalReviewActivity.start(mContext, bean);
        } else if (id == R.id.img_chapter_all_exercise) {
            // The tab is marked stale before the launch so onFragmentResume reloads it. An empty
            // question list stops with a toast and nothing is launched.
            if (mTagIndex == EASY_ERROR_INDEX) {

                mEasyErrorFragment.setNeedUpdateData(true);

                ArrayList<String> qIds = mEasyErrorFragment.getQuestionIds();

                if (Utils.isEmpty(qIds)) {
                    GToast.showToast(mActivity, "暂无数据");
                    return;
                }
                ExerciseParam exerciseParam = new ExerciseParam();
                exerciseParam.setmKnowledgeId("");
                exerciseParam.setQuestionIds(qIds);
                exerciseParam.setTopicTypeNew(4);
                exerciseParam.setKnowledgeName(mChapterName);
                exerciseParam.setTopicType(String.valueOf(EASY_ERROR_INDEX));
                exerciseParam.setmFrom(mFrom);
                ExerciseActivity.start(mContext, exerciseParam);
            } else if (mTagIndex == CHALLENGE_TOP_INDEX) {
                mChallengeFragment.setNeedUpdateData(true);

                ArrayList<String> qIds = mChallengeFragment.getQuestionIds();
                // The question ids and module-type JSON are both read before the empty check, and
                // the JSON is sent with the exercise.
                String json = mChallengeFragment.getQuestionIdsAndModuleType();

                if (Utils.isEmpty(qIds)) {
                    GToast.showToast(mActivity, "暂无数据");
                    return;
                }

                ExerciseParam exerciseParam = new ExerciseParam();
                exerciseParam.setmKnowledgeId("");
                exerciseParam.setQuestionIds(qIds);
                exerciseParam.setTopicTypeNew(1);
                exerciseParam.setModuleTopicAndYazhouTopic(json);
                exerciseParam.setKnowledgeName(mChapterName);
                exerciseParam.setmFrom(mFrom);
                exerciseParam.setTopicType(String.valueOf(CHALLENGE_TOP_INDEX));
                ExerciseActivity.start(mContext, exerciseParam);
            }
        }
    }


    private void upLoadData() {
        // An explicit intent limited to this package starts UpLoadService with the study-path tag,
        // the chapter id as a string and the chapter name.
        Intent intent = new Intent(mActivity, UpLoadService.class);
        String tag = "NH_Study_Path_Event";
        intent.putExtra("tag", tag);
        intent.putExtra("chapterId", String.valueOf(mChapterId));
        intent.putExtra("chaptername", mChapterName);
        intent.setPackage(getContext().getPackageName());
        getContext().startService(intent);
    }

    public void setChapterBean(ChapterBean bean) {
        this.mChapterBean = bean;

    }

    public void showMainFragment() {

        // Does nothing on the review tab. intoMainFragment leaves that tab by calling
        // updateTagView directly.
        if (mTagIndex == ALL_REVIEW_INDEX) {
            return;
        }
        updateTagView(MAIN_INDEX);

        // This switch commits the map. The second call in the else branch finds the map already
        // current and commits an empty transaction.
        switchFragment(mMainMathFragment).commit();

        if (isShowStudyPath) {
            showResumeShortPathFragment();
        } else {
            // A stale map reloads the whole chapter through the view model.
            if (mMainMathFragment.isNeedUpdateData()) {
                getMainKnowledgeData();
            }

            switchFragment(mMainMathFragment).commit();
        }
    }

    private void showEasyErrorFragment() {
        // Returns on the review tab or when this tab is already shown. Otherwise the current
        // chapter and tutorial ids are pushed before the switch.
        if (mTagIndex == ALL_REVIEW_INDEX || mTagIndex == EASY_ERROR_INDEX) {
            return;
        }
        updateTagView(EASY_ERROR_INDEX);


        mEasyErrorFragment.setChapterId(mChapterId, mTutorialId);


        switchFragment(mEasyErrorFragment).commit();
    }

    private void showChallengeTopFragment() {
        // Same guard and order as showEasyErrorFragment, for the challenge fragment.
        if (mTagIndex == ALL_REVIEW_INDEX || mTagIndex == CHALLENGE_TOP_INDEX) {
            return;
        }
        updateTagView(CHALLENGE_TOP_INDEX);

        mChallengeFragment.setChapterId(mChapterId, mTutorialId);

        switchFragment(mChallengeFragment).commit();
    }

    /**
     * 展示总复习页面
     */
    public void showGeneralReviewFragment(ChapterItemBean bean) {
        // The tab is recorded first. The review fragment is then given setFirstData arguments
        // chosen from the item's number length.
        updateTagView(ALL_REVIEW_INDEX);

        mChapterItemBean = bean;

        if (bean == null) {
            mGeneralReviewFragment.setFirstData(mTutorialId, -1, 0, 0);
        } else {
            // There are four cases. A full-length number of 9 characters gives (id, 2, 1), and any
            // other full-length number gives (id, 1, 1). A shorter number of length 3 gives (-1,
            // 0, 0), the same as null, and any other shorter number gives (id, 1, 0). For example,
            // a 6-character number with max length 9 gives (id, 1, 0).
            if (bean.getNo().length() == bean.getMaxLen()) {
                if (bean.getNo().length() == 9) {
                    mGeneralReviewFragment.setFirstData(mTutorialId, bean.getId(), 2, 1);
                } else {
                    mGeneralReviewFragment.setFirstData(mTutorialId, bean.getId(), 1, 1);
                }
            } else {
                if (bean.getNo().length() == 3) {
                    mGeneralReviewFragment.setFirstData(mTutorialId, -1, 0, 0);
                } else {
                    mGeneralReviewFragment.setFirstData(mTutorialId, bean.getId(), 1, 0);
                }
            }
        }
        // Cleared so onFragmentResume does not re-show the same item right away.
        mGeneralReviewFragment.setNeedUpdateData(false);
        switchFragment(mGeneralReviewFragment).commit();
    }

    private void getMainKnowledgeData() {

        // The waiting dialog opened here is cancelled by mObserverBaseInfo when the result
        // arrives.
        showWaitingDialog();
        mViewModel.getBookChapterBaseInfo(mTutorialId, mChapterId);
    }

    private Observer<BookChapterBaseInfoBean> mObserverBaseInfo = new Observer<BookChapterBaseInfoBean>() {
        @Override
        public void onChanged(BookChapterBaseInfoBean bookChapterBaseInfoBean) {

            // The dialog is cancelled before initData, so a failure inside initData still leaves
            // it closed.
            cancelWaitingDialog();
            initData(bookChapterBaseInfoBean);

            // The host listener gets the raw result, null included, after the tabs have been set.
            if (mEventListener != null) {
                mEventListener.onMainDataEvent(bookChapterBaseInfoBean);
            }
        }
    };

    private ChapterItemBean getDirItemBean(int chapterId) {
        ChapterItemBean bean = null;
        // Returns null for ids of 0 or less. Otherwise it scans the chapter bean's items in order
        // and returns the first item with a matching id, or null if none matches.
        if (chapterId <= 0) {
            return bean;
        } else {
            for (ChapterItemBean item : mChapterBean.getData()) {
                if (item.getId() == chapterId) {
                    bean = item;
                    break;
                }
            }
            return bean;
        }
    }

    private FragmentTransaction switchFragment(Fragment targetFragment) {
        return switchFragment(targetFragment, false);
    }

    /**
     * @param targetFragment
     * @param isStudyPath    是否使用渐变切换动画
     * @return
     */
    private FragmentTransaction switchFragment(Fragment targetFragment, boolean isStudyPath) {
        // A new transaction is begun on every call. When the target is already current it is
        // returned with no operations, so committing it changes nothing on screen.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (currentFragment != null && currentFragment == targetFragment) {
            return transaction;
        }
        // Only study-path switches use the alpha fade animation.
        if (isStudyPath) {
            transaction.setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out);
        }
        // A target not yet added is added to fl_main_content under its class name after the
        // current fragment is hidden. An added target is swapped in with hide and show.
        if (!targetFragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.fl_main_content, targetFragment, targetFragment.getClass().getName());
        } else {
            transaction.hide(currentFragment).show(targetFragment);
        }
        // currentFragment is updated before the caller commits, so a later switch compares against
        // the pending target.
        currentFragment = targetFragment;
        return transaction;
    }

    public void resetScale() {
        // Requires the map child to exist, which holds once initChildFragment has run.
        mMainMathFragment.resetScale();
    }

    /**
     * 设置是否显示知识点连线
     *
     * @param shouldShow
     */
    public void setShowOrDismissLine(boolean shouldShow) {
        // Kept in the field even before the map child exists. The child is updated right away only
        // if it already exists.
        mShowOrDismissLine = shouldShow;

        //子Fragment已创建时同步更新连线
        if (mMainMathFragment != null) {
            mMainMathFragment.setShowOrDismissLine(shouldShow);
        }
    }

    /**
     * 管理半屏布局展开回调事件
     */
    private ScrollLayout.OnScrollChangedListener mOnScrollChangedListener = new ScrollLayout.OnScrollChangedListener() {
        @Override
        public void onChildScroll(int top) {

        }


        @Override
        public void onScrollProgressChanged(float currentProgress) {
            Log.d("zl--test", "onScrollProgressChanged currentProgress = " + currentProgress);
            // The background alpha falls as progress rises and is clamped to 0..255. For example,
            // progress 0.4 gives precent 102 and alpha 153, and progress 1.2 clamps to alpha 0.
            if (currentProgress >= 0) {

                float precent = 255 * currentProgress;
                if (precent > 255) {
                    precent = 255;
                } else if (precent < 0) {
                    precent = 0;
                }
                mScrollLayout.getBackground().setAlpha(255 - (int) precent);

            }
        }

        @Override
        public void onScrollFinished(ScrollLayout.Status currentStatus) {
            // EXIT finishes the host activity. CLOSED hands the panel the current ids and the next
            // page index, ties the scroll layout to the panel's RecyclerView, and marks the panel
            // as showing.
            if (currentStatus.equals(ScrollLayout.Status.EXIT)) {
                getActivity().finish();
            } else if (currentStatus.equals(ScrollLayout.Status.CLOSED)) {
                mStudyShortPathFragment.setChapterAndTutorialId(mTutorialId, mChapterId, mShortPathPageIndex + 1);
                mScrollLayout.setAssociatedRecyclerView(mStudyShortPathFragment.getRecyclerView());
                isShowStudyPath = true;
            } else if (currentStatus.equals(ScrollLayout.Status.OPENED)) {
                // OPENED only clears the panel flag and leaves the panel's data unchanged.
                isShowStudyPath = false;
            }
        }
    };

}
