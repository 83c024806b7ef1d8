/*
 * Runs a guided study room over a comma-separated list of knowledge ids, one knowledge point at a
 * time, and shows each step of the current point in a side list with a matching content fragment.
 * initData picks the loading path from the study level: the base level asks LearningGuideViewModel
 * for the current knowledge id and feeds mObserver, while the raise and expand levels ask
 * KnowledgeRelationViewmodel and feed mLevelObserver. Adapter clicks, fragment callbacks and
 * dialog buttons all go through LearningGuideDataManager to pick the current item, then through
 * selectFragment, which swaps the matching fragment into frame_content. When the last knowledge
 * point is done, answered test questions and per-point states are gathered into a
 * SelfRoomReportBean and sent through SelfStudyRoomTask. jobDoneCallback then either shows the
 * finish dialog or closes the room.
 */
package com.dortevio.knowledge.mvvm.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.util.Log;
import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.view.CommonLinearLayoutManager;
import com.dortevio.conmonmodule.view.SpecialDialog;
import com.dortevio.exam.util.SoftKeyBoardListener;
import com.dortevio.exam.util.Util;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseMvvmActivity;
import com.dortevio.knowledge.constant.Constants;
import com.dortevio.knowledge.mvvm.bean.EasyErrorChallengeBean;
import com.dortevio.knowledge.mvvm.bean.ExerciseFragmentParam;
import com.dortevio.knowledge.mvvm.bean.KnowledgeRelationData;
import com.dortevio.knowledge.mvvm.bean.LearningGuideBean;
import com.dortevio.knowledge.mvvm.bean.LearningGuideItemBean;
import com.dortevio.knowledge.mvvm.bean.SelfRoomReportBean;
import com.dortevio.knowledge.mvvm.bean.SubmitUserQuestionBean;
import com.dortevio.knowledge.mvvm.bean.TopicParamBean;
import com.dortevio.knowledge.mvvm.view.adapter.LearningGuideAdapter;
import com.dortevio.knowledge.mvvm.view.event.IExerciseLastFinishEvent;
import com.dortevio.knowledge.mvvm.view.event.ILearningGuideNextEvent;
import com.dortevio.knowledge.mvvm.view.event.IVideoPlayEndEvent;
import com.dortevio.knowledge.mvvm.view.fragment.ExerciseFragment;
import com.dortevio.knowledge.mvvm.view.fragment.LearningGuideExerciseFragment;
import com.dortevio.knowledge.mvvm.view.fragment.LearningGuideStudyFragment;
import com.dortevio.knowledge.mvvm.view.fragment.LearningGuideTestFragment;
import com.dortevio.knowledge.mvvm.view.manager.LearningGuideDataManager;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeRelationViewmodel;
import com.dortevio.knowledge.mvvm.viewmodel.LearningGuideViewModel;
import com.dortevio.knowledge.network.GsonUtils;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.selfroom.SelfStudyRoomTask;
import com.dortevio.selfstudylib.job.BaseSelfJob;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on the base class's hooks: createViewModel supplies mViewModel, setLayoutId supplies the
 * layout, and initView must run before initData because initData writes into mTvChapterTitle.
 */
public class LearningGuideRoomActivity extends BaseMvvmActivity<LearningGuideViewModel> {

    /**
     * Intent extra keys, written by start and read back in initData, so the two must stay in step.
     */
    public static final String KEY_KIDS_STR = "knowledge_id_str";
    public static final String KEY_BOOK_ID = "book_id";
    public static final String KEY_CHAPTER_ID = "chapter_id";
    public static final String KEY_CHAPTER_NAME = "chapter_name";
    public static final String KEY_BOOK_NAME = "book_name";
    public static final String KEY_UNIT_NAME = "unit_name";
    public static final String KEY_SCREEN_NO = "screen_no";
    public static final String KEY_STUDY_LEVEL = "study_level";
    public static final String KEY_ROOM_TYPE = "room_type";
    /**
     * Study levels read from KEY_STUDY_LEVEL; initData, mSubmitCallBack and showAllCatchDialog
     * branch on them, and any value other than RAISE or EXPAND takes the base path.
     */
    public static final int STUDY_LEVEL_BASE = 1;//基础
    public static final int STUDY_LEVEL_RAISE = 2;//提升（压轴题）
    public static final int STUDY_LEVEL_EXPAND = 3;//拓展
    /**
     * Study modes passed to changeStudyMode; initData always starts in STUDY_MODE_PROGRESS.
     */
    public static final int STUDY_MODE_PROGRESS = 1;//进度模式
    public static final int STUDY_MODE_DO_EXERCISE = 2;//做题模式

    private ImageView mImgBack;
    private RecyclerView mRecyclerView;
    private String mKids;
    private int mBookId;
    private int mChapterId;
    private String mChapterName;
    private String mBookName;
    private String mUnitName;
    private int mScreenNo;
    private int mRoomType;
    private KnowledgeRelationViewmodel mRelationViewModel;//专项习题的viewModel
    //当前知识点在全部知识点中的下标
    private int mCurrentIndex;
    private LearningGuideBean mData;
    /**
     * mKids split on commas; its length bounds mCurrentIndex and sets the size of mKStateList.
     */
    private String[] mKidList;
    /**
     * Knowledge id sent with every getLearningGuideInfo request; it always equals
     * mKidList[mCurrentIndex] after an advance.
     */
    private String mCurrentKid = "";
    /**
     * Last result passed to mSubmitCallBack; mLevelObserver treats 1 as a finished exercise, and
     * nextPart and mNextEvent reset it to 0 so a later reload does not replay that outcome.
     */
    private int mCurrentResult;

    private LearningGuideAdapter mAdapter;
    /**
     * Question ids of the current item as strings, rebuilt by addQuIds and copied into a new list
     * for item types 2 and 4.
     */
    private List<String> mQuIds = new ArrayList<>();

    private TextView mTvChapterTitle;
    private String mAppFrom = "";
    /**
     * Backing list handed to LearningGuideAdapter; it is cleared once in initData and filled
     * through mDataManager.
     */
    private List<LearningGuideItemBean> mItemData = new ArrayList<>();
    private LearningGuideItemBean mCurrentItemData;
    /**
     * Holds which item is current and which items are locked; every step change goes through it
     * before selectFragment is called.
     */
    private LearningGuideDataManager mDataManager;
    private int mStudyMode;//学习模式
    private int mStudyLevel;//学习等级
    private TextView mTvNext;//下一步按钮
    private TextView mTvStudyAgain;//重新学习按钮
    private SpecialDialog mNextTipsDialog;//下一步弹窗
    /**
     * Job returned by SelfStudyRoomTask.finishTestRoomTask; showStudyRoomFinishDialog uses it to
     * open the report.
     */
    private BaseSelfJob mJob;//上报job
    /**
     * Report being built for the whole room: restored in initRoomReportBean, extended by
     * updateDoExerciseData, and totalled in selfStudyRoomFinish.
     */
    private SelfRoomReportBean mRoomReportBean;//上报数据
    private SpecialDialog mStudyRoomExitDialog;//退出房间弹窗
    private SubmitUserQuestionBean mThreeResult;//提交答案之后返回的实体
    private String mKnowledgeId;
    private String mKnowledgeName;
    private String mModuleId;
    /**
     * Created on the thread that builds the activity, so delayed fragment switches posted by
     * selectFragment run on that thread's looper.
     */
    private final Handler mHandler = new Handler();
    /**
     * Per-knowledge state parallel to mKidList, filled by updateKnowledgeStateList; an entry left
     * at 0 is counted in grayGrasp by selfStudyRoomFinish.
     */
    private int[] mKStateList;
    /**
     * Shared by the all-catch, pre-no-catch, next-item and current-item dialogs; each one
     * dismisses a showing instance before building its own.
     */
    private SpecialDialog mFinishDialog;
    private SpecialDialog mStudyRoomFinishDialog;//过关成功的弹窗

    /**
     * Last transaction built by switchFragment; callers commit the returned value rather than
     * reading this field.
     */
    private FragmentTransaction transaction;
    private ExerciseFragment exerciseFragment;
    private LearningGuideExerciseFragment lastQuestionFragment;
    private LearningGuideExerciseFragment misTakeFragemnt;
    private LearningGuideStudyFragment studyFragment;
    private LearningGuideTestFragment testPhaseFragment;
    /**
     * Fragment now shown in frame_content; switchFragment hides it before showing or adding the
     * next one.
     */
    private Fragment currentFragment;
    /**
     * Receives the outcome of a finish job: a pass shows the finish dialog and leaves the activity
     * open until the user confirms, while a fail closes the back stack of activities and this one
     * at once.
     */
    private BaseSelfJob.OnSelfJobDoneCallback jobDoneCallback = (jobId, isSendSuccess, pass) -> {
        if (pass) {
            Log.d("zcl--test","learning Guide 通关成功");
            showStudyRoomFinishDialog();
        } else {
            Log.d("zcl--test","learning Guide 通关失败");
            KnowledgeApplication.getApplication().finishAllBackActivity(LearningGuideRoomActivity.this);
            finish();
        }
    };

    /**
     * Packs every argument under its extra key; initData falls back to -1 for book and chapter ids
     * and to 1 for screen number, study level and room type when an extra is absent.
     */
    public static void start(Context context, String mKids, int mBookId, int mChapterId, String mBookName,
                             String mChapterName, String mUnitName, int mScreenNo, int study_level, int room_type,
                             String mAppFrom) {
        Intent intent = new Intent(context, LearningGuideRoomActivity.class);
        intent.putExtra(KEY_KIDS_STR, mKids);
        intent.putExtra(KEY_BOOK_ID, mBookId);
        intent.putExtra(KEY_CHAPTER_ID, mChapterId);
        intent.putExtra(KEY_CHAPTER_NAME, mChapterName);
        intent.putExtra(KEY_SCREEN_NO, mScreenNo);
        intent.putExtra(KEY_STUDY_LEVEL, study_level);
        intent.putExtra(KEY_BOOK_NAME, mBookName);
        intent.putExtra(KEY_UNIT_NAME, mUnitName);
        intent.putExtra(KEY_ROOM_TYPE, room_type);
        intent.putExtra("INTENT_APP_FROM", mAppFrom);
        context.startActivity(intent);
    }

    /**
     * Caches the first attached instance of each fragment type so that selectCurrentFragment
     * updates it instead of creating a second one. An attached LearningGuideExerciseFragment fills
     * both lastQuestionFragment and misTakeFragemnt while each is still null.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        if (null == exerciseFragment
                && fragment instanceof ExerciseFragment) {
            exerciseFragment = (ExerciseFragment) fragment;
        }
        if (null == lastQuestionFragment && fragment instanceof LearningGuideExerciseFragment) {
            lastQuestionFragment = (LearningGuideExerciseFragment) fragment;
        }
        if (null == studyFragment && fragment instanceof LearningGuideStudyFragment) {
            studyFragment = (LearningGuideStudyFragment) fragment;
        }
        if (null == testPhaseFragment && fragment instanceof LearningGuideTestFragment) {
            testPhaseFragment = (LearningGuideTestFragment) fragment;
        }
        if (null == misTakeFragemnt && fragment instanceof LearningGuideExerciseFragment) {
            misTakeFragemnt = (LearningGuideExerciseFragment) fragment;
        }
    }

    /**
     * Both view models come from getViewModel; mRelationViewModel is set here as a side effect
     * because initData observes it right after.
     */
    @Override
    protected LearningGuideViewModel createViewModel() {
        mRelationViewModel = getViewModel(KnowledgeRelationViewmodel.class);
        return getViewModel(LearningGuideViewModel.class);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_learning_guide_room;
    }

    /**
     * Back button and chapter title both lead to the exit dialog through onClick; the activity is
     * the click listener for all four views.
     */
    @Override
    protected void initView() {
        super.initView();
        setHeadGone();
        mImgBack = findViewById(R.id.img_back);
        mRecyclerView = findViewById(R.id.recycler_view_guide);
        mTvChapterTitle = findViewById(R.id.tv_chapter_title);
        mTvNext = findViewById(R.id.tv_next);
        mTvStudyAgain = findViewById(R.id.tv_study_again);
        mImgBack.setOnClickListener(this);
        mTvChapterTitle.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        mTvStudyAgain.setOnClickListener(this);
    }


    /**
     * Reads the extras, splits the knowledge ids, restores the report, wires the list, and starts
     * the first load. The observers are registered before the request is sent, so the first
     * response reaches them.
     */
    @Override
    protected void initData() {
        mKids = getIntent().getStringExtra(KEY_KIDS_STR);
        mBookId = getIntent().getIntExtra(KEY_BOOK_ID, -1);
        mChapterId = getIntent().getIntExtra(KEY_CHAPTER_ID, -1);
        mChapterName = getIntent().getStringExtra(KEY_CHAPTER_NAME);
        mScreenNo = getIntent().getIntExtra(KEY_SCREEN_NO, 1);
        mStudyLevel = getIntent().getIntExtra(KEY_STUDY_LEVEL, 1);
        mRoomType = getIntent().getIntExtra(KEY_ROOM_TYPE, 1);
        mBookName = getIntent().getStringExtra(KEY_BOOK_NAME);
        mUnitName = getIntent().getStringExtra(KEY_UNIT_NAME);
        mAppFrom = getIntent().getStringExtra("INTENT_APP_FROM");
        mStudyMode = STUDY_MODE_PROGRESS;
        mTvChapterTitle.setText(Html.fromHtml(mChapterName));
        // An empty or null mKids leaves mKidList and mKStateList null; for example "12,15" gives
        // two entries with mCurrentKid "12" and a state array of {0, 0}.
        if (!TextUtils.isEmpty(mKids)) {
            mKidList = mKids.split(",");
            if (mKidList != null && mKidList.length > 0) {
                mCurrentIndex = 0;
                mCurrentKid = mKidList[mCurrentIndex];
                mKStateList = new int[mKidList.length];
                for (int i = 0; i < mKStateList.length; i++) {
                    mKStateList[i] = 0;
                }
            }
        }
        // Must come after the split, because initRoomReportBean filters restored knowledges
        // against mKidList.
        initRoomReportBean();
        mItemData.clear();
        mDataManager = new LearningGuideDataManager(mStudyLevel);
        mAdapter = new LearningGuideAdapter(this, mItemData, mStudyLevel);
        mAdapter.setItemClickListener(mItemClickListener);
        LinearLayoutManager layoutManager = new CommonLinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mViewModel.getLearningGuideLiveData().observe(this, mObserver);
        mRelationViewModel.getSpecialQuestionMutableLiveData().observe(this, mLevelObserver);

        // RAISE and EXPAND load the whole chapter's special questions into mLevelObserver; the
        // base path loads only the first knowledge id into mObserver. The waiting dialog is
        // cancelled by whichever observer fires.
        showWaitingDialog();
        if (mStudyLevel == STUDY_LEVEL_RAISE) {//压轴习题
            mRelationViewModel.getSpecialQuestionInfo(mChapterId, 1);
        } else if (mStudyLevel == STUDY_LEVEL_EXPAND) {//拓展习题
            mRelationViewModel.getSpecialQuestionInfoV3(mChapterId, "", 2);
        } else {//正常流程
            mViewModel.getLearningGuideInfo(mBookId, mChapterId, mCurrentKid, mScreenNo);
        }
    }


    /**
     * Rebuilds the report from the JSON stored under STUDY_ROOM_REPORT_BEAN; with nothing stored,
     * or with no knowledge ids, it starts with no knowledges and an empty question list.
     */
    private void initRoomReportBean() {
        mRoomReportBean = new SelfRoomReportBean();
        String roomReportBeanStr = (String) MMKVUtils.get("STUDY_ROOM_REPORT_BEAN", "");
        if (!TextUtils.isEmpty(roomReportBeanStr)) {
            SelfRoomReportBean oldRoomReportBean = GsonUtils.fromJson(roomReportBeanStr, SelfRoomReportBean.class);
            List<SelfRoomReportBean.Knowledge> knowledgeList = new ArrayList<>();
            if (mKidList != null && mKidList.length > 0 && oldRoomReportBean != null && !Utils.isEmpty(oldRoomReportBean.getKnowledges())) {
                // Saved history counts as present when the old report has a positive duration or
                // any questions. In that case every stored knowledge is kept with its saved old
                // state, and its questions are carried over.
                boolean getKnowledgeStateHistory = oldRoomReportBean.getDuration() > 0 || !Utils.isEmpty(oldRoomReportBean.getQuestions());
                for (SelfRoomReportBean.Knowledge knowledge : oldRoomReportBean.getKnowledges()) {
                    if (getKnowledgeStateHistory) {
                        knowledgeList.add(new SelfRoomReportBean.Knowledge(knowledge.getId(), knowledge.getName(), knowledge.getState(), knowledge.getOldState()));
                    } else {
                        // Without history, only the stored knowledges whose id is in mKidList are
                        // kept, and each gets its current state as its old state. For example,
                        // stored ids 12 and 20 with mKidList {12, 15} keep only 12.
                        for (int i = 0; i < mKidList.length; ++i) {
                            if (mKidList[i].equals(knowledge.getId())) {
                                knowledgeList.add(new SelfRoomReportBean.Knowledge(knowledge.getId(), knowledge.getName(), knowledge.getState(), knowledge.getState()));
                            }
                        }
                    }
                }
                mRoomReportBean.setKnowledges(knowledgeList);
                if (getKnowledgeStateHistory) {
                    mRoomReportBean.setQuestions(oldRoomReportBean.getQuestions());
                }
            }
        }
        // Ensures getQuestions() is never empty-null afterwards, since updateDoExerciseData and
        // finishRoomReportQuesData iterate and add to it without checks.
        if (Utils.isEmpty(mRoomReportBean.getQuestions())) {
            mRoomReportBean.setQuestions(new ArrayList<>());
        }
    }


    /**
     * The enable here pairs with the disable in onPause, so the input method switch follows the
     * time the activity is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //设置输入法可用
        SoftKeyBoardListener.setNoahInputMethodEnable(this, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //设置输入法不可用
        SoftKeyBoardListener.setNoahInputMethodEnable(this, false);
    }

    /**
     * On each touch-down, asks SoftKeyBoardListener whether the tap lies outside the focused view
     * and hides the keyboard if so; the event is always passed on to the default dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (SoftKeyBoardListener.isShouldHideInput(v, ev)) {
                Util.hideSoftInputFromWindow(this, v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
        // Fast repeat taps are dropped before any branch runs, so one tap cannot start two loads
        // or two dialogs.
        if (Utils.isFastClick()) return;

        int id = view.getId();
        if (id == R.id.img_back || id == R.id.tv_chapter_title) {
            showRoomBackDialog();
        } else if (id == R.id.tab_progress) {
            changeStudyMode(STUDY_MODE_PROGRESS);
        } else if (id == R.id.tab_do_exercise) {
            changeStudyMode(STUDY_MODE_DO_EXERCISE);
        } else if (id == R.id.tv_next) {
            pressNext();
        } else if (id == R.id.tv_study_again) {
            // Restarting the current knowledge point hides the button, moves the data manager back
            // to that point's first step, and shows that step's fragment.
            mTvStudyAgain.setVisibility(View.GONE);
            mDataManager.intoCurrentKnowledgeItemXue(mAdapter);

            mCurrentItemData = mDataManager.getCurrentItemData();
            if (mCurrentItemData != null) {
                addQuIds(mCurrentItemData);
                mKnowledgeId = mCurrentItemData.getKnowledgeId() + "";
                mKnowledgeName = mCurrentItemData.getKnowledgeName() + "";
                mModuleId = mCurrentItemData.getModuleId() + "";
                selectFragment(mCurrentItemData.getType());
            }
        }
    }

    @Override
    public void onBackPressed() {
        showRoomBackDialog();
    }

    /**
     * Before the test step has a result, Next only shows the test tip dialog. Afterwards it moves
     * to the next knowledge id or, on the last one, merges the answers and finishes the room.
     */
    private void pressNext() {
        LearningGuideItemBean currentItemData = mDataManager.getCurrentItemData();
        if (mThreeResult == null) {//还没有做单元测试点击下一步提示
            showNextTipsDialog(currentItemData,null);
        } else {//直接去下一个模块
            // Advancing clears the list through loadUpdateData with null data, resets mThreeResult
            // so mObserver treats the next response as a fresh point, and then requests data for
            // the new id.
            if (mCurrentIndex < mKidList.length - 1) {
                showWaitingDialog();
                mDataManager.loadUpdateData(null, mAdapter);
                mAdapter.notifyDataSetChanged();
                mThreeResult = null;
                mCurrentIndex++;
                mCurrentKid = mKidList[mCurrentIndex];
                mViewModel.getLearningGuideInfo(mBookId, mChapterId, mCurrentKid, mScreenNo);
                updateDoExerciseData();
            } else {
                updateDoExerciseData();
                selfStudyRoomFinish();
            }
        }
    }

    /**
     * Copies questions answered in the test fragment into the report, skipping any whose id is
     * already there. A question answered twice is therefore stored once, and calling this
     * repeatedly from several paths adds nothing new.
     */
    private void updateDoExerciseData() {
        Log.d("zcl---test","updateDoExerciseData");
        mTvStudyAgain.setVisibility(View.GONE);
        if (testPhaseFragment != null) {
            Log.d("zcl---test","updateDoExerciseData111");
            if (!Utils.isEmpty(testPhaseFragment.getDoneQuesList())) {
                Log.d("zcl---test","updateDoExerciseData222");
                // Nested scan costs done × stored comparisons, for example 5 done questions
                // against 20 stored gives up to 100.
                for (int i = 0; i < testPhaseFragment.getDoneQuesList().size(); i++) {
                    boolean allIn = false;
                    for (SelfRoomReportBean.Question question : mRoomReportBean.getQuestions()) {
                        if (question.getId() == testPhaseFragment.getDoneQuesList().get(i).getId()) {
                            allIn = true;
                            break;
                        }
                    }
                    Log.d("zcl---test","updateDoExerciseData333 allIn = "+allIn);
                    if (!allIn) {
                        Log.d("zcl---test","updateDoExerciseData id = "+testPhaseFragment.getDoneQuesList().get(i).getId()
                                +"  result = "+testPhaseFragment.getDoneQuesList().get(i).getResult()
                                +"  duration = "+testPhaseFragment.getDoneQuesList().get(i).getDuration());
                        mRoomReportBean.getQuestions().add(new SelfRoomReportBean.Question(testPhaseFragment.getDoneQuesList().get(i)));
                    }
                }
            }
        }
    }

    /**
     * Stores the state of the first knowledge part in the response at the current index; a null or
     * empty response leaves the previous value in place.
     */
    private void updateKnowledgeStateList(LearningGuideBean bean) {
        if (bean == null || bean.getData() == null || Utils.isEmpty(bean.getData().getKnowledgePartVoList())) {
            return;
        }
        mKStateList[mCurrentIndex] = bean.getData().getKnowledgePartVoList().get(0).getKnowledgeState();
    }

    /**
     * Replaces, not appends, the id list, so an item without questions leaves mQuIds empty.
     */
    private void addQuIds(LearningGuideItemBean bean) {
        mQuIds.clear();
        if (!Utils.isEmpty(bean.getQuestionList())) {
            for (int i = 0; i < bean.getQuestionList().size(); i++) {
                mQuIds.add(bean.getQuestionList().get(i) + "");
            }
        }
    }

    /**
     * Shows the clicked item only when the data manager accepts the selection and the item has
     * item type 2. It unlocks the new current item first, so returning to it later does not show
     * the lock tip.
     */
    private void nextPart(LearningGuideItemBean bean) {
        mCurrentResult = 0;
        boolean isUpdate = mDataManager.updateSelectItem(mAdapter, bean);
        if (isUpdate && bean.getItemType() == 2) {
            mDataManager.getCurrentItemData().setLock(false);
            mCurrentItemData = mDataManager.getCurrentItemData();
            if (mCurrentItemData != null) {
                addQuIds(mCurrentItemData);
                mKnowledgeId = mCurrentItemData.getKnowledgeId() + "";
                mKnowledgeName = mCurrentItemData.getKnowledgeName() + "";
                mModuleId = mCurrentItemData.getModuleId() + "";
                selectFragment(mCurrentItemData.getType());
            }
        }
    }

    /**
     * Sends a finish job with a fixed star value of 3 and no report bean, and routes the outcome
     * to jobDoneCallback.
     */
    private void finishRoomTask() {
        mJob = SelfStudyRoomTask.finishTestRoomTask(mAppFrom, mRoomType, 3, null, jobDoneCallback);
    }

    //全部知识点学完时统计掌握情况并上报
    private void selfStudyRoomFinish() {
        // Counts states 1, 2 and 3 in red, yellow and green, and anything else in gray, while
        // writing each state back into the matching report knowledge. For example, states {1, 3,
        // 0} give red 1, green 1 and gray 1.
        int grayGrasp = 0;
        int redGrasp = 0;
        int yellowGrasp = 0;
        int greedGrasp = 0;
        for (int i = 0; i < mKStateList.length; ++i) {
            for (int j = 0; j < mRoomReportBean.getKnowledges().size(); ++j) {
                if (mKidList[i].equals(mRoomReportBean.getKnowledges().get(j).getId())) {
                    mRoomReportBean.getKnowledges().get(j).setState(mKStateList[i]);
                }
            }
            switch (mKStateList[i]) {
                case 1:
                    redGrasp++;
                    break;
                case 2:
                    yellowGrasp++;
                    break;
                case 3:
                    greedGrasp++;
                    break;
                default:
                    grayGrasp++;
                    break;
            }
        }
        int countKnowledge = mKStateList.length;
        // With no knowledge ids there is nothing to report and no job is started.
        if (countKnowledge <= 0) return;
        // A stored positive knowledge count overrides mKStateList.length. The default of 0, when
        // nothing is stored, leaves the local count.
        Integer knowledgeCount = (Integer) MMKVUtils.get("STUDY_ROOM_KNOWLEDGE_NUM", 0);
        if (knowledgeCount != null && knowledgeCount > 0) {
            countKnowledge = knowledgeCount;
        }
        // Totals must be set on the report before it is attached to the finish job in the star
        // callback.
        finishRoomReportQuesData();
        // Passes gray plus red, then yellow, then the remainder of countKnowledge. For states {1,
        // 3, 0} with no stored count, the arguments are 2, 0 and 1; with a stored count of 5 they
        // are 2, 0 and 3. The finish job starts only once the star value comes back.
        SelfStudyRoomTask.getStudyRoomTaskStar(mAppFrom, mRoomType, grayGrasp + redGrasp, yellowGrasp, countKnowledge - grayGrasp - redGrasp - yellowGrasp, star -> mJob = SelfStudyRoomTask.finishTestRoomTask(mAppFrom, mRoomType, star, mRoomReportBean, jobDoneCallback));
    }


    /**
     * Sums question durations and counts results equal to 1. For example, durations 12, 8 and 10
     * with two correct give a duration of 30000 and a rate of 66, because of integer division.
     * With no questions, both fields stay as they were.
     */
    private void finishRoomReportQuesData() {
        int totalDuration = 0;
        int rightCount = 0;
        for (int i = 0; i < mRoomReportBean.getQuestions().size(); ++i) {
            totalDuration += mRoomReportBean.getQuestions().get(i).getDuration();
            if (mRoomReportBean.getQuestions().get(i).getResult() == 1) {
                rightCount++;
            }
        }
        if (mRoomReportBean.getQuestions().size() > 0) {
            mRoomReportBean.setDuration(totalDuration * 1000);
            mRoomReportBean.setCorrRate((rightCount * 100) / mRoomReportBean.getQuestions().size());
        }
    }

    /**
     * Callback for the exercise fragments of types 2 and 4. For RAISE and EXPAND it reloads the
     * chapter's special questions, so mLevelObserver sees the new result; at the base level it
     * only stores the result.
     */
    private final LearningGuideExerciseFragment.ISubmitCallBack mSubmitCallBack = new LearningGuideExerciseFragment.ISubmitCallBack() {
        @Override
        public void resultCallBack(int result) {
            mCurrentResult = result;
            if (mStudyLevel == STUDY_LEVEL_RAISE) {
                mRelationViewModel.getSpecialQuestionInfo(mChapterId, 1);
            } else if (mStudyLevel == STUDY_LEVEL_EXPAND) {
                mRelationViewModel.getSpecialQuestionInfoV3(mChapterId, "", 2);
            }
        }
    };

    /**
     * After the test is submitted, the result is kept and the current knowledge point is reloaded;
     * mObserver then sees a non-null mThreeResult and decides between the next-point and
     * study-again dialogs.
     */
    private final LearningGuideTestFragment.ISubmitCallBack mSubmitThreeCallBack = new LearningGuideTestFragment.ISubmitCallBack() {
        @Override
        public void resultCallBack(SubmitUserQuestionBean result) {
            mThreeResult = result;
            mViewModel.getLearningGuideInfo(mBookId, mChapterId, mCurrentKid, mScreenNo);
        }
    };

    /**
     * Handles taps on list items; a locked item moves only if the data manager's copy of it is
     * unlocked, otherwise the tip dialog asks first.
     */
    private final LearningGuideAdapter.IOnItemClickListener mItemClickListener = new LearningGuideAdapter.IOnItemClickListener() {
        @Override
        public void onItemClick(LearningGuideItemBean bean) {
            if (Utils.isFastClick()) return;

            // Pending test answers are merged before leaving the current step so they are not lost
            // when the test fragment is reused.
            updateDoExerciseData();
            if (bean.isLock()) {
                Log.d("zcl--test","onItemClick");
                LearningGuideItemBean itemByKnowledgeId = mDataManager.getItemByKnowledgeId(bean.getKnowledgeId(), bean.getType());
                if (itemByKnowledgeId != null && itemByKnowledgeId.isLock()) {
                    showNextTipsDialog(mDataManager.getCurrentItemData(),bean);
                } else {
                    bean.setLock(false);
                    nextPart(bean);
                }
            } else {
                nextPart(bean);
            }
        }
    };

    /**
     * Called by the study fragment to move to the data manager's next item; it does nothing when
     * there is no next item, and it switches fragments under the same rule as nextPart.
     */
    private final ILearningGuideNextEvent mNextEvent = new ILearningGuideNextEvent() {
        @Override
        public void onNext() {
            mCurrentResult = 0;
            LearningGuideItemBean nextItemBean = mDataManager.getNextItemBean();
            if (nextItemBean == null) {
                return;
            }
            boolean isUpdate = mDataManager.updateSelectItem(mAdapter, nextItemBean);

            if (isUpdate && nextItemBean.getItemType() == 2) {
                mCurrentItemData = mDataManager.getCurrentItemData();
                if (mCurrentItemData != null) {
                    addQuIds(mCurrentItemData);
                    mKnowledgeId = mCurrentItemData.getKnowledgeId() + "";
                    mKnowledgeName = mCurrentItemData.getKnowledgeName() + "";
                    mModuleId = mCurrentItemData.getModuleId() + "";
                    selectFragment(mCurrentItemData.getType());
                }
            }
        }
    };

    /**
     * When a video of item type 0 ends, the next item is unlocked so that tapping it skips the tip
     * dialog.
     */
    private final IVideoPlayEndEvent mEndEvent = new IVideoPlayEndEvent() {
        @Override
        public void onEnd() {
            if (mDataManager != null && mDataManager.getCurrentItemData() != null && mDataManager.getCurrentItemData().getType() == 0) {
                if (mDataManager.getNextItemBean() != null) {
                    mDataManager.getNextItemBean().setLock(false);
                }
            }
        }
    };

    /**
     * Unlocks the next item once the exercise fragment reports its last question is done.
     */
    private final IExerciseLastFinishEvent mExerciseFinishEvent = new IExerciseLastFinishEvent() {
        @Override
        public void onFinish() {
            mDataManager.getNextItemBean().setLock(false);
        }
    };

    /**
     * With bean null, this is the test tip reached from Next; with a bean, the text depends on the
     * current item's type, 0 or 1. A second call while the dialog is showing is ignored.
     */
    public void showNextTipsDialog(LearningGuideItemBean current, LearningGuideItemBean bean) {
        if (mNextTipsDialog != null && mNextTipsDialog.isShowing()) {
            return;
        }
        String tipsValue = "";
        if (bean == null) {//单元测试点击下一步弹窗
            tipsValue = this.getResources().getString(R.string.btn_study_room_next_tips_value_test);
        } else if (current.getType() == 0) {//微课
            tipsValue = this.getResources().getString(R.string.btn_study_room_next_tips_value_video);
        } else if (current.getType() == 1) {//例题
            tipsValue = this.getResources().getString(R.string.btn_study_room_next_tips_value_example);
        }
        // Any other current type has no tip text, so the tapped item is opened directly without a
        // dialog.
        if (TextUtils.isEmpty(tipsValue)) {
            nextPart(bean);
            return;
        }

        SpecialDialog.Builder builder = new SpecialDialog.Builder(this);
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_study_room_next_tips, null);
        TextView tvContent = layout.findViewById(R.id.tv_dialog_content);
        tvContent.setText(tipsValue);
        // Confirming the test tip merges answers and then advances or finishes, with the same
        // index and reset rules as pressNext; confirming an item tip opens that item.
        layout.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            if (bean == null) {
                updateDoExerciseData();
                if (mCurrentIndex < mKidList.length - 1) {
                    showWaitingDialog();
                    mDataManager.loadUpdateData(null, mAdapter);
                    mAdapter.notifyDataSetChanged();
                    mThreeResult = null;
                    mCurrentIndex++;
                    mCurrentKid = mKidList[mCurrentIndex];
                    mViewModel.getLearningGuideInfo(mBookId, mChapterId, mCurrentKid, mScreenNo);
                } else {
                    selfStudyRoomFinish();
                }
            } else {
                nextPart(bean);
            }
            mNextTipsDialog.dismiss();
        });
        layout.findViewById(R.id.ll_cancel).setOnClickListener(v -> mNextTipsDialog.dismiss());
        mNextTipsDialog = builder.setView(layout).setCancelable(true).create();
        mNextTipsDialog.show();
    }

    /**
     * The two buttons are reversed from their ids: tv_sure only closes the dialog and keeps the
     * room, while ll_cancel clears Constants.TEST_RESULT_FROM and leaves the activity.
     */
    public void showRoomBackDialog() {
        if (mStudyRoomExitDialog != null && mStudyRoomExitDialog.isShowing()) {
            return;
        }

        SpecialDialog.Builder builder = new SpecialDialog.Builder(this);
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_study_room_exit, null);
        layout.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            mStudyRoomExitDialog.dismiss();
        });
        layout.findViewById(R.id.ll_cancel).setOnClickListener(v -> {
            mStudyRoomExitDialog.dismiss();
            Constants.TEST_RESULT_FROM = "";
            finish();
        });
        mStudyRoomExitDialog = builder.setView(layout).setCancelable(true).create();
        mStudyRoomExitDialog.show();
    }

    /**
     * Handles each guide load for the current knowledge id: it refreshes the list and the state
     * array, merges answers, and then either shows the current item or reacts to a test result.
     */
    private Observer<LearningGuideBean> mObserver = new Observer<LearningGuideBean>() {
        @Override
        public void onChanged(LearningGuideBean bean) {
            boolean isDialogNext = false;
            cancelWaitingDialog();
            // Only a fresh load with no test result passes isDialogNext as true; on the last
            // knowledge id it also relabels Next as the finish label.
            if (mThreeResult == null) {
                isDialogNext = true;
                if (mCurrentIndex >= mKidList.length - 1) {
                    mTvNext.setText(R.string.btn_study_room_next_finish);
                }
            }
            mDataManager.loadUpdateData(bean, mAdapter, isDialogNext);
            updateKnowledgeStateList(bean);
            updateDoExerciseData();
            if (mThreeResult == null || mThreeResult.getData() == null) {
                LearningGuideItemBean currentItemData = mDataManager.getCurrentItemData();
                if (currentItemData != null) {
                    // When the reload keeps the same part item already on screen, the fragment is
                    // left untouched so its progress is not reset.
                    if (mCurrentItemData != null && mCurrentItemData.equalsPartItem(currentItemData)) {
                        return;
                    }
                    mCurrentItemData = currentItemData;
                    mKnowledgeId = mCurrentItemData.getKnowledgeId() + "";
                    mKnowledgeName = mCurrentItemData.getKnowledgeName() + "";
                    mModuleId = mCurrentItemData.getModuleId() + "";
                    selectFragment(mCurrentItemData.getType());
                }
            } else {
                // A test result with state 3 leads to the next-point dialog, or to finishing the
                // room on the last id; any other state offers to study the current point again.
                if (mThreeResult.getData().getKnowledgeState() == 3) {
                    if (mCurrentIndex < mKidList.length - 1) {
                        showNextItemDialog();
                    }else {
                        selfStudyRoomFinish();
                    }

                } else {
                    showCurrentItemDialog();
                }
            }
        }
    };

    /**
     * Selecting the mode already active does nothing; otherwise the data manager regroups the list
     * and the new current item is shown.
     */
    private void changeStudyMode(int studyMode) {
        if (studyMode == mStudyMode) {
            return;
        }
        mStudyMode = studyMode;
        mDataManager.setLearningMode(mStudyMode, mAdapter);
        mCurrentItemData = mDataManager.getCurrentItemData();
        if (mCurrentItemData != null) {
            addQuIds(mCurrentItemData);
            mKnowledgeId = mCurrentItemData.getKnowledgeId() + "";
            mKnowledgeName = mCurrentItemData.getKnowledgeName() + "";
            mModuleId = mCurrentItemData.getModuleId() + "";
            selectFragment(mCurrentItemData.getType());
        }
    }

    /**
     * Handles special-question loads for RAISE and EXPAND. The first load, with mCurrentResult at
     * 0, simply shows the current item; after a result of 1, the all-caught and last-item checks
     * decide between a dialog and the next item.
     */
    private Observer<EasyErrorChallengeBean> mLevelObserver = new Observer<EasyErrorChallengeBean>() {
        @Override
        public void onChanged(EasyErrorChallengeBean bean) {
            cancelWaitingDialog();
            mDataManager.updateRaiseExpendData(bean, mAdapter);
            boolean isAllCatch = mDataManager.isAllCatch();
            if (mCurrentResult == 1) {
                if (isAllCatch) {
                    showAllCatchDialog();
                } else {
                    // Reads the knowledge id of the item shown before this load, so it relies on
                    // an item having been selected earlier.
                    boolean lastKnowledgeItem = mDataManager.isLastKnowledgeItem(mCurrentItemData.getKnowledgeId());
                    if (lastKnowledgeItem) {
                        showPreNoCatchDialog();
                    } else {
                        mCurrentItemData = mDataManager.getCurrentItemData();
                        if (mCurrentItemData != null) {
                            addQuIds(mCurrentItemData);
                            mKnowledgeId = mCurrentItemData.getKnowledgeId() + "";
                            mKnowledgeName = mCurrentItemData.getKnowledgeName() + "";
                            mModuleId = mCurrentItemData.getModuleId() + "";
                            selectFragment(mCurrentItemData.getType());
                        }
                    }
                }
            } else {
                mCurrentItemData = mDataManager.getCurrentItemData();
                if (mCurrentItemData != null) {
                    addQuIds(mCurrentItemData);
                    mKnowledgeId = mCurrentItemData.getKnowledgeId() + "";
                    mKnowledgeName = mCurrentItemData.getKnowledgeName() + "";
                    mModuleId = mCurrentItemData.getModuleId() + "";
                    selectFragment(mCurrentItemData.getType());
                }
            }
        }
    };

    /**
     * Dialog text depends on the study level. Close only dismisses, cancel leaves the room, and
     * confirm either stays, for EXPAND, or opens the main knowledge screen for the chapter.
     */
    private void showAllCatchDialog() {
        String mContentStr = "";
        String mSureStr = "";
        if (mStudyLevel == STUDY_LEVEL_RAISE) {//压轴习题
            mContentStr = getResources().getString(R.string.learning_guide_dialog_next_title_last);
            mSureStr = getResources().getString(R.string.learning_guide_dialog_next_last);
        } else if (mStudyLevel == STUDY_LEVEL_EXPAND) {//拓展习题
            mContentStr = getResources().getString(R.string.learning_guide_dialog_next_title_finish);
            mSureStr = getResources().getString(R.string.learning_guide_dialog_stay_here);
        } else {//错题
            mContentStr = getResources().getString(R.string.learning_guide_dialog_next_title_error);
            mSureStr = getResources().getString(R.string.learning_guide_dialog_next_error);
        }
        // A dialog still showing from an earlier result is replaced, not stacked.
        if (mFinishDialog != null && mFinishDialog.isShowing()) {
            mFinishDialog.dismiss();
            mFinishDialog = null;
        }

        SpecialDialog.Builder builder = new SpecialDialog.Builder(this);
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_learning_guide_tips, null);
        TextView tvCancel = layout.findViewById(R.id.tv_cancel);
        TextView tvSure = layout.findViewById(R.id.tv_sure);
        TextView tvContent = layout.findViewById(R.id.tv_content_guide);
        tvContent.setText(mContentStr);
        tvSure.setText(mSureStr);
        layout.findViewById(R.id.img_close).setOnClickListener(v -> {
            if (mFinishDialog != null) {
                mFinishDialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(v -> {
            if (mFinishDialog != null) {
                mFinishDialog.dismiss();
            }
            finish();
        });
        tvSure.setOnClickListener(v -> {
            if (mFinishDialog != null) {
                mFinishDialog.dismiss();
            }
            // For EXPAND, confirming only closes the dialog and keeps the room open.
            if (mStudyLevel == STUDY_LEVEL_EXPAND) return;

            String idTitle = "";
            int studyRoomType = 0;
            if (mStudyLevel == STUDY_LEVEL_RAISE) {
                idTitle = "压轴题";
                studyRoomType = 3;
            } else {
                idTitle = "易错题";
                studyRoomType = 2;
            }

            int subjectId = NetworkEnvironment.getSubjectId();
            KnowledgeRelationData knowledgeRelationData = new KnowledgeRelationData();
            knowledgeRelationData.setmTutorialId(mBookId);
            knowledgeRelationData.setmChapterId(mChapterId);
            knowledgeRelationData.setmSubject(subjectId);
            knowledgeRelationData.setmSubjectName(com.dortevio.knowledge.util.Utils.getSubjectName(subjectId));
            knowledgeRelationData.setmTaskId(idTitle);
            // RAISE opens the main knowledge screen with study room type 3 and the other levels
            // with type 2, each passing the book, chapter and current subject id.
            KnowledgeApplication.getApplication().showMainKnowledgeActivity(LearningGuideRoomActivity.this, knowledgeRelationData, studyRoomType);
            finish();
        });
        mFinishDialog = builder.setView(layout).setCancelable(true).create();
        mFinishDialog.show();
    }

    /**
     * Offered when the finished item is the last one of its knowledge point but not everything is
     * caught; confirming moves the data manager to an item not yet caught and shows it.
     */
    private void showPreNoCatchDialog() {
        if (mFinishDialog != null && mFinishDialog.isShowing()) {
            mFinishDialog.dismiss();
            mFinishDialog = null;
        }

        SpecialDialog.Builder builder = new SpecialDialog.Builder(this);
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_learning_guide_tips, null);
        TextView tvCancel = layout.findViewById(R.id.tv_cancel);
        TextView tvSure = layout.findViewById(R.id.tv_sure);
        TextView tvContent = layout.findViewById(R.id.tv_content_guide);
        tvContent.setText(R.string.learning_guide_dialog_go_not_catch);
        tvSure.setText(R.string.learning_guide_dialog_learn_again);
        layout.findViewById(R.id.img_close).setOnClickListener(v -> {
            if (mFinishDialog != null) {
                mFinishDialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(v -> {
            if (mFinishDialog != null) {
                mFinishDialog.dismiss();
            }
            finish();
        });
        tvSure.setOnClickListener(v -> {
            if (mFinishDialog != null) {
                mFinishDialog.dismiss();
            }
            mDataManager.intoNoCatchItem(mAdapter);
            mCurrentItemData = mDataManager.getCurrentItemData();
            if (mCurrentItemData != null) {
                addQuIds(mCurrentItemData);
                mKnowledgeId = mCurrentItemData.getKnowledgeId() + "";
                mKnowledgeName = mCurrentItemData.getKnowledgeName() + "";
                mModuleId = mCurrentItemData.getModuleId() + "";
                selectFragment(mCurrentItemData.getType());
            }
        });
        mFinishDialog = builder.setView(layout).setCancelable(true).create();
        mFinishDialog.show();
    }

    /**
     * Only reached from mObserver when mCurrentIndex is below the last index, so the increment in
     * the confirm handler stays inside mKidList. Close and cancel leave the current point on
     * screen.
     */
    private void showNextItemDialog() {
        if (mFinishDialog != null && mFinishDialog.isShowing()) {
            mFinishDialog.dismiss();
            mFinishDialog = null;
        }

        SpecialDialog.Builder builder = new SpecialDialog.Builder(this);
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_learning_guide_tips_ce, null);
        TextView tvCancel = layout.findViewById(R.id.tv_cancel);
        TextView tvSure = layout.findViewById(R.id.tv_sure);
        TextView tvContent = layout.findViewById(R.id.tv_content_guide);
        tvContent.setText(R.string.learning_guide_dialog_learn_next_content);
        tvSure.setText(R.string.learning_guide_dialog_learn_next);
        layout.findViewById(R.id.img_close).setOnClickListener(v -> {
            if (mFinishDialog != null) {
                mFinishDialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(v -> {
            if (mFinishDialog != null) {
                mFinishDialog.dismiss();
            }
        });
        //进入下一个知识点
        tvSure.setOnClickListener(v -> {
            if (mFinishDialog != null) {
                mFinishDialog.dismiss();
            }
            // Same advance steps as pressNext: clear the list, drop the test result, step the
            // index, and request the new id.
            showWaitingDialog();
            mDataManager.loadUpdateData(null, mAdapter);
            mAdapter.notifyDataSetChanged();
            mThreeResult = null;
            mCurrentIndex++;
            mCurrentKid = mKidList[mCurrentIndex];
            mViewModel.getLearningGuideInfo(mBookId, mChapterId, mCurrentKid, mScreenNo);
            updateDoExerciseData();
        });
        mFinishDialog = builder.setView(layout).setCancelable(true).create();
        mFinishDialog.show();
    }

    /**
     * Offered after a test whose state is not 3; confirming restarts the point as the study-again
     * button does.
     */
    private void showCurrentItemDialog() {
        if (mFinishDialog != null && mFinishDialog.isShowing()) {
            mFinishDialog.dismiss();
            mFinishDialog = null;
        }

        SpecialDialog.Builder builder = new SpecialDialog.Builder(this);
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_learning_guide_tips_ce, null);
        TextView tvCancel = layout.findViewById(R.id.tv_cancel);
        TextView tvSure = layout.findViewById(R.id.tv_sure);
        TextView tvContent = layout.findViewById(R.id.tv_content_guide);
        tvContent.setText(R.string.learning_guide_dialog_test_learn_again_content);
        tvSure.setText(R.string.learning_guide_dialog_test_learn_again);
        layout.findViewById(R.id.img_close).setOnClickListener(v -> {
            // Declining keeps the study-again button visible so the restart stays reachable after
            // the dialog closes.
            mTvStudyAgain.setVisibility(View.VISIBLE);
            if (mFinishDialog != null) {
                mFinishDialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(v -> {
            mTvStudyAgain.setVisibility(View.VISIBLE);
            if (mFinishDialog != null) {
                mFinishDialog.dismiss();
            }
        });
        //重新学习当前知识点
        tvSure.setOnClickListener(v -> {
            if (mFinishDialog != null) {
                mFinishDialog.dismiss();
            }
            mDataManager.intoCurrentKnowledgeItemXue(mAdapter);
            mCurrentItemData = mDataManager.getCurrentItemData();
            if (mCurrentItemData != null) {
                addQuIds(mCurrentItemData);
                mKnowledgeId = mCurrentItemData.getKnowledgeId() + "";
                mKnowledgeName = mCurrentItemData.getKnowledgeName() + "";
                mModuleId = mCurrentItemData.getModuleId() + "";
                selectFragment(mCurrentItemData.getType());
            }
        });
        mFinishDialog = builder.setView(layout).setCancelable(true).create();
        mFinishDialog.show();
    }

    /**
     * Confirming opens the report through mJob when one exists, then closes this activity and the
     * activities behind it.
     */
    private void showStudyRoomFinishDialog() {
        if (mStudyRoomFinishDialog != null && mStudyRoomFinishDialog.isShowing()) {
            return;
        }

        SpecialDialog.Builder builder = new SpecialDialog.Builder(this);
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_study_room_finish, null);
        layout.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            if (mJob != null) {
                Log.d("zcl--test","showStudyRoomFinishDialog showReport");
                mJob.showReport(LearningGuideRoomActivity.this);
            }
            mStudyRoomFinishDialog.dismiss();
            KnowledgeApplication.getApplication().finishAllBackActivity(LearningGuideRoomActivity.this);
            finish();
        });
        mStudyRoomFinishDialog = builder.setView(layout).setCancelable(true).create();
        mStudyRoomFinishDialog.show();
    }

    /**
     * Defers the switch by 100 ms on mHandler; each call posts its own switch, so the last one
     * posted wins when several come close together.
     */
    private void selectFragment(int menuId) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                selectCurrentFragment(menuId);
            }
        }, 100);
    }

    /**
     * Maps the item type from 0 to 4 to a fragment, builds that fragment's parameters from the
     * current ids, and reuses an existing instance through its update method. Any other type
     * changes nothing.
     */
    private void selectCurrentFragment(int menuId) {
        switch (menuId) {
            case 0://微课
                if (null == studyFragment) {
                    studyFragment = LearningGuideStudyFragment.newInstance(menuId, mKnowledgeId, mKnowledgeName);
                    studyFragment.setNextEvent(mNextEvent);
                    studyFragment.setVideoPlayEndEvent(mEndEvent);
                } else {
                    studyFragment.updateData(mKnowledgeId, mKnowledgeName);
                }
                switchFragment(studyFragment).commit();
                // Running pending transactions at once makes isAdded true before the next switch,
                // so a fast second switch shows the fragment instead of adding it again.
                getSupportFragmentManager().executePendingTransactions();
                break;
            case 1://例题
                ArrayList<String> str = new ArrayList<>();
                ExerciseFragmentParam mQuestionModel = new ExerciseFragmentParam();
                mQuestionModel.setMenuid(menuId);
                mQuestionModel.setmKnowledgeId(mKnowledgeId);
                mQuestionModel.setQuestionIds(str);
                mQuestionModel.setTopicType(3);
                mQuestionModel.setFull(false);
                if (null == exerciseFragment) {
                    exerciseFragment = ExerciseFragment.newInstance(mQuestionModel);
                    exerciseFragment.setExerciseFinishEvent(mExerciseFinishEvent);
                } else {
                    exerciseFragment.updateData(mQuestionModel);
                }
                switchFragment(exerciseFragment).commit();
                getSupportFragmentManager().executePendingTransactions();
                break;
            case 2://巩固
                // Copies mQuIds so a later addQuIds, which clears the shared list, cannot change
                // the ids already given to the fragment.
                ArrayList<String> mkQuIds = new ArrayList<>(mQuIds);
                ExerciseFragmentParam mQuestionModelMistake = new ExerciseFragmentParam();
                mQuestionModelMistake.setMenuid(-1);
                mQuestionModelMistake.setmKnowledgeId(mKnowledgeId);
                mQuestionModelMistake.setQuestionIds(mkQuIds);
                mQuestionModelMistake.setTopicType(1);
                mQuestionModelMistake.setSelectQuestion("");
                mQuestionModelMistake.setKnowledgeName(mKnowledgeName);
                mQuestionModelMistake.setmFrom("ErrorChallengeAdapter");
                mQuestionModelMistake.setFull(false);
                mQuestionModelMistake.setTopicTypeNew(4);
                if (null == misTakeFragemnt) {
                    misTakeFragemnt = LearningGuideExerciseFragment.newInstance(mQuestionModelMistake);
                    misTakeFragemnt.setCallBack(mSubmitCallBack);
                } else {
                    misTakeFragemnt.updateData(mQuestionModelMistake);
                }
                switchFragment(misTakeFragemnt).commit();
                getSupportFragmentManager().executePendingTransactions();
                break;
            case 3://测评
                ArrayList<String> mkIdList = new ArrayList<>();
                ArrayList<String> mCIdList = new ArrayList<>();
                mkIdList.add(mKnowledgeId);
                mCIdList.add(mChapterId + "");
                TopicParamBean model = new TopicParamBean();
                model.setBookId(mBookId + "");
                model.setKnowledgeIdList(mkIdList);
                model.setChapterIdList(mCIdList);
                model.setKnowledgeName(mKnowledgeName);
                model.setHasYzLxtFlag(0);
                model.setIsSetResult(1);
                model.setFrom("TestPhaseFragment");
                model.setAppFrom(mAppFrom);
                if (null == testPhaseFragment) {
                    testPhaseFragment = LearningGuideTestFragment.newInstance(model);
                    testPhaseFragment.setCallBack(mSubmitThreeCallBack);
                } else {
                    testPhaseFragment.updateBaseData(model);
                }
                // The test fragment is told whether this knowledge id is the last one not yet
                // caught, checked again on each switch.
                boolean lastNotCatchKnowledge = mDataManager.isLastNotCatchKnowledge(mKnowledgeId);
                testPhaseFragment.setLastNotCatchKnowledge(lastNotCatchKnowledge);
                switchFragment(testPhaseFragment).commit();
                getSupportFragmentManager().executePendingTransactions();
                break;
            case 4://压轴
                ArrayList<String> mkIds = new ArrayList<>(mQuIds);
                ExerciseFragmentParam mQuestionModelLast = new ExerciseFragmentParam();
                mQuestionModelLast.setMenuid(-1);
                mQuestionModelLast.setmKnowledgeId(mKnowledgeId);
                mQuestionModelLast.setQuestionIds(mkIds);
                mQuestionModelLast.setTopicType(2);
                mQuestionModelLast.setFull(false);
                mQuestionModelLast.setSelectQuestion("");
                mQuestionModelLast.setKnowledgeName(mKnowledgeName);
                mQuestionModelLast.setmFrom("ErrorChallengeAdapter");
                mQuestionModelLast.setTopicTypeNew(3);
                mQuestionModelLast.setRecordType(String.valueOf(1));
                mQuestionModelLast.setqType(1);
                mQuestionModelLast.setModuleId(mModuleId);
                mQuestionModelLast.setmFrom("ChallengeFinalTestAdapter");
                if (null == lastQuestionFragment) {
                    lastQuestionFragment = LearningGuideExerciseFragment.newInstance(mQuestionModelLast);
                    lastQuestionFragment.setCallBack(mSubmitCallBack);
                } else {
                    lastQuestionFragment.updateData(mQuestionModelLast);
                }
                switchFragment(lastQuestionFragment).commit();
                getSupportFragmentManager().executePendingTransactions();
                break;
            default:
                break;
        }
    }

    /**
     * 切换fragment
     */
    private FragmentTransaction switchFragment(Fragment hideFragment) {
        // Builds but does not commit the transaction. A fragment not yet added is added under its
        // class name as tag, with the current one hidden if present, while an added one is shown
        // and the current one hidden.
        transaction = getSupportFragmentManager().beginTransaction();
        //先判断是否被add过
        if (!hideFragment.isAdded()) {
            //隐藏当前的fragment，add下一个到Activity中
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.frame_content, hideFragment,hideFragment.getClass().getName());
        } else {
            //隐藏当前的fragment，显示下一个
            transaction.hide(currentFragment).show(hideFragment);
        }
        // Recorded before the commit, so the next switch hides this fragment even if the caller
        // has not committed yet.
        currentFragment = hideFragment;
        return transaction;
    }
}
