/*
 * Runs the math knowledge screen: it loads one chapter's base info through the view model and
 * swaps child fragments in R.id.fl_main_content for the knowledge map, easy-error questions,
 * challenge questions, chapter review and study short path. A load starts in setData,
 * onFragmentFirstVisible, a retry or a resume, and goes through getMainKnowledgeData to
 * observerBaseInfo. From there initData stores the chapter ids and initTab picks the starting tab.
 * mTagIndex drives updateTagView and updateBottomButton, and switchFragment tracks the shown child
 * in currentFragment. Before another activity opens, children are flagged with setNeedUpdateData
 * so that onFragmentResume reloads or re-shows them.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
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
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseFragment;
import com.dortevio.knowledge.manager.ChapterManager;
import com.dortevio.knowledge.mvvm.bean.BookChapterBaseInfoBean;
import com.dortevio.knowledge.mvvm.bean.ChapterBean;
import com.dortevio.knowledge.mvvm.bean.ChapterItemBean;
import com.dortevio.knowledge.mvvm.bean.ExerciseParam;
import com.dortevio.knowledge.mvvm.bean.PersonalParamBean;
import com.dortevio.knowledge.mvvm.bean.StudyShortPathBean;
import com.dortevio.knowledge.mvvm.view.ExerciseActivity;
import com.dortevio.knowledge.mvvm.view.IntellDiagnosisActivity;
import com.dortevio.knowledge.mvvm.view.KnowledgeRelationActivity;
import com.dortevio.knowledge.mvvm.view.LearningGuideActivity;
import com.dortevio.knowledge.mvvm.view.PersonalReviewActivity;
import com.dortevio.knowledge.mvvm.view.StudyShortPathActivity;
import com.dortevio.knowledge.mvvm.view.StudyShortPathBaseActivity;
import com.dortevio.knowledge.mvvm.view.adapter.ShortPathNewAdapter;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.service.upload.UpLoadService;
import com.dortevio.knowledge.util.UploadDataUtils;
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
 * The fields mTutorialId, mChapterId, mViewModel, mEventListener, mActivity, mContext, mShowMain
 * and mBallLaylout, and the waiting-dialog calls, are inherited rather than declared here.
 */
public class MathKnowledgeFragment extends BaseSubjectFragment {

    /**
     * Tab indices stored in mTagIndex. A value of -1 means no tab is selected, so the next
     * updateTagView call always redraws.
     */
    public static final int MAIN_INDEX = 0;
    public static final int EASY_ERROR_INDEX = 1;
    public static final int CHALLENGE_TOP_INDEX = 2;
    public static final int ALL_REVIEW_INDEX = 3;

    /**
     * Passed to ExerciseParam.setmFrom so exercises started from this screen carry this origin.
     */
    public static final String mFrom = "MathKnowledgeFragment";

    /**
     * Sentinel book name: setData leaves mBookId and the stored book name unchanged when it
     * receives this value.
     */
    private static final String TAG_BOOK_NAME_IGNORE = "ignore";
    /**
     * Stored in mIntelligentDiagnosis to enable the diagnosis button, and in mResumeTag to request
     * a reload after the diagnosis activity returns.
     */
    private static final int TAG_INTELLIGENT_DIAGNOSIS = 1;

    private LinearLayout mLlMain;
    private LinearLayout mLlEasyError;
    private LinearLayout mLlChallengeTop;
    private LinearLayout mLlPersonalReview;

    private ImageView mImgMain;
    private ImageView mImgEasyError;
    private ImageView mImgChallengeTop;

    private ImageView mImgShortPath;
    private ImageView mImgIntelligentDiagnosis;
    private ImageView imgPersonalRemark;
    private ImageView mImgDoAllExercise;

    private TotalPointBean mData;

    private KnowledgeFilterDialog mFilterDialog;
    private LowKnowledgeBean mLowData;
    private MainKnowledgeBean mMainData;

    private MainMathKnowledgeFragment mMainMathFragment;
    private ErrorChallengeTestFragment mEasyErrorFragment;
    private ChallengeFinalTestFragment mChallengeFragment;
    private GeneralReviewFragment mGeneralReviewFragment;
    private StudyShortPathFragment mStudyShortPathFragment;

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    /**
     * Starts as a placeholder that is never added, so the equality check in switchFragment cannot
     * match a real child on the first switch.
     */
    private Fragment currentFragment = new Fragment();
    private int mTagIndex;
    private String mBookId;
    private String mChapterName;
    private String mSubjectName;
    private FilterState mState;

    private boolean isStandardMode = true;

    private MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean mKnowledgeBean;
    private BookChapterBaseInfoBean mBookChapterBaseInfoBean;
    /**
     * Set to TAG_INTELLIGENT_DIAGNOSIS when the diagnosis activity is started. onFragmentResume
     * clears it and reloads on the main tab.
     */
    private int mResumeTag = 0;

    /**
     * isShowStudyPath is true while the short-path child covers the map. isResumeShowStudyPath is
     * set when a short-path item opened an activity, and makes the next resume restore that child.
     */
    private boolean isShowStudyPath = false;
    private boolean isResumeShowStudyPath = false;
    private int yctFlag = 0;
    private int yztFlag = 0;
    /**
     * -1 means the map reported no short-path page. Otherwise the value is passed on plus one, so
     * page 0 is sent as 1.
     */
    private int mShortPathPageIndex = -1;
    /**
     * Greater than zero only after a successful load, which shows the diagnosis button on the main
     * tab.
     */
    private int mIntelligentDiagnosis = -1;

    protected boolean mShowOrDismissLine = true;

    /**
     * onFragmentFirstVisible reads these arguments only when mTutorialId is not -6 and is <= 0.
     * Ids given earlier through setData win over the arguments.
     */
    public static MathKnowledgeFragment newInstance(int tutorialId, int chapterId, String subjectName) {
        MathKnowledgeFragment fragment = new MathKnowledgeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TAG_TUTORIAL_ID", tutorialId);
        bundle.putInt("TAG_CHAPTER_ID", chapterId);
        bundle.putString("SUBJECTNAME", subjectName);
        fragment.setArguments(bundle);
        return fragment;
    }

    public int getTutorialId() {
        return mTutorialId;
    }

    public int getChapterId() {
        return mChapterId;
    }

    /**
     * Uses the ignore sentinel so the current book id is kept.
     */
    public void setData(int tutorialId, int chapterId, String subjectName) {
        setData(tutorialId, chapterId, TAG_BOOK_NAME_IGNORE, subjectName);
    }

    /**
     * An empty bookName clears mBookId and the stored name, the sentinel keeps both, and any other
     * value replaces both.
     */
    public void setData(int tutorialId, int chapterId, String bookName, String subjectName) {
        this.mTutorialId = tutorialId;
        this.mChapterId = chapterId;
        this.mSubjectName = subjectName;
        // A new chapter cancels any pending short-path restore from an earlier visit.
        isResumeShowStudyPath = false;
        if (TextUtils.isEmpty(bookName)) {
            mBookId = "";
            MMKVUtils.put("TASK_CLOCK_BOOK_NAME", "");
        } else {
            if (!bookName.equals(TAG_BOOK_NAME_IGNORE)) {
                mBookId = bookName;
                MMKVUtils.put("TASK_CLOCK_BOOK_NAME", bookName);
            }
        }
        // The review tab is waiting to reload, and onFragmentResume will call
        // showGeneralReviewFragment, so the main fetch is skipped.
        if (mTagIndex == ALL_REVIEW_INDEX && null != mChapterItemBean) {
            if (mGeneralReviewFragment != null && mGeneralReviewFragment.isNeedUpdateData()) {
                return;
            }
        }
        // Without a view model the ids are only stored. onFragmentFirstVisible fetches with them
        // later.
        if (mViewModel != null) {
            getMainKnowledgeData();
        }
    }

    /**
     * Requested starting tab. initTab consumes it once and then resets it to -1, so later loads
     * open the map.
     */
    private int mFirstTagIndex;

    public void setTagIndex(int tag) {
        mFirstTagIndex = tag;
    }

    /**
     * Runs on every load result. Clearing mKnowledgeBean stops onFragmentResume from restoring a
     * short path that belonged to the previous chapter.
     */
    private void initData(BookChapterBaseInfoBean bean) {
        mBookChapterBaseInfoBean = bean;
        if (mMainMathFragment == null) {
            initChildFragment();
        }
        mKnowledgeBean = null;
        if (mBookChapterBaseInfoBean != null && mBookChapterBaseInfoBean.getData() != null) {
            // The response's chapter id replaces the requested one. The tutorial id is replaced
            // only when NetworkEnvironment.checkDisplayMode() is true.
            mChapterId = mBookChapterBaseInfoBean.getData().getChapterId();
            if (NetworkEnvironment.checkDisplayMode()) {
                mTutorialId = mBookChapterBaseInfoBean.getData().getTutorialId();
            }
            mChapterName = mBookChapterBaseInfoBean.getData().getChapterName();
            // The chapter name and id are persisted under MMKV keys. The preview key stores the id
            // as a string.
            MMKVUtils.put("TASK_CLOCK_CHAPTER_NAME", mChapterName);
            MMKVUtils.put("TASK_CLOCK_CHAPTER_ID", mChapterId);
            MMKVUtils.put("SYNC_TASK_PREVIEW_CHAPTER_ID", "" + mChapterId);
            checkChapter(mChapterId, mChapterName);
        }
        // The short-path button stays hidden until the map reports a page index through its
        // listener.
        isShowStudyPath = false;
        mShortPathPageIndex = -1;
        mImgShortPath.setImageResource(R.drawable.btn_short_study_path);
        mImgShortPath.setVisibility(View.GONE);
        isResumeShowStudyPath = false;

        initTab();
    }


    /**
     * Does nothing unless the host activity is a KnowledgeRelationActivity. The parameters shadow
     * the fields of the same name.
     */
    private void checkChapter(int mChapterId, String mChapterName) {
        if (mActivity != null && mActivity instanceof KnowledgeRelationActivity) {
            ((KnowledgeRelationActivity) mActivity).checkChapter(mChapterId, mChapterName);
        }
    }

    /**
     * Cancels the waiting dialog opened by getMainKnowledgeData, rebuilds the tabs, then forwards
     * the raw result to the event listener, which may be null.
     */
    private Observer<BookChapterBaseInfoBean> observerBaseInfo = new Observer<BookChapterBaseInfoBean>() {
        @Override
        public void onChanged(BookChapterBaseInfoBean baseInfoBean) {
            cancelWaitingDialog();
            initData(baseInfoBean);
            if (mEventListener != null) {
                mEventListener.onMainDataEvent(baseInfoBean);
            }
        }
    };

    /**
     * Returns false regardless of the private isShowStudyPath field, which tracks the overlay
     * separately.
     */
    @Override
    public boolean isShowStudyPath() {
        return false;
    }

    /**
     * With data, it enables diagnosis and passes the screen count to the map. Without data, the
     * map shows an empty state. The tab is then chosen from mFirstTagIndex.
     */
    private void initTab() {
        if (mBookChapterBaseInfoBean != null && mBookChapterBaseInfoBean.getData() != null) {
            mIntelligentDiagnosis = TAG_INTELLIGENT_DIAGNOSIS;
            mImgIntelligentDiagnosis.setVisibility(View.VISIBLE);
            mMainMathFragment.setData(mTutorialId, mChapterId, mBookChapterBaseInfoBean.getData().getScreenNum());
        } else {
            if (mBookChapterBaseInfoBean != null) {
                // Both code and message must be non-empty. The isEmpty check keeps equals from
                // being called on a null code. Only this code value gets the retry listener that
                // refetches.
                if (!TextUtils.isEmpty(mBookChapterBaseInfoBean.getCode()) && !TextUtils.isEmpty(mBookChapterBaseInfoBean.getMsg()) && mBookChapterBaseInfoBean.getCode().equals("100866")) {
                    //此情况设计提示页面会出现一个重试按钮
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
            mIntelligentDiagnosis = 0;
            mImgIntelligentDiagnosis.setVisibility(View.INVISIBLE);
        }
        // Forces updateTagView and the show methods to redraw, even when the previous tab index
        // matches.
        mTagIndex = -1;
        // For example, setTagIndex(EASY_ERROR_INDEX) before a load opens the easy-error tab once.
        // Any later load falls through to the map branch.
        if (mFirstTagIndex == EASY_ERROR_INDEX) {
            mFirstTagIndex = -1;
            showEasyErrorFragment();
        } else if (mFirstTagIndex == CHALLENGE_TOP_INDEX) {
            mFirstTagIndex = -1;
            showChallengeTopFragment();
        } else {
            mFirstTagIndex = -1;
            updateTagView(MAIN_INDEX);
            switchFragment(mMainMathFragment).commit();
        }
    }

    /**
     * 主要做一些子Fragment的实例化，和事件处理
     */
    private void initChildFragment() {
        // Each child is created once and keeps its listeners. Later calls only fill in children
        // that are still null.
        if (mMainMathFragment == null) {
            mMainMathFragment = MainMathKnowledgeFragment.newInstance();
            mMainMathFragment.setOnShortPathListener(new BaseFragment.IOnBaseEventCallBack<Integer>() {
                @Override
                public void onEventCallBack(Integer pageIndex) {
                    // A null or negative page index hides the short-path button and resets the
                    // index to -1.
                    if (pageIndex == null || pageIndex < 0) {
                        mShortPathPageIndex = -1;
                        mImgShortPath.setVisibility(View.GONE);
                    } else {
                        mShortPathPageIndex = pageIndex;
                        mImgShortPath.setVisibility(View.VISIBLE);
                    }

                }
            });
            mMainMathFragment.setScaleListener(new ZoomLayout.IZoomScaleEndListener() {
                @Override
                public void onScaleEnd(float scale) {
                    // Scale ends that arrive within the fast-click window are dropped.
                    if (Utils.isFastClick()) {
                        return;
                    }
                    if (mEventListener != null) {
                        mEventListener.onShowLowKnowledgeEvent(mChapterName);
                    }
                }
            });
            mMainMathFragment.setPointClickListener(new BasePointLineLayout.IOnPointClickListener<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean>() {
                @Override
                public void onClickCallback(MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean data, View view) {
                    // Tapping a map point marks both question tabs stale, so a resume while one of
                    // them is showing re-shows it.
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
            // Built with the chapter id known at creation. showEasyErrorFragment and
            // showChallengeTopFragment push the current ids before each show.
            mEasyErrorFragment = ErrorChallengeTestFragment.newInstance(1, mChapterId);
        }

        if (mChallengeFragment == null) {
            mChallengeFragment = ChallengeFinalTestFragment.newInstance(mChapterId);
        }

        if (mStudyShortPathFragment == null) {
            mStudyShortPathFragment = StudyShortPathFragment.newInstance(mTutorialId, mChapterId);
            mStudyShortPathFragment.setKnowledgeItemListener(new ShortPathNewAdapter.IOnShortPathItemListener() {
                @Override
                public void onItemListener(StudyShortPathBean.DataBean.KnowledgeListBean bean) {
                    // Opens the short-path activity and copies the matching knowledge bean, so on
                    // return mKnowledgeBean is non-null and isResumeShowStudyPath is true. If
                    // nothing matches, no restore happens.
                    StudyShortPathActivity.start(mContext, mTutorialId + "", mBookId, bean.getKnowledgeId() + "", bean.getKnowledgeName());
                    if (mMainMathFragment.getCurrentKnowledgeList() != null) {
                        for (MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean bean1 : mMainMathFragment.getCurrentKnowledgeList()) {
                            if (bean.getKnowledgeId() == bean1.getKnowledgeId()) {
                                mKnowledgeBean = new MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean(bean1);
                                break;
                            }
                        }
                    }
                    isResumeShowStudyPath = true;
                }
            });
        }

        if (mGeneralReviewFragment == null) {
            mGeneralReviewFragment = GeneralReviewFragment.newInstance(mTutorialId);
            mGeneralReviewFragment.setNotifyEventListener(new GeneralReviewFragment.INotifyEventListener() {
                @Override
                public void updateDirTitle(String chapterName) {
                    if (mEventListener != null) {
                        mEventListener.updateDir(chapterName);
                    }
                }

                @Override
                public void updateReport(String chapterName, String screenNum) {
                    if (mEventListener != null) {
                        mEventListener.updateReport(chapterName, screenNum);
                    }
                }

                @Override
                public void intoMainFragment(int chapterId) {
                    // The map tab is selected before the fetch. The load result then runs initTab,
                    // which reselects the tab for the new chapter.
                    updateTagView(MAIN_INDEX);
                    mMainMathFragment.setNeedUpdateData(true);
                    switchFragment(mMainMathFragment).commit();
                    mChapterId = chapterId;
                    getMainKnowledgeData();
                }

                @Override
                public void showPersonalBtn(boolean needShow) {
                    if (needShow && KnowledgeApplication.getApplication().getXueDuan() == 2) {
                        imgPersonalRemark.setVisibility(View.GONE);
                    } else {
                        imgPersonalRemark.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * 演示模式下重置子fragment的数据
     */
    public void demoModeResetData() {
        // Flags all four children so each reloads the next time it is shown. The map's knowledge
        // data is also cleared.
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

    private void showResumeShortPathFragment() {
        // Passes the page as index plus one. For example, index 2 is sent as 3. The button then
        // switches to its dismiss image.
        mStudyShortPathFragment.setChapterAndTutorialId(mTutorialId, mChapterId, mShortPathPageIndex + 1);
        switchFragment(mStudyShortPathFragment, false).commit();
        isShowStudyPath = true;
        mImgShortPath.setImageResource(R.drawable.btn_short_study_path_dismiss);
    }


    @Override
    public void onFragmentFirstVisible() {
        mContext = getContext();
        // Resets the tab so the first updateTagView call always redraws.
        mTagIndex = -1;

        if (getArguments() != null && mTutorialId != -6 && mTutorialId <= 0) {
            mTutorialId = getArguments().getInt("TAG_TUTORIAL_ID", -1);
            mChapterId = getArguments().getInt("TAG_CHAPTER_ID", -1);
            mSubjectName = getArguments().getString("SUBJECTNAME");
        }

        mData = DataUtils.createData();
        initChildFragment();


        // A fetch starts only for a positive tutorial id, or for tutorial -6 with a positive
        // chapter id. Otherwise the screen waits for setData.
        if (mTutorialId > 0 || (mTutorialId == -6 && mChapterId > 0)) {
            getMainKnowledgeData();
        }
    }

    /**
     * Runs the delayed short-path check on resume. onFragmentPause removes all of its pending
     * callbacks.
     */
    private final Handler mMainRequestHandler = new Handler();

    @Override
    public void onFragmentResume() {
        if (!TextUtils.isEmpty(mSubjectName)) {
            NetworkEnvironment.setSubjectId(com.dortevio.knowledge.util.Utils.getSubjectId(mSubjectName));
        }
        if (mTagIndex == MAIN_INDEX) {
            // The short-path child is shown at once behind a waiting dialog. After 500 ms the
            // map's getHasShortPath decides whether to keep it, with the page number, or to fall
            // back to the map.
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
            } else if (mResumeTag == TAG_INTELLIGENT_DIAGNOSIS) {
                // Returning from diagnosis marks both question tabs stale and reloads the chapter.
                mResumeTag = 0;
                mEasyErrorFragment.setNeedUpdateData(true);
                mChallengeFragment.setNeedUpdateData(true);
                getMainKnowledgeData();
            }
        } else if (mTagIndex == EASY_ERROR_INDEX) {
            if (mEasyErrorFragment.isNeedUpdateData()) {
                // Reset so the same-tab guard in showEasyErrorFragment does not skip the re-show.
                mTagIndex = -1;
                showEasyErrorFragment();
                mMainMathFragment.setNeedUpdateData(true);
            }
        } else if (mTagIndex == CHALLENGE_TOP_INDEX) {
            if (mChallengeFragment.isNeedUpdateData()) {
                mTagIndex = -1;
                showChallengeTopFragment();
                mMainMathFragment.setNeedUpdateData(true);
            }
        } else if (mTagIndex == ALL_REVIEW_INDEX) {
            // The review tab reloads only when it has been flagged and a chapter item exists to
            // configure it.
            if (mGeneralReviewFragment.isNeedUpdateData() && mChapterItemBean != null) {
                showGeneralReviewFragment(mChapterItemBean);
            }
        }
        if (mShowMain) {
            mShowMain = false;
            showMainFragment();
        }
    }

    @Override
    public void registViewModel() {
        // The fragment is the lifecycle owner, so results are delivered only while it is at least
        // started.
        mViewModel.getChapterBaseInfoMutableLiveData().observe(this, observerBaseInfo);
    }

    @Override
    public void onFragmentPause() {
        // Closes a dialog left by the resume path, because the delayed task that would cancel it
        // is about to be removed.
        cancelWaitingDialog();
        // The pending short-path task is posted again on the next resume while
        // isResumeShowStudyPath is still set.
        mMainRequestHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_knowledge_math;
    }

    @Override
    protected void findViewById(View inflate) {
        super.findViewById(inflate);
        mImgMain = (ImageView) inflate.findViewById(R.id.img_main);
        mImgEasyError = (ImageView) inflate.findViewById(R.id.img_easy_error);
        mImgChallengeTop = (ImageView) inflate.findViewById(R.id.img_challenge_test);
        mLlMain = (LinearLayout) inflate.findViewById(R.id.ll_main);
        mLlEasyError = (LinearLayout) inflate.findViewById(R.id.ll_easy_error);
        mLlChallengeTop = (LinearLayout) inflate.findViewById(R.id.ll_challenge_test);

        mLlEasyErrorLogo = (LinearLayout) inflate.findViewById(R.id.ll_error_logo);
        mLlChallengeLogo = (LinearLayout) inflate.findViewById(R.id.ll_challenge_logo);

        imgPersonalRemark = (ImageView) inflate.findViewById(R.id.img_personal_remark);
        mLlPersonalReview = (LinearLayout) inflate.findViewById(R.id.ll_personal_review);
        mLlPersonalReview.setOnClickListener(this);


        mLlMain.setOnClickListener(this);
        mLlEasyError.setOnClickListener(this);
        mLlChallengeTop.setOnClickListener(this);
        imgPersonalRemark.setOnClickListener(this);

        mImgShortPath = (ImageView) inflate.findViewById(R.id.img_short_study_path);
        mImgShortPath.setOnClickListener(this);
        mImgIntelligentDiagnosis = (ImageView) inflate.findViewById(R.id.img_intelligent_diagnosis);
        mImgIntelligentDiagnosis.setOnClickListener(this);
        mImgDoAllExercise = (ImageView) inflate.findViewById(R.id.img_chapter_all_exercise);
        mImgDoAllExercise.setOnClickListener(this);
    }

    private void updateTagView(int index) {
        // Repeating the current index does nothing. Callers that need a redraw set mTagIndex to -1
        // first.
        if (index == mTagIndex) {
            return;
        }
        mTagIndex = index;

        // With knowledge mode 1, only the two question tabs are visible. Otherwise only the map
        // tab is visible.
        if (NetworkEnvironment.getKnowledgeMode() == 1) {
            mLlMain.setVisibility(View.GONE);
            mLlEasyError.setVisibility(View.VISIBLE);
            mLlChallengeTop.setVisibility(View.VISIBLE);
        } else {
            mLlMain.setVisibility(View.VISIBLE);
            mLlEasyError.setVisibility(View.GONE);
            mLlChallengeTop.setVisibility(View.GONE);
        }
        switch (mTagIndex) {
            case MAIN_INDEX://主界面
                mLlMain.setBackground(mContext.getDrawable(R.drawable.icon_main_tag_select_bg));
                mLlEasyError.setBackground(null);
                mLlChallengeTop.setBackground(null);
                mImgMain.setImageResource(R.drawable.icon_knowledge_map_select);
                mImgEasyError.setImageResource(R.drawable.icon_easy_error);
                mImgChallengeTop.setImageResource(R.drawable.icon_challenge_top);
                onTabChangePlan(MAIN_INDEX, "知识图谱");
                break;
            case EASY_ERROR_INDEX://易错题
                mLlEasyError.setBackground(mContext.getDrawable(R.drawable.icon_main_tag_select_bg));
                mLlMain.setBackground(null);
                mLlChallengeTop.setBackground(null);
                mImgEasyError.setImageResource(R.drawable.icon_easy_error_select);
                mImgMain.setImageResource(R.drawable.icon_knowledge_map);
                mImgChallengeTop.setImageResource(R.drawable.icon_challenge_top);
                onTabChangePlan(EASY_ERROR_INDEX, "易错题");
                break;
            case CHALLENGE_TOP_INDEX://压轴题
                mLlChallengeTop.setBackground(mContext.getDrawable(R.drawable.icon_main_tag_select_bg));
                mLlMain.setBackground(null);
                mLlEasyError.setBackground(null);
                mImgChallengeTop.setImageResource(R.drawable.icon_challenge_top_select);
                mImgMain.setImageResource(R.drawable.icon_knowledge_map);
                mImgEasyError.setImageResource(R.drawable.icon_easy_error);
                onTabChangePlan(CHALLENGE_TOP_INDEX, "压轴题");
                break;
            // The review tab reuses the map tab's highlight and reports MAIN_INDEX to the
            // listener.
            case ALL_REVIEW_INDEX://全章总复习
                mLlMain.setBackground(mContext.getDrawable(R.drawable.icon_main_tag_select_bg));
                mLlEasyError.setBackground(null);
                mLlChallengeTop.setBackground(null);
                mImgMain.setImageResource(R.drawable.icon_knowledge_map_select);
                mImgEasyError.setImageResource(R.drawable.icon_easy_error);
                mImgChallengeTop.setImageResource(R.drawable.icon_challenge_top);
                mLlEasyError.setVisibility(View.GONE);
                mLlChallengeTop.setVisibility(View.GONE);
                onTabChangePlan(MAIN_INDEX, "知识图谱");
                break;
        }
        updateBottomButton(index);
    }

    /**
     * The ball layout is visible only on the main tab, where index 0 equals MAIN_INDEX.
     */
    private void updateBottomButton(int index) {
        if (index == 0) {
            mBallLaylout.setVisibility(View.VISIBLE);
        } else {
            mBallLaylout.setVisibility(View.GONE);
        }
        switch (index) {
            case MAIN_INDEX://主界面
                mImgDoAllExercise.setVisibility(View.GONE);
                // The diagnosis and short-path buttons reappear on the main tab only if the last
                // load or the map listener enabled them.
                if (mIntelligentDiagnosis > 0) {
                    mImgIntelligentDiagnosis.setVisibility(View.VISIBLE);
                } else {
                    mImgIntelligentDiagnosis.setVisibility(View.GONE);
                }
                if (mShortPathPageIndex >= 0) {
                    mImgShortPath.setVisibility(View.VISIBLE);
                } else {
                    mImgShortPath.setVisibility(View.GONE);
                }
                mLlEasyErrorLogo.setVisibility(View.GONE);
                mLlChallengeLogo.setVisibility(View.GONE);
                break;
            case EASY_ERROR_INDEX://易错题
                mImgDoAllExercise.setVisibility(View.VISIBLE);
                mImgIntelligentDiagnosis.setVisibility(View.GONE);
                mImgShortPath.setVisibility(View.GONE);
                mLlEasyErrorLogo.setVisibility(View.VISIBLE);
                mLlChallengeLogo.setVisibility(View.GONE);
                break;
            case CHALLENGE_TOP_INDEX://压轴题
                mImgDoAllExercise.setVisibility(View.VISIBLE);
                mImgIntelligentDiagnosis.setVisibility(View.GONE);
                mImgShortPath.setVisibility(View.GONE);
                mLlEasyErrorLogo.setVisibility(View.GONE);
                mLlChallengeLogo.setVisibility(View.VISIBLE);
                break;
            case ALL_REVIEW_INDEX://全章总复习
                mImgDoAllExercise.setVisibility(View.GONE);
                mImgIntelligentDiagnosis.setVisibility(View.GONE);
                mImgShortPath.setVisibility(View.GONE);
                mLlEasyErrorLogo.setVisibility(View.GONE);
                mLlChallengeLogo.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * For the science subject name, the listener always receives -1 with the hide text instead of
     * the real tab.
     */
    private void onTabChangePlan(int index, String tab) {
        if (mEventListener != null) {
            if (mSubjectName != null && mSubjectName.equals("科学")) {
                mEventListener.onTabChange(-1, "隐藏");
            } else {
                mEventListener.onTabChange(index, tab);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks within the fast-click window are ignored for every button.
        if (Utils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.ll_main) {   //主界面
            showMainFragment();
        } else if (id == R.id.ll_easy_error) {   //易错题
            showEasyErrorFragment();
        } else if (id == R.id.ll_challenge_test) {    //压轴题
            showChallengeTopFragment();
        } else if (id == R.id.img_short_study_path) {//最优路径
            // The page is sent as index plus one. Setting mShowMain and flagging the children
            // makes the next resume return to a freshly loaded map.
            StudyShortPathBaseActivity.start(mContext, mBookId, mChapterName, mTutorialId, mChapterId, mShortPathPageIndex + 1);

            UploadDataUtils.getInstance().uploadButtonClick(getActivity(), "知识图谱", mBookId, mChapterName, "最优学习路径");
            mMainMathFragment.setNeedUpdateData(true);
            mShowMain = true;
            if (mEasyErrorFragment != null) {
                mEasyErrorFragment.setNeedUpdateData(true);
            }

            if (mChallengeFragment != null) {
                mChallengeFragment.setNeedUpdateData(true);
            }
        } else if (id == R.id.img_intelligent_diagnosis) {//智能诊断
            if (mMainMathFragment != null) {
                // Needs at least one knowledge id from the map, otherwise it shows a toast.
                // mResumeTag makes the next resume reload. FROM_SYNC is read from MMKV with an
                // empty default.
                ArrayList<String> knowledgeIds = mMainMathFragment.getCurrentKnowledgeIds();
                if (knowledgeIds == null || knowledgeIds.size() <= 0) {
                    Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT).show();
                } else {
                    mResumeTag = TAG_INTELLIGENT_DIAGNOSIS;
                    String appFrom = (String) MMKVUtils.get("FROM_SYNC", "");
                    IntellDiagnosisActivity.start(mContext, mTutorialId + "", knowledgeIds.size() + "", mChapterId + "", knowledgeIds, mChapterName, NetworkEnvironment.getSubjectId(), "", appFrom);
                    // If the short-path child is covering the map, it fades back to the map and
                    // restores the normal button image.
                    if (isShowStudyPath) {
                        switchFragment(mMainMathFragment, true).commit();
                        isShowStudyPath = false;
                        mImgShortPath.setImageResource(R.drawable.btn_short_study_path);
                    }
                }
            } else {
                Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.img_personal_remark || id == R.id.ll_personal_review) {//个人复习
            // Replaces mChapterBean with the manager's copy, then looks up the review fragment's
            // parent chapter. The item is null when that id is <= 0 or has no match.
            mChapterBean = ChapterManager.getInstance().getChapterBean();
            PersonalParamBean personalParamBean = new PersonalParamBean();
            personalParamBean.setChapterBean(mChapterBean);
            ChapterItemBean chapterItem = getDirItemBean(mGeneralReviewFragment.getPChapterId());
            personalParamBean.setChapterItem(chapterItem);
            personalParamBean.setBookIdNum(mTutorialId);
            personalParamBean.setChapterId(mChapterId);
            personalParamBean.setPosition(1);
            PersonalReviewActivity.start(mContext, personalParamBean);

        } else if (id == R.id.img_chapter_all_exercise) {
            // For xueDuan 2, both question tabs open the learning guide with mode 2 or 3.
            // Otherwise they build an exercise from the tab's question ids.
            if (mTagIndex == EASY_ERROR_INDEX) {
                mEasyErrorFragment.setNeedUpdateData(true);
                if (KnowledgeApplication.getApplication().getXueDuan() == 2) {
                    LearningGuideActivity.start(mContext, "", mTutorialId, mChapterId, mChapterName, mShortPathPageIndex + 1, 2);
                    UploadDataUtils.getInstance().uploadButtonClick(getActivity(), "易错题", mBookId, mChapterName, "整节练习");
                } else {
                    ArrayList<String> idList = mEasyErrorFragment.getQuestionIds();
                    // An empty id list shows a toast and returns before any activity starts.
                    if (Utils.isEmpty(idList)) {
                        GToast.showToast(mActivity, "暂无数据");
                        return;
                    }
                    ExerciseParam exerciseParam = new ExerciseParam();
                    exerciseParam.setmKnowledgeId("");
                    exerciseParam.setQuestionIds(idList);
                    exerciseParam.setTopicTypeNew(4);//练习来源
                    exerciseParam.setKnowledgeName(mChapterName);
                    exerciseParam.setTopicType(String.valueOf(1));
                    exerciseParam.setmFrom(mFrom);
                    ExerciseActivity.start(mContext, exerciseParam);
                }

            } else if (mTagIndex == CHALLENGE_TOP_INDEX) {
                mChallengeFragment.setNeedUpdateData(true);
                if (KnowledgeApplication.getApplication().getXueDuan() == 2) {
                    LearningGuideActivity.start(mContext, "", mTutorialId, mChapterId, mChapterName, mShortPathPageIndex + 1, 3);
                    UploadDataUtils.getInstance().uploadButtonClick(getActivity(), "压轴题", mBookId, mChapterName, "整节练习");
                } else {
                    ArrayList<String> idList = mChallengeFragment.getQuestionIds();
                    // The module and challenge JSON is read before the emptiness check and passed
                    // with the ids.
                    String json = mChallengeFragment.getQuestionIdsAndModuleType();
                    if (Utils.isEmpty(idList)) {
                        GToast.showToast(mActivity, "暂无数据");
                        return;
                    }
                    ExerciseParam exerciseParam = new ExerciseParam();
                    exerciseParam.setmKnowledgeId("");
                    exerciseParam.setQuestionIds(idList);
                    exerciseParam.setTopicTypeNew(1);//练习来源
                    exerciseParam.setModuleTopicAndYazhouTopic(json);
                    exerciseParam.setKnowledgeName(mChapterName);
                    exerciseParam.setmFrom(mFrom);
                    exerciseParam.setTopicType(String.valueOf(2));
                    ExerciseActivity.start(mContext, exerciseParam);
                }

            }
        }
    }

    private void upLoadData() {
        // Starts UpLoadService with an explicit package, so the intent resolves only inside this
        // app, carrying the chapter id as a string.
        Intent upLoadService = new Intent(mActivity, UpLoadService.class);
        upLoadService.putExtra("tag", "NH_Study_Path_Event");
        upLoadService.putExtra("chapterId", String.valueOf(mChapterId));
        upLoadService.putExtra("chaptername", mChapterName);
        upLoadService.setPackage(getContext().getPackageName());
        getContext().startService(upLoadService);
    }

    private ChapterBean mChapterBean;
    private ChapterItemBean mChapterItemBean;

    private LinearLayout mLlEasyErrorLogo;
    private LinearLayout mLlChallengeLogo;

    /**
     * onClick replaces this value with ChapterManager's bean before a personal review starts.
     */
    public void setChapterBean(ChapterBean chapterBean) {
        mChapterBean = chapterBean;
    }

    /**
     * The index here differs from the tab constants: 2 opens EASY_ERROR_INDEX (1), 3 opens
     * CHALLENGE_TOP_INDEX (2), and anything else opens the map. mTagIndex is reset so the guards
     * pass, even from the review tab.
     */
    public void showFragmentByIndex(int index) {
        mTagIndex = -1;
        mShowMain = false;
        if (index == 2) {
            showEasyErrorFragment();
        } else if (index == 3) {
            showChallengeTopFragment();
        } else {
            showMainFragment();
        }
    }

    /**
     * Does nothing on the review tab. The map is shown first, then the short-path child if it was
     * covering the map. Otherwise the map refetches when stale. commitAllowingStateLoss avoids the
     * exception commit throws after state is saved.
     */
    public void showMainFragment() {
        if (mTagIndex == ALL_REVIEW_INDEX) {
            return;
        }
        updateTagView(MAIN_INDEX);
        switchFragment(mMainMathFragment).commitAllowingStateLoss();
        if (isShowStudyPath) {
            switchFragment(mStudyShortPathFragment).commitAllowingStateLoss();
        } else {
            if (mMainMathFragment.isNeedUpdateData()) {
                getMainKnowledgeData();
            }
            switchFragment(mMainMathFragment).commitAllowingStateLoss();
        }
    }

    private void showEasyErrorFragment() {
        // Also skips when the tab is already showing, which keeps repeated taps from resetting the
        // fragment's ids.
        if (mTagIndex == ALL_REVIEW_INDEX || mTagIndex == EASY_ERROR_INDEX) {
            return;
        }
        updateTagView(EASY_ERROR_INDEX);
        // Pushes the current ids, because the child was created with the chapter id that was
        // current at that time.
        mEasyErrorFragment.setChapterId(mChapterId, mTutorialId);
        switchFragment(mEasyErrorFragment).commitAllowingStateLoss();
    }

    private void showChallengeTopFragment() {
        if (mTagIndex == ALL_REVIEW_INDEX || mTagIndex == CHALLENGE_TOP_INDEX) {
            return;
        }
        updateTagView(CHALLENGE_TOP_INDEX);
        mChallengeFragment.setChapterId(mChapterId, mTutorialId);
        switchFragment(mChallengeFragment).commitAllowingStateLoss();
    }

    /**
     * The parameter shadows the field and is stored for resume. The setFirstData arguments depend
     * on the length of the item's number. A full-length 9-char number gives (id, 2, 1), another
     * full-length number gives (id, 1, 1), a 3-char number gives (-1, 0, 0), and anything else
     * gives (id, 1, 0).
     */
    public void showGeneralReviewFragment(ChapterItemBean mChapterItemBean) {
        updateTagView(ALL_REVIEW_INDEX);
        this.mChapterItemBean = mChapterItemBean;
        if (null == mChapterItemBean) {
            mGeneralReviewFragment.setFirstData(mTutorialId, -1, 0, 0);
        } else {
            if (mChapterItemBean.getNo().length() == mChapterItemBean.getMaxLen()) {
                if (mChapterItemBean.getNo().length() == 9) {
                    mGeneralReviewFragment.setFirstData(mTutorialId, mChapterItemBean.getId(), 2, 1);
                } else {
                    mGeneralReviewFragment.setFirstData(mTutorialId, mChapterItemBean.getId(), 1, 1);
                }
            } else if (mChapterItemBean.getNo().length() == 3) {
                mGeneralReviewFragment.setFirstData(mTutorialId, -1, 0, 0);
            } else {
                mGeneralReviewFragment.setFirstData(mTutorialId, mChapterItemBean.getId(), 1, 0);
            }
        }
        // Cleared after configuring, so onFragmentResume does not configure again until something
        // flags the fragment.
        mGeneralReviewFragment.setNeedUpdateData(false);
        switchFragment(mGeneralReviewFragment).commit();
    }

    /**
     * The dialog opened here is cancelled by observerBaseInfo when the result arrives.
     */
    private void getMainKnowledgeData() {
        showWaitingDialog();
        mViewModel.getBookChapterBaseInfo(mTutorialId, mChapterId);
    }

    /**
     * mChapterBean must already be set whenever chapterId > 0. Returns the first item with that
     * id, or null.
     */
    private ChapterItemBean getDirItemBean(int chapterId) {
        if (chapterId > 0) {
            for (ChapterItemBean item : mChapterBean.getData()) {
                if (item.getId() == chapterId) {
                    return item;
                }
            }
        }
        return null;
    }


    private FragmentTransaction switchFragment(Fragment targetFragment) {
        return switchFragment(targetFragment, false);
    }

    /**
     * Returns an uncommitted transaction. currentFragment is updated before the commit, so every
     * caller commits. When the target is already current, the transaction is empty and the
     * animation is skipped.
     */
    private FragmentTransaction switchFragment(Fragment targetFragment, boolean showAnimation) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (currentFragment != null && currentFragment == targetFragment) {
            return transaction;
        }
        if (showAnimation) {
            transaction.setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out);
        }
        if (!targetFragment.isAdded()) { // 如果目标Fragment没有被添加，则当前Fragment隐藏，添加目标
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            // The class name is used as the tag, so each child type is added to the container at
            // most once under that tag.
            transaction.add(R.id.fl_main_content, targetFragment, targetFragment.getClass().getName());
        } else { // 如果目标Fragment已经被添加，则当前Fragment隐藏，显示目标
            transaction.hide(currentFragment).show(targetFragment);
        }
        currentFragment = targetFragment;
        return transaction;
    }

    public void resetScale() {
        // Requires the map child, which exists after the first visible call or after a load.
        mMainMathFragment.resetScale();
    }

    public void setShowOrDismissLine(boolean isShow) {
        // The flag is stored even before the map child exists. The map receives it only if it has
        // already been created.
        mShowOrDismissLine = isShow;
        if (mMainMathFragment != null) {
            mMainMathFragment.setShowOrDismissLine(isShow);
        }
    }
}
