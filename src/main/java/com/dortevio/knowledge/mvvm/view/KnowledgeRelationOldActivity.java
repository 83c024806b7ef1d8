/*
 * Runs the chapter knowledge map screen. It first settles a tutorial id, taken from the intent or,
 * when that is missing, looked up from a fixed book string through a second view model. With that
 * id it asks the main view model for chapter data, and that observer fills the title, progress
 * ring, report link and short-path button and then requests low-level knowledge data. Four tab
 * states share mTagIndex, which drives tab highlighting, bottom buttons, the background and the
 * fragment shown by hide/show in fl_main_content. Chapter picks arrive through a ChapterManager
 * callback, and onResume uses pending markers to decide which data to reload after another screen
 * returns.
 */
package com.dortevio.knowledge.mvvm.view;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.dortevio.conmonmodule.utils.ContextUtils;
import com.dortevio.conmonmodule.utils.GToast;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.base.BaseMvvmActivity;
import com.dortevio.knowledge.manager.ChapterManager;
import com.dortevio.knowledge.manager.IChapterInterface;
import com.dortevio.knowledge.mvvm.bean.ChapterBean;
import com.dortevio.knowledge.mvvm.bean.ChapterItemBean;
import com.dortevio.knowledge.mvvm.bean.ExerciseParam;
import com.dortevio.knowledge.mvvm.bean.GetBookIdBean;
import com.dortevio.knowledge.mvvm.bean.KnowledgeDetailData;
import com.dortevio.knowledge.mvvm.bean.StudyShortPathBean;
import com.dortevio.knowledge.mvvm.view.adapter.ShortPathNewAdapter;
import com.dortevio.knowledge.mvvm.view.fragment.ChapterFragment;
import com.dortevio.knowledge.mvvm.view.fragment.ErrorChallengeTestFragment;
import com.dortevio.knowledge.mvvm.view.fragment.GeneralReviewFragment;
import com.dortevio.knowledge.mvvm.view.fragment.MainKnowledgeFragment;
import com.dortevio.knowledge.mvvm.view.fragment.StudyShortPathFragment;
import com.dortevio.knowledge.mvvm.viewmodel.GetBookIdViewModel;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeRelationViewmodel;
import com.dortevio.knowledge.view.knowledgefilter.FilterState;
import com.dortevio.knowledge.view.knowledgefilter.IFilterCallback;
import com.dortevio.knowledge.view.knowledgefilter.KnowledgeFilterDialog;
import com.dortevio.knowledge.widget.CircleProgressView;
import com.dortevio.pointline.bean.LowKnowledgeBean;
import com.dortevio.pointline.bean.MainKnowledgeBean;
import com.dortevio.pointline.bean.TotalPointBean;
import com.dortevio.pointline.utils.DataUtils;
import com.dortevio.pointline.view.BasePointLineLayout;
import com.dortevio.pointline.view.PointLineLowLayout;
import com.dortevio.pointline.view.ZoomLayout;

import java.util.ArrayList;

/**
 * The type argument is the view model returned from createViewModel and used throughout as
 * mViewModel.
 */
public class KnowledgeRelationOldActivity  extends BaseMvvmActivity<KnowledgeRelationViewmodel> {
    // tag主页
    private static final int MAIN_INDEX = 0;
    // 易错题
    private static final int EASY_ERROR_INDEX = 1;
    // 挑战提分
    private static final int CHALLENGE_TOP_INDEX = 2;
    // 全章通关
    private static final int ALL_REVIEW_INDEX = 3;

    /**
     * Stored in mResumeTag when the diagnosis screen opens, so the next onResume on the main tab
     * marks both exercise fragments stale, reloads chapter data and resets the tag to 0.
     */
    private static final int TAG_INTELLIGENT_DIAGNOSIS = 1;

    private RelativeLayout mMainRoot;
    private LinearLayout mLlSubjectSelect;
    private LinearLayout mLlMoreSelect;
    private LinearLayout mLlStandardMode;
    private LinearLayout mLlDemoMode;
    private TextView mTvResetPointLine;
    private TextView mTvShadow;
    private Button mBtnSelectSubject;

    private LinearLayout mLlMain;
    private LinearLayout mLlEasyError;
    private LinearLayout mLlChallengeTop;
    private ImageView mImgMain;
    private ImageView mImgEasyError;
    private ImageView mImgChallengeTop;
    private ImageView mImgPersonalRemark;
    private ImageView mImgUserHead;
    private ImageView mImgIntelligentDiagnosis;
    private ImageView mImgDoAllExercise;
    private ImageView mImgShortPath;

    private LinearLayout mLlLowKnowledge;
    private PointLineLowLayout mLowKnowledge;
    private TextView mLowKnowledgeTitle;
    /**
     * True while the low-level overlay is open; the back key closes the overlay before any other
     * back handling.
     */
    private boolean isShowLowKnowledge;

    private TotalPointBean mData;
    /**
     * Last low-level data cached by observerLow; showLowKnowledge will not open the overlay while
     * it is null, and a failed main response does not clear an older value.
     */
    private LowKnowledgeBean mLowData;
    /**
     * Latest main response, possibly null or partly empty, so every reader outside observer checks
     * each nested level before use.
     */
    private MainKnowledgeBean mMainData;
    private CircleProgressView mCircleProgressView;  //进度条

    private TextView mTvChapterTitle;

    private FilterState mState;

    private KnowledgeFilterDialog mFilterDialog;

    private RelativeLayout chapterRl;
    private ChapterBean mChapterBean;
    private ChapterFragment chapterFragment;
    private GeneralReviewFragment mGeneralReviewFragment;//综合复习
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private MainKnowledgeFragment mMainFragment;//主页（知识点图谱）
    private ErrorChallengeTestFragment mEasyErrorFragment;//易错题
    private ErrorChallengeTestFragment mChallengeFragment;//挑战提分
    private StudyShortPathFragment mStudyShortPathFragment; //学习捷径
    /**
     * Starts as a placeholder that is never added, so the first switchFragment call takes the add
     * path for its target; afterwards it holds the fragment last shown in fl_main_content.
     */
    private Fragment currentFragment=new Fragment();
    /**
     * Active tab, changed only by updateTagView; it starts at MAIN_INDEX, so an early
     * updateTagView(MAIN_INDEX) changes nothing.
     */
    private int mTagIndex;
    /**
     * -1 when the intent has no value; initData then resolves it by book lookup and observerBookId
     * overwrites it.
     */
    private int mTutorialId;
    /**
     * -1 when the intent has no value; replaced by the chapter id of each main response, by
     * chapter picks and by the review fragment's intoMainFragment.
     */
    private int mChapterId;
    private int mSubject;
    /**
     * Either empty or the subject name plus three spaces, so it can be put directly in front of a
     * chapter name for the title.
     */
    private String mSubjectName = "";
    private String mChapterName;
    public final static String TAG_TUTORIAL_ID="TAG_TUTORIAL_ID";
    public final static String TAG_CHAPTER_ID="TAG_CHAPTER_ID";
    public final static String TAG_SUBJECT="TAG_SUBJECT";
    /**
     * False while the demo layout is shown; the header back button and the back key then return to
     * standard mode instead of leaving.
     */
    private boolean isStandardMode=true;//标准模式

    private TextView mTvReport;
    /**
     * Opened by tv_report; set by main responses or by the review fragment, and an empty value
     * shows a no-data toast instead.
     */
    private String mReportUrl;
    private GetBookIdViewModel mGetBookIdViewModel;
    /**
     * Fixed book string set in initData: the lookup key when no tutorial id came in, and the book
     * name sent to the knowledge detail screen.
     */
    private String mBookId;
    private int mResumeTag=0;  //由其他界面跳转过来,为其他界面的返回需要的标识
    /**
     * Copy of the point opened from the map or short-path list; while non-null, onResume reloads
     * the map, and observer passes it to the main fragment once and then clears it.
     */
    private MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean mKnowledgeBean; //获取点击的知识点
    /**
     * True while the short-path fragment stands in for the map on the main tab; the short-path
     * button toggles it, and chapter picks and onResume reset it.
     */
    private boolean isShowStudyPath = false;
    /**
     * Request code matched in onActivityResult for the book chooser started by
     * enterSyncChangeBook.
     */
    private static final int REQUEST_CODE_CHOOSE_BOOK = 688;

    //根据书本信息,获取教程ID
    private Observer<GetBookIdBean> observerBookId=new Observer<GetBookIdBean>() {
        @Override
        public void onChanged(GetBookIdBean dataBean) {
            // A null or empty response is ignored, leaving mTutorialId at -1 with no chapter
            // request; otherwise the resolved id starts the chapter request with the current
            // mChapterId, still -1 if the intent had none.
            if (dataBean != null&&dataBean.getData()!=null) {
                mTutorialId=dataBean.getData().getId();
                mViewModel.getMainKnowledgeData(mTutorialId,mChapterId);
            }
        }
    };
    //根据教程ID,章节ID获取主界面主要信息
    private Observer<MainKnowledgeBean> observer=new Observer<MainKnowledgeBean>() {
        @Override
        public void onChanged(MainKnowledgeBean dataBean) {
            // The main fragment gets the response and the pending point even when the response is
            // null; mKnowledgeBean is cleared right after, so the point is passed only once.
            mMainData = dataBean;
            mMainFragment.setData(mMainData, mKnowledgeBean);
            mKnowledgeBean = null;
            // Without data the short-path button is hidden and the ring drops to 0; no low-level
            // request is made, so mLowData keeps any older value.
            if (dataBean != null&&dataBean.getData()!=null) {
                // A name such as "Math" is stored as "Math   ", so a chapter "Unit 1" gives the
                // title "Math   Unit 1".
                if (TextUtils.isEmpty(dataBean.getData().getSubjectName())) {
                    mSubjectName="";
                }else{
                    mSubjectName=dataBean.getData().getSubjectName()+"   ";
                }
                mSubject=dataBean.getData().getSubjectId();
                // Ids from the server replace the requested ones, so a -1 chapter from the intent
                // becomes the chapter the response names.
                mChapterId=dataBean.getData().getChapterId();
                mChapterName = dataBean.getData().getChapterKnowledgeData().getChapterName();
                setDirTitle(mSubjectName+dataBean.getData().getChapterKnowledgeData().getChapterName());
                // Each main response resets the report label to the lesson title, replacing any
                // title the review fragment set.
                mTvReport.setText(getString(R.string.title_report_lesson_less));
                mReportUrl=dataBean.getData().getReport();
                // The study level is passed as a fraction; updateCircleProgress scales it to
                // 0–100.
                updateCircleProgress(mMainData.getData().getChapterKnowledgeData().getStudyLevel());
                // A non-zero optimal flag shows the short-path button and resets its icon to the
                // opening state, even if short-path mode was on.
                if (dataBean.getData().getChapterKnowledgeData().getOptimalFlag() != 0) {
                    mImgShortPath.setVisibility(View.VISIBLE);
                    mImgShortPath.setImageResource(R.drawable.btn_short_study_path);
                } else {
                    mImgShortPath.setVisibility(View.GONE);
                }
                // Low-level data is requested only after a valid main response, using the chapter
                // id just taken from it.
                mViewModel.getLowKnowledgeData(mTutorialId,mChapterId);
            } else {

                mImgShortPath.setVisibility(View.GONE);
                updateCircleProgress(0);
            }

        }
    };
    /**
     * Only caches the data; the overlay reads it later when the map's scale listener opens it.
     */
    private Observer<LowKnowledgeBean> observerLow = new Observer<LowKnowledgeBean>() {
        @Override
        public void onChanged( LowKnowledgeBean dataBean) {
            mLowData = dataBean;
        }
    };
    /**
     * Gets chapter picks from ChapterManager; selectSubject and selectBook do nothing here.
     */
    private IChapterInterface chapterInterface=new IChapterInterface() {
        @Override
        public void chapterInformation(ChapterItemBean chapter) {

            if (chapterRl != null) {
                int vis = chapterRl.getVisibility();
            }
            // The title is set before branching, using the subject prefix cached from the last
            // main response.
            setDirTitle(mSubjectName+chapter.getName());
            // The tab must change before switchFragment runs, because switchFragment picks the
            // background from mTagIndex.
            updateTagView(MAIN_INDEX);
            // A positive create value goes to the whole-chapter review; otherwise the chapter's
            // map loads on the main tab and short-path mode ends.
            if (chapter.getCreate() > 0) {
                showGeneralReviewFragment(chapter);
            } else {
                mChapterId = chapter.getId();
                mViewModel.getMainKnowledgeData(mTutorialId, mChapterId);
                mChapterName = chapter.getName();
                switchFragment(mMainFragment).commit();
                isShowStudyPath = false;
            }


        }

        @Override
        public void selectSubject(int subjectId) {
        }

        @Override
        public void selectBook(int moduleId) {

        }
    };
    @Override
    protected int setLayoutId() {
        return R.layout.activity_knowledge_relation_old;
    }
    /**
     * Created while the activity is constructed on the main thread, so posted work runs on that
     * thread; only onResume uses it, to delay a reload.
     */
    private final Handler mMainRequestHandler = new Handler();

    @Override
    protected void initData() {
        setHeadGone();
        mTagIndex = MAIN_INDEX;
        // Missing extras give -1 for tutorial and chapter and 2 for subject, which
        // enterSyncChangeBook maps to the math entry.
        mTutorialId = getIntent().getIntExtra(TAG_TUTORIAL_ID, -1);
        mChapterId=getIntent().getIntExtra(TAG_CHAPTER_ID, -1);
        mSubject = getIntent().getIntExtra(TAG_SUBJECT, 2);
        // Fixed book string used when no tutorial id is given and as the book name for detail
        // screens.
        mBookId = "人教-小学-数学-六年级-上学期-14版-16印";
        // The header back button closes the screen in standard mode but only leaves demo mode from
        // the demo layout.
        setImgLeft(null, new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStandardMode) {
                    finish();
                } else {
                    showStandardMode();
                }

            }
        });
        mMainRoot = findViewById(R.id.rl_main_root);
        mLlSubjectSelect = findViewById(R.id.ll_subject);
        mTvShadow = findViewById(R.id.tv_shadow);
        // Each clickable view set up here uses this activity as its listener, and onClick tells
        // them apart by id.
        mTvShadow.setOnClickListener(this);
        mBtnSelectSubject = findViewById(R.id.btn_select_subject);
        mBtnSelectSubject.setOnClickListener(this);
        mLlMoreSelect = findViewById(R.id.ll_more);
        mLlStandardMode = findViewById(R.id.ll_standard_mode);
        mLlDemoMode = findViewById(R.id.ll_demo_mode);
        mTvResetPointLine = findViewById(R.id.tv_reset_point_line);
        findViewById(R.id.img_more).setOnClickListener(this);
        findViewById(R.id.tv_subject_chinese).setOnClickListener(this);
        findViewById(R.id.tv_subject_math).setOnClickListener(this);
        findViewById(R.id.tv_subject_english).setOnClickListener(this);
        findViewById(R.id.tv_more_display_mode).setOnClickListener(this);
        findViewById(R.id.tv_more_knowledge_filter).setOnClickListener(this);
        findViewById(R.id.tv_more_function_introduction).setOnClickListener(this);
        mTvResetPointLine.setOnClickListener(this);


        chapterRl = findViewById(R.id.chapter_rl_fragement);
        // Registered here and unregistered in onDestroy, so chapter picks reach this instance for
        // its whole lifetime.
        ChapterManager.getInstance().regist(chapterInterface);
        mData = DataUtils.createData();

        mImgMain = findViewById(R.id.img_main);
        mImgEasyError = findViewById(R.id.img_easy_error);
        mImgChallengeTop = findViewById(R.id.img_challenge_test);
        mLlMain = findViewById(R.id.ll_main);
        mLlEasyError = findViewById(R.id.ll_easy_error);
        mLlChallengeTop = findViewById(R.id.ll_challenge_test);
        mLlMain.setOnClickListener(this);
        mLlEasyError.setOnClickListener(this);
        mLlChallengeTop.setOnClickListener(this);
        mImgShortPath = findViewById(R.id.img_short_study_path);
        mImgShortPath.setOnClickListener(this);

        mImgIntelligentDiagnosis = findViewById(R.id.img_intelligent_diagnosis);
        mImgIntelligentDiagnosis.setOnClickListener(this);
        mImgDoAllExercise = findViewById(R.id.img_chapter_all_exercise);
        mImgDoAllExercise.setOnClickListener(this);
        mImgPersonalRemark = findViewById(R.id.img_personal_remark);
        mImgPersonalRemark.setOnClickListener(this);
        mTvReport = findViewById(R.id.tv_report);
        mTvReport.setOnClickListener(this);
        mTvChapterTitle = findViewById(R.id.chapter_title);
        mTvChapterTitle.setOnClickListener(this);
        mImgUserHead = findViewById(R.id.img_user_head);
        mImgUserHead.setImageBitmap(Utils.getUserHead(this));
        mImgUserHead.setOnClickListener(this);
        mCircleProgressView = findViewById(R.id.circleProgressbar);
        mLlLowKnowledge = findViewById(R.id.ll_low_knowledge);
        mLowKnowledge = findViewById(R.id.point_line_low);
        mLowKnowledgeTitle = findViewById(R.id.tv_chapter_low_title);
        findViewById(R.id.img_back_low).setOnClickListener(this);
        isShowLowKnowledge = false;
        mLowKnowledge.setMinMaxScale(0.4f, -1f);
        // Scale end on the overlay closes it; it pairs with the map fragment's scale listener
        // below, which opens it.
        mLowKnowledge.setZoomScaleMinListener(0.5f, new ZoomLayout.IZoomScaleEndListener() {
            @Override
            public void onScaleEnd(float zoom) {
                showLowKnowledge(false);
            }
        });

        // Built with mMainData, which is still null here; real data reaches it later through
        // setData in observer.
        mMainFragment = MainKnowledgeFragment.newInstance(mMainData);
        mMainFragment.setPointClickListener(new BasePointLineLayout.IOnPointClickListener<MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean>() {
            @Override
            public void onClickCallback(MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean bean, View v) {
                // Storing a copy makes onResume reload the map after the detail screen returns.
                mKnowledgeBean = new MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean(bean);
                KnowledgeDetailData knowledgeDetailData=new KnowledgeDetailData();
                // The tutorial id is sent as the book id and the fixed book string as the book
                // name.
                knowledgeDetailData.setmBookId(String.valueOf(mTutorialId));
                knowledgeDetailData.setBookName(mBookId);
                knowledgeDetailData.setmKnowledgeId(String.valueOf(bean.getKnowledgeId()));
                knowledgeDetailData.setChapterId(String.valueOf(mChapterId));
                KnowledgeDetailActivity.start(KnowledgeRelationOldActivity.this,knowledgeDetailData);
            }
        });
        // Arguments 1 and 2 pick the easy-error and challenge variants, matching the topic types
        // the all-exercise button sends; mChapterId may still be -1 here, so each tab open passes
        // fresh ids through setChapterId.
        mEasyErrorFragment = ErrorChallengeTestFragment.newInstance(1, mChapterId);
        mChallengeFragment = ErrorChallengeTestFragment.newInstance(2,mChapterId);
        // Built with the starting ids; the short-path button passes the current ids through
        // setChapterAndTutorialId before each display.
        mStudyShortPathFragment = StudyShortPathFragment.newInstance(mTutorialId, mChapterId);
        mStudyShortPathFragment.setKnowledgeItemListener(new ShortPathNewAdapter.IOnShortPathItemListener() {
            @Override
            public void onItemListener(StudyShortPathBean.DataBean.KnowledgeListBean bean) {
                KnowledgeDetailData knowledgeDetailData=new KnowledgeDetailData();
                knowledgeDetailData.setmBookId(String.valueOf(mTutorialId));
                knowledgeDetailData.setBookName(mBookId);
                knowledgeDetailData.setmKnowledgeId(String.valueOf(bean.getKnowledgeId()));
                knowledgeDetailData.setChapterId(String.valueOf(mChapterId));
                KnowledgeDetailActivity.start(KnowledgeRelationOldActivity.this,knowledgeDetailData);
                // The detail screen opens even without map data; the matching map point is
                // recorded only when data exists, so onResume reloads only in that case.
                if (mMainData == null || mMainData.getData() == null || mMainData.getData().getChapterKnowledgeData() == null) {
                    return;
                }
                // Linear search by knowledge id: the first match is copied, and no match leaves
                // mKnowledgeBean as it was.
                for (MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean beanK : mMainData.getData().getChapterKnowledgeData().getKnowledgeList()) {
                    if (bean.getKnowledgeId() == beanK.getKnowledgeId()) {
                        mKnowledgeBean = new MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean(beanK);
                        break;
                    }
                }
            }
        });
        mGeneralReviewFragment = GeneralReviewFragment.newInstance(mTutorialId);
        // Lets the review fragment change the title, the report link and the active tab.
        mGeneralReviewFragment.setNotifyEventListener(new GeneralReviewFragment.INotifyEventListener() {
            @Override
            public void updateDirTitle(String no) {
                setDirTitle(mSubjectName+no);
            }

            @Override
            public void updateReport(String title, String url) {
                // Title and link are replaced together, so tv_report opens whatever the review
                // fragment last supplied.
                mTvReport.setText(title);
                mReportUrl = url;

            }

            // The tab changes before the fragment so the background follows mTagIndex; the chapter
            // id from the review then drives a fresh map request.
            @Override
            public void intoMainFragment(int dataId) {
                updateTagView(MAIN_INDEX);
                switchFragment(mMainFragment).commit();
                mChapterId =dataId;
                mViewModel.getMainKnowledgeData(mTutorialId, mChapterId);
            }

            @Override
            public void showPersonalBtn(boolean show) {
            }
        });
        // Scale end on the map opens the low-level overlay; it stays closed while low or main data
        // is missing.
        mMainFragment.setScaleListener(new ZoomLayout.IZoomScaleEndListener() {
            @Override
            public void onScaleEnd(float zoom) {
                showLowKnowledge(true);

            }
        });
        // First display: currentFragment is the placeholder, so the map fragment is added here.
        switchFragment(mMainFragment).commit();

        updateCircleProgress(0);
        // Observers follow this activity's lifecycle and stop receiving updates once it is
        // destroyed.
        mViewModel.getMainDataMutableLiveData().observe(this,observer);
        mViewModel.getLowDataMutableLiveData().observe(this, observerLow);
        mGetBookIdViewModel.getSmartDiagnoseLiveData().observe(this, observerBookId);
        // A positive tutorial id loads chapter data at once; 0 or -1 first resolves the id from
        // mBookId, and observerBookId continues the chain.
        if (mTutorialId>0) {
            mViewModel.getMainKnowledgeData(mTutorialId, mChapterId);
        }else {
            mGetBookIdViewModel.getBookIdData(mBookId);
        }
    }

    /**
     * Opening needs both low data and the chapter name from main data and returns silently without
     * them, leaving isShowLowKnowledge false; closing needs no data.
     */
    private void showLowKnowledge(boolean show) {
        if (show) {
            if (mLowData == null || mMainData == null || mMainData.getData() == null
                    || mMainData.getData().getChapterKnowledgeData() == null) {
                return;
            }
            mLowKnowledge.setData(mLowData);
            // Zoom is reset on each opening, so the overlay never starts at a scale left from an
            // earlier visit.
            mLowKnowledge.resetZoomScale();
            showLowKnowledgeAnimation(true);
            mLowKnowledgeTitle.setText(mMainData.getData().getChapterKnowledgeData().getChapterName());
            isShowLowKnowledge = true;
        } else {
            showLowKnowledgeAnimation(false);
            isShowLowKnowledge = false;
        }
    }

    /**
     * Returns early when the index is already active, so neither the tab look nor the bottom
     * buttons are refreshed then.
     */
    private void updateTagView(int index) {
        if (index == mTagIndex) {
            return;
        }
        mTagIndex = index;
        switch (index) {
            case MAIN_INDEX:
            // Whole-chapter review has no tab of its own and shows the main tab as selected.
            case ALL_REVIEW_INDEX:
                mLlMain.setBackground(getDrawable(R.drawable.icon_main_tag_select_bg));
                mLlEasyError.setBackground(null);
                mLlChallengeTop.setBackground(null);
                mImgMain.setImageResource(R.drawable.icon_knowledge_map_select);
                mImgEasyError.setImageResource(R.drawable.icon_easy_error);
                mImgChallengeTop.setImageResource(R.drawable.icon_challenge_top);
                break;
            case EASY_ERROR_INDEX:
                mLlEasyError.setBackground(getDrawable(R.drawable.icon_main_tag_select_bg));
                mLlMain.setBackground(null);
                mLlChallengeTop.setBackground(null);
                mImgEasyError.setImageResource(R.drawable.icon_easy_error_select);
                mImgMain.setImageResource(R.drawable.icon_knowledge_map);
                mImgChallengeTop.setImageResource(R.drawable.icon_challenge_top);
                break;
            case CHALLENGE_TOP_INDEX:
                mLlChallengeTop.setBackground(getDrawable(R.drawable.icon_main_tag_select_bg));
                mLlMain.setBackground(null);
                mLlEasyError.setBackground(null);
                mImgChallengeTop.setImageResource(R.drawable.icon_challenge_top_select);
                mImgMain.setImageResource(R.drawable.icon_knowledge_map);
                mImgEasyError.setImageResource(R.drawable.icon_easy_error);
                break;
            default:
                break;
        }
        updateBottomButton(index);
    }

    /**
     * For each of the four indices exactly one of the diagnosis, all-exercise and remark buttons
     * is visible; short-path can appear only on the main tab.
     */
    private void updateBottomButton(int index) {
        switch (index) {
            case MAIN_INDEX:
                mImgIntelligentDiagnosis.setVisibility(View.VISIBLE);
                mImgDoAllExercise.setVisibility(View.GONE);
                mImgPersonalRemark.setVisibility(View.GONE);
                // Same rule as observer: short-path needs loaded chapter data with a non-zero
                // optimal flag, though its icon is not reset here.
                if (mMainData != null && mMainData.getData() != null && mMainData.getData().getChapterKnowledgeData() != null) {
                    if (mMainData.getData().getChapterKnowledgeData().getOptimalFlag() != 0) {
                        mImgShortPath.setVisibility(View.VISIBLE);
                    } else {
                        mImgShortPath.setVisibility(View.GONE);
                    }
                } else {
                    mImgShortPath.setVisibility(View.GONE);
                }
                break;
            case EASY_ERROR_INDEX:
            case CHALLENGE_TOP_INDEX:
                mImgDoAllExercise.setVisibility(View.VISIBLE);
                mImgIntelligentDiagnosis.setVisibility(View.GONE);
                mImgShortPath.setVisibility(View.GONE);
                mImgPersonalRemark.setVisibility(View.GONE);
                break;
            case ALL_REVIEW_INDEX:
                mImgPersonalRemark.setVisibility(View.VISIBLE);
                mImgDoAllExercise.setVisibility(View.GONE);
                mImgIntelligentDiagnosis.setVisibility(View.GONE);
                mImgShortPath.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // isFastClick guards against rapid repeats; the catalogue request's result is not observed
        // in this class.
        if (id == R.id.chapter_title) {
            if (com.dortevio.conmonmodule.utils.Utils.isFastClick()) {
                return;
            }
            mViewModel.getUserBookCataKnowledgeInfo(""+mTutorialId);
        } else if (id == R.id.tv_left_title) {
            Bundle testResultBundle = new Bundle();
            ContextUtils.startActivity(this, TestResultActivity.class, testResultBundle);
        } else if(id==R.id.img_user_head){
            Intent intentUser = new Intent();
            ComponentName componentName=new ComponentName("com.dortevio.pinfo","com.dortevio.pinfo.MainActivity");
            intentUser.setComponent(componentName);
            startActivity(intentUser);
        }else if (id == R.id.btn_select_subject) {
            // Toggles the subject menu: it opens when hidden and closes when shown.
            showSubjectMenu(mLlSubjectSelect.getVisibility() == View.GONE, mLlSubjectSelect);
        } else if (id == R.id.tv_shadow) {
            if (mLlSubjectSelect.getVisibility() == View.VISIBLE) {
                showSubjectMenu(false, mLlSubjectSelect);
            }
            if (mLlMoreSelect.getVisibility() == View.VISIBLE) {
                showSubjectMenu(false, mLlMoreSelect);
            }
        } else if (id == R.id.tv_subject_chinese) {
            // Subject entries only close the menu and change no data.
            showSubjectMenu(false, mLlSubjectSelect);
        } else if (id == R.id.tv_subject_math) {
            showSubjectMenu(false, mLlSubjectSelect);
        } else if (id == R.id.tv_subject_english) {
            showSubjectMenu(false, mLlSubjectSelect);
        } else if (id == R.id.tv_more_display_mode) {
            // Closes the more menu and switches to the demo layout.
            showSubjectMenu(false, mLlMoreSelect);
            showDemoMode();
        } else if (id == R.id.tv_more_knowledge_filter) {
            showFilterDialog();
            showSubjectMenu(false, mLlMoreSelect);
        } else if (id == R.id.tv_more_function_introduction) {
            WebViewActivity.start(this, "http://www.baidu.com", "H5介绍");
            showSubjectMenu(false, mLlMoreSelect);
        } else if (id == R.id.tv_reset_point_line) {
        } else if (id == R.id.ll_main) {
            showMainFragment();
        } else if (id == R.id.ll_easy_error) {
            showEasyErrorFragment();
        } else if (id == R.id.ll_challenge_test) {
            showChallengeTopFragment();
        } else if (id == R.id.img_back_low) {
            showLowKnowledge(false);
        } else if (id == R.id.img_more) {
            showSubjectMenu(mLlMoreSelect.getVisibility() == View.GONE, mLlMoreSelect);
        } else if (id == R.id.img_short_study_path) {
            // Leaving short-path mode reloads the map only if an exercise tab marked it stale, and
            // the icon follows the state; entering passes the current ids before display.
            if (isShowStudyPath) {
                if (mMainFragment.isNeedUpdateData()) {
                    mMainFragment.setNeedUpdateData(false);
                    mViewModel.getMainKnowledgeData(mTutorialId, mChapterId);
                }
                switchFragment(mMainFragment).commit();
                isShowStudyPath = false;
                mImgShortPath.setImageResource(R.drawable.btn_short_study_path);
            } else {
                mStudyShortPathFragment.setChapterAndTutorialId(mTutorialId, mChapterId,1);
                switchFragment(mStudyShortPathFragment).commit();
                isShowStudyPath = true;
                mImgShortPath.setImageResource(R.drawable.btn_short_study_path_dismiss);
            }
        } else if (id == R.id.img_intelligent_diagnosis) {
            // Needs loaded chapter data, otherwise a toast appears; mResumeTag makes the return
            // refresh both exercise tabs and the map.
            if (mMainData != null && mMainData.getData() != null && mMainData.getData().getChapterKnowledgeData() != null) {
                mResumeTag=TAG_INTELLIGENT_DIAGNOSIS;
                // Only positive knowledge ids are sent: points with ids 12, 0 and 7 give the list
                // "12", "7".
                ArrayList<String> arr = new ArrayList<>();
                for (MainKnowledgeBean.DataBean.ChapterKnowledgeDataBean.KnowledgeBean knowledgeBean : mMainData.getData().getChapterKnowledgeData().getKnowledgeList()) {
                    if(knowledgeBean.getKnowledgeId()>0) {
                        arr.add(knowledgeBean.getKnowledgeId()+"");
                    }
                }
                IntellDiagnosisActivity.start(this,mTutorialId+"",
                        mMainData.getData().getChapterKnowledgeData().getKnowledgeNum()+"", mChapterId+"",arr,mMainData.getData().getChapterKnowledgeData().getChapterName(),"");
            }else {
                Toast.makeText(this,"暂无数据",Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.img_personal_remark) {

        } else if (id == R.id.img_chapter_all_exercise) {
            // The visible exercise fragment is marked stale before launch so onResume refreshes it
            // on return; launch happens only with at least one question id, with topic type 1 for
            // easy-error and 2 for challenge.
            if (mTagIndex == EASY_ERROR_INDEX) {
                mEasyErrorFragment.setNeedUpdateData(true);
                ArrayList<String> qIds = mEasyErrorFragment.getQuestionIds();
                if(qIds.size() > 0) {
                    ExerciseParam exerciseParam = new ExerciseParam();
                    exerciseParam.setmKnowledgeId("");
                    exerciseParam.setQuestionIds(qIds);
                    exerciseParam.setKnowledgeName(mChapterName);
                    exerciseParam.setTopicType(String.valueOf(1));
                    ExerciseActivity.start(this,exerciseParam);
                }
            } else if(mTagIndex==CHALLENGE_TOP_INDEX) {
                mChallengeFragment.setNeedUpdateData(true);
                ArrayList<String> qIds = mChallengeFragment.getQuestionIds();
                if(qIds.size() > 0) {
                    ExerciseParam exerciseParam = new ExerciseParam();
                    exerciseParam.setmKnowledgeId("");
                    exerciseParam.setQuestionIds(qIds);
                    exerciseParam.setKnowledgeName(mChapterName);
                    exerciseParam.setTopicType(String.valueOf(2));
                    ExerciseActivity.start(this,exerciseParam);
                }
            }
        } else if (id == R.id.tv_report) {
            // An empty or null link shows a toast; otherwise the current report label becomes the
            // web page title.
            if (TextUtils.isEmpty(mReportUrl)) {
                Toast.makeText(this,"暂无报告数据",Toast.LENGTH_SHORT).show();
            }else {
                WebViewActivity.start(this, mReportUrl, mTvReport.getText().toString());
            }
        }
    }
    /**
     * Does nothing while the whole-chapter review is active. Short-path mode is restored if it was
     * on; otherwise the map reloads only when an exercise tab marked it stale.
     */
    public void showMainFragment() {
        if (mTagIndex == ALL_REVIEW_INDEX) {
            return;
        }
        updateTagView(MAIN_INDEX);
        if (isShowStudyPath) {
            switchFragment(mStudyShortPathFragment).commit();
        } else {
            if (mMainFragment.isNeedUpdateData()) {
                mMainFragment.setNeedUpdateData(false);
                mViewModel.getMainKnowledgeData(mTutorialId, mChapterId);
            }
            switchFragment(mMainFragment).commit();
        }
    }
    private void showEasyErrorFragment() {
        if (mTagIndex == ALL_REVIEW_INDEX) {
            return;
        }
        updateTagView(EASY_ERROR_INDEX);
        // Current ids are passed on every display so the fragment follows chapter changes;
        // onResume also calls this to refresh the tab.
        mEasyErrorFragment.setChapterId(mChapterId,mTutorialId);
        switchFragment(mEasyErrorFragment).commit();
    }

    private void showChallengeTopFragment() {
        if (mTagIndex == ALL_REVIEW_INDEX) {
            return;
        }
        updateTagView(CHALLENGE_TOP_INDEX);
        mChallengeFragment.setChapterId(mChapterId,mTutorialId);
        switchFragment(mChallengeFragment).commit();
    }

    /**
     * Sets the review tab before switchFragment so the review background is used. A null item
     * loads the review with no chapter (-1, 0, 0).
     */
    private void showGeneralReviewFragment(ChapterItemBean dataDTO) {
        updateTagView(ALL_REVIEW_INDEX);
        if (dataDTO== null) {
            mGeneralReviewFragment.setFirstData(mTutorialId, -1, 0, 0);
        }else {
            // Arguments depend on the length of the item's number. At its max length, 9 characters
            // give (id, 2, 1) and any other length (id, 1, 1); below max, 3 characters give (-1,
            // 0, 0) and any other length (id, 1, 0). For example, max 9 with a 6-character number
            // gives (id, 1, 0).
            if (dataDTO.getNo().length() == dataDTO.getMaxLen()) {
                if (dataDTO.getNo().length() == 9) {
                    mGeneralReviewFragment.setFirstData(mTutorialId, dataDTO.getId(), 2, 1);
                } else {
                    mGeneralReviewFragment.setFirstData(mTutorialId, dataDTO.getId(), 1, 1);
                }
            } else if (dataDTO.getNo().length() == 3) {
                mGeneralReviewFragment.setFirstData(mTutorialId, -1, 0, 0);
            } else {
                mGeneralReviewFragment.setFirstData(mTutorialId, dataDTO.getId(), 1, 0);
            }
        }
        switchFragment(mGeneralReviewFragment).commit();
    }
    /**
     * Returns the first item in mChapterBean whose id matches; a non-positive id or no match gives
     * null.
     */
    private ChapterItemBean getDirItemBean(int dataId) {
        if (dataId > 0) {
            for (ChapterItemBean dataDTO : mChapterBean.getData()) {
                if (dataDTO.getId() == dataId) {
                    return dataDTO;
                }
            }
        }
        return null;
    }
    /**
     * Toggles between the standard and demo layouts.
     */
    private void changeMode() {
        if (isStandardMode) {
            showDemoMode();
        } else {
            showStandardMode();
        }
    }

    /**
     * Demo layout: the left header title gets this activity as listener and the right header title
     * is hidden; showStandardMode undoes both.
     */
    private void showDemoMode() {
        isStandardMode = false;
        mLlStandardMode.setVisibility(View.GONE);
        mLlDemoMode.setVisibility(View.VISIBLE);
        setTvLeftTitle("返回我的知识图谱", this);
        getTvRightTitle().setVisibility(View.GONE);
    }

    private void showStandardMode() {
        isStandardMode = true;
        mLlStandardMode.setVisibility(View.VISIBLE);
        mLlDemoMode.setVisibility(View.GONE);
        setTvLeftTitle("我的成就", this);
        getTvRightTitle().setVisibility(View.VISIBLE);

    }

    /**
     * The dialog is built once and reused; its callback only shows the returned state string as a
     * toast.
     */
    private void showFilterDialog() {
        if (mFilterDialog == null) {
            mFilterDialog = new KnowledgeFilterDialog(this, new IFilterCallback() {
                @Override
                public void filterCallback(String state) {
                    GToast.showToast(KnowledgeRelationOldActivity.this, state);
                }
            });
        }
        mFilterDialog.show();
    }

    /**
     * Replaces the content of chapter_rl_fragement and adds the change to the back stack, unlike
     * switchFragment, which hides and shows inside fl_main_content.
     */
    private void replaceFragment(Fragment fragment) {
        if(fragmentManager==null){
            fragmentManager=getSupportFragmentManager();
        }
        transaction=fragmentManager.beginTransaction();
        transaction.replace(R.id.chapter_rl_fragement, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Returns an uncommitted transaction, and every caller here commits it. The background is
     * chosen from mTagIndex first, so callers change the tab before switching.
     */
    private FragmentTransaction switchFragment(Fragment to) {
        if (mTagIndex == ALL_REVIEW_INDEX) {
            mMainRoot.setBackground(getDrawable(R.drawable.bg_main_second));
        } else {
            mMainRoot.setBackground(getDrawable(R.drawable.bg_main));
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Switching to the fragment already shown returns an empty transaction.
        if (currentFragment != null && currentFragment == to)
            return transaction;
        // A fragment not yet added is added with its class name as tag after the current one is
        // hidden; an added one is shown while the current one is hidden.
        if (!to.isAdded()) {
            if (currentFragment != null)
                transaction.hide(currentFragment);
            transaction.add(R.id.fl_main_content, to, to.getClass().getName());
        } else {
            transaction.hide(currentFragment).show(to);
        }
        currentFragment = to;
        return transaction;
    }
    /**
     * Showing sets the shadow and panel visible at once and slides in. Hiding plays the out
     * animation and sets both GONE only when it ends, so the shadow leaves with either menu.
     */
    private void showSubjectMenu(boolean isShow, final View view) {
        if (isShow) {
            mTvShadow.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            Animation am = AnimationUtils.loadAnimation(this, R.anim.setting_in);
            am.setAnimationListener(null);
            view.startAnimation(am);
        } else {
            Animation am = AnimationUtils.loadAnimation(this, R.anim.setting_out);
            view.startAnimation(am);
            am.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                    mTvShadow.setVisibility(View.GONE);
                }
            });
        }
    }
    /**
     * Fade-in makes the overlay visible first; fade-out sets it GONE only after its animation
     * ends.
     */
    private void showLowKnowledgeAnimation(boolean isShow) {
        if (isShow) {
            mLlLowKnowledge.setVisibility(View.VISIBLE);
            Animation am = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
            am.setAnimationListener(null);
            mLlLowKnowledge.startAnimation(am);
            // After the overlay fades in, the map's scale is reset, so the map behind it returns
            // to normal.
            am.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mMainFragment.resetScale();
                }
            });
        } else {
            Animation am = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
            mLlLowKnowledge.startAnimation(am);
            am.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mLlLowKnowledge.setVisibility(View.GONE);
                }
            });
        }

    }

    private void updateCircleProgress(float percent) {

        mCircleProgressView.isShowBackground(true);
        String circleColor ="#268afa";
        mCircleProgressView.setCircleColor(circleColor);
        // The fraction is truncated, not rounded: 0.456 gives (int)45.6 = 45, and values above 1
        // give more than 100.
        int progress = (int)(percent * 100);
        mCircleProgressView.setProgress(progress);
    }
    /**
     * Null or empty clears the title; a title longer than 20 characters keeps its first 20 plus
     * "...", so 25 characters show as 20 followed by "...".
     */
    private void setDirTitle(String dir){
        if(TextUtils.isEmpty(dir)){
            mTvChapterTitle.setText("");
        }else {
            if(dir.length()>20){
                String sub=dir.substring(0,20);
                mTvChapterTitle.setText(sub+"...");
            }else{
                mTvChapterTitle.setText(dir);
            }
        }
    }
    private void enterSyncChangeBook(){
        String subject = "";
        String suffixStr = "";
        // Subjects 1, 2 and 3 map to a name and a suffix; any other value leaves both empty, so
        // the list holds one empty string.
        switch(mSubject){
            case 1: subject = "chinese"; suffixStr = "sac"; break;
            case 2: subject = "math"; suffixStr = "sam"; break;
            case 3: subject = "english"; suffixStr = "sae"; break;
            default: break;
        }

        Bundle bundle = new Bundle();
        bundle.putString("subject", subject);
        bundle.putString("enterType", "knowledge_map");
        ArrayList<String> suffixList = new ArrayList<String>();
        suffixList.add(suffixStr);
        bundle.putSerializable("suffixList", suffixList);
        bundle.putBoolean("isOnActivityResultBack", true);

        Intent intent = new Intent();
        intent.setAction("com.dortevio.action.CHOOSE_PSYNC_BOOK");
        intent.putExtras(bundle);
        // Starts an implicit action for a result; onActivityResult receives it under
        // REQUEST_CODE_CHOOSE_BOOK.
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_BOOK);
    }

    /**
     * On the first start nothing reloads, because the tab is main, mKnowledgeBean is null and
     * mResumeTag is 0.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // What happens on return depends on the active tab; the whole-chapter review tab does
        // nothing here.
        if (mTagIndex == MAIN_INDEX) {
            if (mKnowledgeBean != null) {//如果返回到主界面并点击了知识点,刷新主界面
                if (isShowStudyPath) { //从学习捷径切回主界面
                    switchFragment(mMainFragment).commit();
                    isShowStudyPath = false;
                }
                // The reload is posted 500 ms later. mKnowledgeBean stays set until observer gets
                // the response, so a second resume before then posts another reload.
                mMainRequestHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mViewModel.getMainKnowledgeData(mTutorialId, mChapterId);
                    }
                }, 500);
            }else {
                // Returning from diagnosis marks both exercise tabs stale and reloads the map at
                // once.
                if (mResumeTag==TAG_INTELLIGENT_DIAGNOSIS) {
                    mResumeTag=0;
                    mEasyErrorFragment.setNeedUpdateData(true);
                    mChallengeFragment.setNeedUpdateData(true);
                    mViewModel.getMainKnowledgeData(mTutorialId, mChapterId);
                }
            }
        } else if (mTagIndex == EASY_ERROR_INDEX) {
            // Re-showing the tab passes fresh ids; the map is marked stale so the next main or
            // short-path exit reloads it.
            if (mEasyErrorFragment.isNeedUpdateData()) {//刷新易错题,并标记主界面需要刷新
                showEasyErrorFragment();
                mMainFragment.setNeedUpdateData(true);
            }
        } else if (mTagIndex == CHALLENGE_TOP_INDEX) {
            if (mChallengeFragment.isNeedUpdateData()) {//刷新挑战提分,并标记主界面需要刷新
                showChallengeTopFragment();
                mMainFragment.setNeedUpdateData(true);
            }
        }
    }
    /**
     * A successful book choice is only logged; tutorial and chapter data stay unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CHOOSE_BOOK) {
            if (resultCode == RESULT_OK && data != null) {
                KLog.d("onActivityResult bookId = " + data.getStringExtra("bookId"));
                KLog.d("onActivityResult bookName = " + data.getStringExtra("bookName"));
            }
        }
    }
    /**
     * mGetBookIdViewModel is assigned only here, and initData dereferences it.
     */
    @Override
    protected KnowledgeRelationViewmodel createViewModel() {
        mGetBookIdViewModel= getViewModel(GetBookIdViewModel.class);
        return getViewModel(KnowledgeRelationViewmodel.class);
    }

    /**
     * Back is handled in this order: it is swallowed while the chapter panel is visible, then it
     * closes the overlay, then it leaves demo mode, and only then default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(chapterRl != null){
                int vis = chapterRl.getVisibility();
                if(vis == View.VISIBLE){
                    return true;
                }
            }
            if (isShowLowKnowledge) {
                showLowKnowledge(false);
                return true;
            }else {
                if (!isStandardMode) {
                    showStandardMode();
                    return true;
                }
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Matches the registration in initData so ChapterManager stops calling this activity after it
     * is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChapterManager.getInstance().unRegist(chapterInterface);
    }
}
