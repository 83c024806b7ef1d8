/*
 * Runs a guided study session for one chapter: a RecyclerView of knowledge items sits beside a
 * content area whose fragment depends on the selected item's type. The launch extras fix the study
 * level, and the level decides which request loads the data. The base level uses
 * LearningGuideViewModel; raise and expand use KnowledgeRelationViewmodel. Both LiveData observers
 * feed LearningGuideDataManager, which updates the adapter and reports the current item. Item
 * clicks, the study fragment's next event, the mode tabs and the dialog buttons all end the same
 * way: they copy the current item's ids into shared fields and call selectFragment with the item
 * type. Submit callbacks from the exercise and test fragments store their result and request the
 * data again, so an observer runs once more and chooses a follow-up dialog.
 */
package com.dortevio.knowledge.mvvm.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.view.SpecialDialog;
import com.dortevio.exam.util.SoftKeyBoardListener;
import com.dortevio.exam.util.Util;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseMvvmActivity;
import com.dortevio.knowledge.mvvm.bean.EasyErrorChallengeBean;
import com.dortevio.knowledge.mvvm.bean.ExerciseFragmentParam;
import com.dortevio.knowledge.mvvm.bean.KnowledgeRelationData;
import com.dortevio.knowledge.mvvm.bean.LearningGuideBean;
import com.dortevio.knowledge.mvvm.bean.LearningGuideItemBean;
import com.dortevio.knowledge.mvvm.bean.SubmitUserQuestionBean;
import com.dortevio.knowledge.mvvm.bean.TopicParamBean;
import com.dortevio.knowledge.mvvm.view.adapter.LearningGuideAdapter;
import com.dortevio.knowledge.mvvm.view.event.ILearningGuideNextEvent;
import com.dortevio.knowledge.mvvm.view.fragment.ExerciseFragment;
import com.dortevio.knowledge.mvvm.view.fragment.LearningGuideExerciseFragment;
import com.dortevio.knowledge.mvvm.view.fragment.LearningGuideStudyFragment;
import com.dortevio.knowledge.mvvm.view.fragment.LearningGuideTestFragment;
import com.dortevio.knowledge.mvvm.view.manager.LearningGuideDataManager;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeRelationViewmodel;
import com.dortevio.knowledge.mvvm.viewmodel.LearningGuideViewModel;
import com.dortevio.knowledge.network.NetworkEnvironment;

import java.util.ArrayList;
import java.util.List;

public class LearningGuideActivity extends BaseMvvmActivity<LearningGuideViewModel> {
    /**
     * Intent extra keys: start writes all six, and initData reads them back with defaults.
     */
    public static final String KEY_KIDS_STR = "knowledge_id_str";
    public static final String KEY_BOOK_ID = "book_id";
    public static final String KEY_CHAPTER_ID = "chapter_id";
    public static final String KEY_CHAPTER_NAME = "chapter_name";
    public static final String KEY_SCREEN_NO = "screen_no";
    public static final String KEY_STUDY_LEVEL = "study_level";

    /**
     * Study levels arrive through KEY_STUDY_LEVEL and default to base (1) when the extra is
     * absent. The level chooses the load request, the title tab style, the dialog texts and what
     * the all-caught dialog opens next.
     */
    public static final int STUDY_LEVEL_BASE = 1;
    public static final int STUDY_LEVEL_RAISE = 2;
    public static final int STUDY_LEVEL_EXPAND = 3;

    /**
     * Learning modes are handed to the data manager through setLearningMode; the two tab views
     * switch between them, and the activity starts in progress mode.
     */
    public static final int STUDY_MODE_PROGRESS = 1;
    public static final int STUDY_MODE_DO_EXERCISE = 2;

    /**
     * Passed unchanged to getLearningGuideInfo on every base-level load.
     */
    private String mKids;
    /**
     * Book and chapter ids default to -1 when the extras are missing and are still sent in
     * requests as given.
     */
    private int mBookId;
    private int mChapterId;
    private String mChapterName;
    private int mScreenNo;
    private int mStudyLevel;
    private int mStudyMode;

    private RecyclerView mRecyclerView;

    private TextView mTvChapterTitle;
    private TextView mTvModeProgress;
    private TextView mTvModeDoExercise;
    private TextView mTvModeTitle;

    /**
     * Backing list owned by the adapter built in initData; initData clears it first, and the data
     * manager fills it through the adapter.
     */
    private List<LearningGuideItemBean> mItemData = new ArrayList<>();
    private LearningGuideAdapter mAdapter;

    /**
     * Question ids of the current item as strings, rebuilt by addQuIds. Cases 2 and 4 copy it into
     * a new list, so the next clear does not change params already handed to a fragment.
     */
    private List<String> mQuIds = new ArrayList<>();

    private LearningGuideDataManager mDataManager;

    /**
     * At most one guide dialog is kept here; each show method dismisses a showing one before
     * building its own.
     */
    private SpecialDialog mFinishDialog;

    /**
     * Content fragments are created lazily in selectCurrentFragment and reused afterwards;
     * onAttachFragment can also fill them from the fragment manager.
     */
    private ExerciseFragment exerciseFragment;

    private LearningGuideStudyFragment studyFragment;

    private LearningGuideExerciseFragment lastQuestionFragment;

    /**
     * Both this field and lastQuestionFragment hold a LearningGuideExerciseFragment, told apart
     * only by which field took the instance first.
     */
    private LearningGuideExerciseFragment misTakeFragemnt;

    private LearningGuideTestFragment testPhaseFragment;
    /**
     * Last fragment passed to switchFragment; it is hidden on the next switch.
     */
    private Fragment currentFragment;

    private FragmentTransaction transaction;
    private LearningGuideBean mData;

    private KnowledgeRelationViewmodel mRelationViewModel;

    /**
     * Result code from mSubmitCallBack. A value of 1 makes the level observer check for all-caught
     * or last-item before moving on; item clicks and the next event reset it to 0.
     */
    private int mCurrentResult;

    /**
     * String forms of the current item's ids and name, made by appending "", so a null name
     * becomes the text "null".
     */
    private String mKnowledgeId;

    private String mKnowledgeName;

    private String mModuleId;

    private ImageView mImgBack;

    private ConstraintLayout mConstraintTab;

    /**
     * Test result from mSubmitThreeCallBack. While it holds data, the base observer picks a dialog
     * instead of switching fragments.
     */
    private SubmitUserQuestionBean mThreeResult;

    /**
     * Item whose content is shown; the base observer compares it with the new current item to skip
     * reloading the same item.
     */
    private LearningGuideItemBean mCurrentItemData;

    /**
     * Created with the activity, so it posts to the thread that built the activity; selectFragment
     * uses it to delay switches.
     */
    private final Handler mHandler = new Handler();

    /**
     * Packs the arguments under the KEY_ constants; learningGuideType goes under KEY_STUDY_LEVEL
     * and must be one of the STUDY_LEVEL_ values to pick a non-base flow.
     */
    public static void start(Context context, String kids, int bookId, int chapterId,
                             String chapterName, int screenNo, int learningGuideType) {
        Intent intent = new Intent(context, LearningGuideActivity.class);
        intent.putExtra(KEY_KIDS_STR, kids);
        intent.putExtra(KEY_BOOK_ID, bookId);
        intent.putExtra(KEY_CHAPTER_ID, chapterId);
        intent.putExtra(KEY_CHAPTER_NAME, chapterName);
        intent.putExtra(KEY_SCREEN_NO, screenNo);
        intent.putExtra(KEY_STUDY_LEVEL, learningGuideType);
        context.startActivity(intent);
    }

    /**
     * Fills any empty fragment field from a fragment being attached, such as fragments the manager
     * brings back, so selectCurrentFragment reuses them instead of adding new ones. Both exercise
     * slots share one class, so the != checks stop one instance from filling both. For example,
     * the first unmatched exercise fragment becomes lastQuestionFragment and is skipped for
     * misTakeFragemnt; the second becomes misTakeFragemnt.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        if(exerciseFragment == null){
            if(fragment instanceof ExerciseFragment){
                exerciseFragment = (ExerciseFragment) fragment;
            }
        }
        if(lastQuestionFragment == null){
            if(fragment instanceof LearningGuideExerciseFragment && fragment != misTakeFragemnt){
                lastQuestionFragment = (LearningGuideExerciseFragment) fragment;
            }
        }
        if(studyFragment == null){
            if(fragment instanceof  LearningGuideStudyFragment){
                studyFragment = (LearningGuideStudyFragment) fragment;
            }
        }
        if(testPhaseFragment == null){
            if(fragment instanceof LearningGuideTestFragment){
                testPhaseFragment = (LearningGuideTestFragment) fragment;
            }
        }
        if(misTakeFragemnt == null){
            if(fragment instanceof LearningGuideExerciseFragment && fragment != lastQuestionFragment){
                misTakeFragemnt = (LearningGuideExerciseFragment)fragment;
            }
        }
    }

    /**
     * Creates the relation view model as a side effect, since initData and the callbacks call
     * mRelationViewModel without a null check.
     */
    @Override
    protected LearningGuideViewModel createViewModel() {
        mRelationViewModel = getViewModel(KnowledgeRelationViewmodel.class);
        return getViewModel(LearningGuideViewModel.class);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_learning_guide;
    }

    /**
     * Binds the views; the activity itself is the click listener for the back arrow, chapter title
     * and both mode tabs, all handled in onClick.
     */
    @Override
    protected void initView() {
        super.initView();
        setHeadGone();
        mImgBack = findViewById(R.id.img_back);
        mRecyclerView = findViewById(R.id.recycler_view_guide);
        mTvChapterTitle = findViewById(R.id.tv_chapter_title);
        mTvModeProgress = findViewById(R.id.tab_progress);
        mTvModeDoExercise = findViewById(R.id.tab_do_exercise);
        mTvModeTitle = findViewById(R.id.tv_recycler_title_name);
        mConstraintTab = findViewById(R.id.constrain_tab);
        mImgBack.setOnClickListener(this);
        mTvChapterTitle.setOnClickListener(this);
        mTvModeProgress.setOnClickListener(this);
        mTvModeDoExercise.setOnClickListener(this);
    }

    /**
     * Reads the extras, builds the data manager and adapter, then registers both observers before
     * any request is made, because each observer hands mAdapter to the data manager. The waiting
     * dialog shown here is cancelled by whichever observer receives data.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        mKids = intent.getStringExtra(KEY_KIDS_STR);
        mBookId = intent.getIntExtra(KEY_BOOK_ID, -1);
        mChapterId = intent.getIntExtra(KEY_CHAPTER_ID, -1);
        mChapterName = intent.getStringExtra(KEY_CHAPTER_NAME);
        mScreenNo = intent.getIntExtra(KEY_SCREEN_NO, 1);
        mStudyLevel = intent.getIntExtra(KEY_STUDY_LEVEL, 1);
        mStudyMode = STUDY_MODE_PROGRESS;
        mTvChapterTitle.setText(mChapterName);
        mItemData.clear();
        mDataManager = new LearningGuideDataManager(mStudyLevel);
        mAdapter = new LearningGuideAdapter(this, mItemData, mStudyLevel);
        mAdapter.setItemClickListener(mItemClickListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        setOnChangeObserver();
        setOnLevelChangeObserver();
        showWaitingDialog();
        // Raise requests special question info with mode 1 and expand uses the V3 call with an
        // empty string and 2; any other level, including the default 1, takes the base request.
        // Results arrive on different LiveData, so only the matching observer fires.
        if (mStudyLevel == STUDY_LEVEL_RAISE) {
            mRelationViewModel.getSpecialQuestionInfo(mChapterId, 1);
            mTvModeTitle.setText(R.string.learning_guide_tab_raise);
            mTvModeTitle.setTextColor(getResources().getColor(R.color.learning_guide_tab_title_raise));
            mTvModeTitle.setBackground(getResources().getDrawable(R.drawable.corner_learning_guide_title_tab_raise_bg));
        } else if (mStudyLevel == STUDY_LEVEL_EXPAND) {
            mRelationViewModel.getSpecialQuestionInfoV3(mChapterId, "", 2);
            mTvModeTitle.setText(R.string.learning_guide_tab_expand);
            mTvModeTitle.setTextColor(getResources().getColor(R.color.learning_guide_tab_title_expand));
            mTvModeTitle.setBackground(getResources().getDrawable(R.drawable.corner_learning_guide_title_tab_expand_bg));
        } else {
            mViewModel.getLearningGuideInfo(mBookId, mChapterId, mKids, mScreenNo);
            mTvModeTitle.setText(R.string.learning_guide_tab_base);
            mTvModeTitle.setTextColor(getResources().getColor(R.color.learning_guide_tab_title_base));
            mTvModeTitle.setBackground(getResources().getDrawable(R.drawable.corner_learning_guide_title_tab_bg));
        }
    }

    /**
     * Turns the input method on while the activity is in the foreground; onPause turns it off
     * again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SoftKeyBoardListener.setNoahInputMethodEnable(this, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SoftKeyBoardListener.setNoahInputMethodEnable(this, false);
    }

    /**
     * On each ACTION_DOWN, asks SoftKeyBoardListener whether the touch falls outside the focused
     * view and hides the keyboard if so; the event is always passed on to super.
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

    /**
     * Drops clicks that Utils.isFastClick reports as too quick. The back arrow and the chapter
     * title both close the activity.
     */
    @Override
    public void onClick(View v) {
        if (Utils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.img_back || id == R.id.tv_chapter_title) {
            finish();
        } else if (id == R.id.tab_progress) {
            changeStudyMode(STUDY_MODE_PROGRESS);
        } else if(id == R.id.tab_do_exercise){
            changeStudyMode(STUDY_MODE_DO_EXERCISE);
        }
    }

    /**
     * Clears mQuIds and refills it from the item's question list; an empty list, as judged by
     * Utils.isEmpty, leaves it empty. Each element goes through String.valueOf, so a question id
     * 1024 becomes "1024".
     */
    private void addQuIds(LearningGuideItemBean bean){
        mQuIds.clear();
        if(!Utils.isEmpty(bean.getQuestionList())){
            for(int i = 0;i < bean.getQuestionList().size();i++){
                mQuIds.add(""+String.valueOf(bean.getQuestionList().get(i)));
            }
        }
    }

    /**
     * Base-level observer. With a test result, knowledge state 3 leads to the all-caught dialog,
     * the pre-no-catch dialog when the current item is the last knowledge item, or the next-item
     * dialog; any other state shows the current-item dialog. Without a test result it loads the
     * data manager's current item.
     */
    private void setOnChangeObserver() {
        Observer<LearningGuideBean> learningGuideBeanObserver = new Observer<LearningGuideBean>() {
            @Override
            public void onChanged(LearningGuideBean learningGuideBean) {
                cancelWaitingDialog();
                mDataManager.loadUpdateData(learningGuideBean, mAdapter);
                if(mThreeResult != null && mThreeResult.getData() != null) {
                    if (mThreeResult.getData().getKnowledgeState() == 3) {
                        if (mDataManager.isAllCatch()) {
                            showAllCatchDialog();
                        } else {
                            if (mDataManager.isLastKnowledgeItem(mCurrentItemData.getKnowledgeId())) {
                                showPreNoCatchDialog();
                            } else {
                                showNextItemDialog();
                            }
                        }
                    } else {
                        showCurrentItemDialog();
                    }
                }else{
                    LearningGuideItemBean itemBean = mDataManager.getCurrentItemData();
                    if (itemBean != null) {
                        // Stops when the new current item matches the shown one by equalsPartItem,
                        // so a refresh does not reload the same content.
                        if(mCurrentItemData != null && mCurrentItemData.equalsPartItem(itemBean)){
                            return;
                        }
                        mCurrentItemData = itemBean;
                        addQuIds(mCurrentItemData);
                        mKnowledgeId = mCurrentItemData.getKnowledgeId()+"";
                        mKnowledgeName = mCurrentItemData.getKnowledgeName()+"";
                        mModuleId = mCurrentItemData.getModuleId()+"";
                        selectFragment(mCurrentItemData.getType());
                    }
                }
            }
        };
        mViewModel.getLearningGuideLiveData().observe(this, learningGuideBeanObserver);
    }

    /**
     * Raise and expand observer. After a submit with result 1 it shows the all-caught dialog, or
     * the pre-no-catch dialog for the last knowledge item, and stops. In every other case it loads
     * the current item's content.
     */
    private void setOnLevelChangeObserver() {
        Observer<EasyErrorChallengeBean> easyErrorChallengeBeanObserver = new Observer<EasyErrorChallengeBean>() {
            @Override
            public void onChanged(EasyErrorChallengeBean mEasyErrorChallengeBean) {
                cancelWaitingDialog();
                mDataManager.updateRaiseExpendData(mEasyErrorChallengeBean, mAdapter);
                boolean isAllCatch = mDataManager.isAllCatch();
                if(mCurrentResult == 1){
                    if(isAllCatch){
                        showAllCatchDialog();
                        return;
                    }else{
                        if(mDataManager.isLastKnowledgeItem(mCurrentItemData.getKnowledgeId())){
                            showPreNoCatchDialog();
                            return;
                        }
                    }
                }
                mCurrentItemData = mDataManager.getCurrentItemData();
                if(mCurrentItemData != null) {
                    addQuIds(mCurrentItemData);
                    mKnowledgeId = mCurrentItemData.getKnowledgeId() + "";
                    mKnowledgeName = mCurrentItemData.getKnowledgeName() + "";
                    mModuleId = mCurrentItemData.getModuleId() + "";
                    selectFragment(mCurrentItemData.getType());
                }
            }
        };
        mRelationViewModel.getSpecialQuestionMutableLiveData().observe(this,easyErrorChallengeBeanObserver);
    }

    /**
     * Shared by the mistake and last-question fragments. It repeats the level's request from
     * initData, so the level observer runs again with fresh data; at base level it only stores the
     * result.
     */
    private final LearningGuideExerciseFragment.ISubmitCallBack mSubmitCallBack = new LearningGuideExerciseFragment.ISubmitCallBack() {
        @Override
        public void resultCallBack(int result) {
            mCurrentResult = result;
            if(mStudyLevel == STUDY_LEVEL_RAISE){
                mRelationViewModel.getSpecialQuestionInfo(mChapterId, 1);
            }else if(mStudyLevel == STUDY_LEVEL_EXPAND){
                mRelationViewModel.getSpecialQuestionInfoV3(mChapterId,"",2);
            }
        }
    };

    /**
     * Registered on the test fragment; it stores the result and reloads base data, so the base
     * observer picks the follow-up dialog.
     */
    private final LearningGuideTestFragment.ISubmitCallBack mSubmitThreeCallBack = new LearningGuideTestFragment.ISubmitCallBack() {
        @Override
        public void resultCallBack(SubmitUserQuestionBean result) {
            mThreeResult = result;
            mViewModel.getLearningGuideInfo(mBookId, mChapterId, mKids, mScreenNo);
        }
    };

    /**
     * Resets mCurrentResult so a later refresh does not take the result-1 branch. Content opens
     * only when updateSelectItem reports a change and the clicked item's type is 2; other items
     * only update the list.
     */
    private final LearningGuideAdapter.IOnItemClickListener mItemClickListener = new LearningGuideAdapter.IOnItemClickListener() {
        @Override
        public void onItemClick(LearningGuideItemBean bean) {
            if (Utils.isFastClick()) {
                return;
            }
            mCurrentResult = 0;
            boolean isUpdate = mDataManager.updateSelectItem(mAdapter, bean);
            if (isUpdate) {
                if (bean.getItemType() == 2) {
                    mCurrentItemData = mDataManager.getCurrentItemData();
                    if (mCurrentItemData != null) {
                        addQuIds(mCurrentItemData);
                        mKnowledgeId = mCurrentItemData.getKnowledgeId() + "";
                        mKnowledgeName = mCurrentItemData.getKnowledgeName() + "";
                        mModuleId = mCurrentItemData.getModuleId()+ "";
                        selectFragment(mCurrentItemData.getType());
                    }
                }
            }
        }
    };

    /**
     * Set on the study fragment when it is created. It asks for the next item; a null result ends
     * quietly, and otherwise it follows the same path as an item click.
     */
    private final ILearningGuideNextEvent mNextEvent = new ILearningGuideNextEvent() {
        @Override
        public void onNext() {
            mCurrentResult = 0;
            LearningGuideItemBean itemBean = mDataManager.getNextItemBean();
            if (itemBean == null) {
                return;
            }
            boolean isUpdate = mDataManager.updateSelectItem(mAdapter, itemBean);
            if (isUpdate) {
                if (itemBean.getItemType() == 2) {
                    mCurrentItemData = mDataManager.getCurrentItemData();
                    if (mCurrentItemData != null) {
                        addQuIds(mCurrentItemData);
                        mKnowledgeId = mCurrentItemData.getKnowledgeId() + "";
                        mKnowledgeName = mCurrentItemData.getKnowledgeName() + "";
                        mModuleId = mCurrentItemData.getModuleId()+ "";
                        selectFragment(mCurrentItemData.getType());
                    }
                }
            }
        }
    };

    /**
     * Texts depend on level. Sure at expand only dismisses; at raise it opens the main knowledge
     * activity at study level 3, and at base at level 2, each with its own task id string, then
     * finishes. Cancel dismisses and finishes, while close only dismisses.
     */
    private void showAllCatchDialog(){
        String contentStr;
        String sureStr;
        if (mStudyLevel == STUDY_LEVEL_RAISE) {
            contentStr = getResources().getString(R.string.learning_guide_dialog_next_title_last);
            sureStr = getResources().getString(R.string.learning_guide_dialog_next_last);
        }else if(mStudyLevel == STUDY_LEVEL_EXPAND){
            contentStr = getResources().getString(R.string.learning_guide_dialog_next_title_finish);
            sureStr = getResources().getString(R.string.learning_guide_dialog_stay_here);
        } else {
            contentStr = getResources().getString(R.string.learning_guide_dialog_next_title_error);
            sureStr = getResources().getString(R.string.learning_guide_dialog_next_error);
        }
        if(mFinishDialog != null && mFinishDialog.isShowing()){
            mFinishDialog.dismiss();
            mFinishDialog = null;
        }
        SpecialDialog.Builder builder = new SpecialDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_learning_guide_tips, null);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvSure = view.findViewById(R.id.tv_sure);
        TextView tvContent = view.findViewById(R.id.tv_content_guide);
        tvContent.setText(contentStr);
        tvSure.setText(sureStr);

        view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFinishDialog != null){
                    mFinishDialog.dismiss();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFinishDialog != null){
                    mFinishDialog.dismiss();
                }
                finish();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFinishDialog != null){
                    mFinishDialog.dismiss();
                }
                if(mStudyLevel == STUDY_LEVEL_EXPAND){
                    return;
                }
                String taskId;
                int studyLevel;
                if (mStudyLevel == STUDY_LEVEL_RAISE) {
                    taskId = "压轴题";
                    studyLevel = 3;
                }else{
                    taskId = "易错题";
                    studyLevel = 2;
                }
                // Builds the launch data from the current book, chapter and subject ids; the
                // subject name comes from the knowledge Utils, not the common-module Utils
                // imported above.
                int subject = NetworkEnvironment.getSubjectId();
                KnowledgeRelationData data = new KnowledgeRelationData();
                data.setmTutorialId(mBookId);
                data.setmChapterId(mChapterId);
                data.setmSubject(subject);
                data.setmSubjectName(com.dortevio.knowledge.util.Utils.getSubjectName(subject));
                data.setmTaskId(taskId);
                KnowledgeApplication.getApplication().showMainKnowledgeActivity(LearningGuideActivity.this, data,studyLevel);
                finish();
            }
        });
        mFinishDialog = builder.setView(view).setCancelable(true).create();
        mFinishDialog.show();
    }

    /**
     * Sure calls intoNoCatchItem, then loads whatever the data manager now reports as current.
     * Cancel closes the activity, and close only dismisses.
     */
    private void showPreNoCatchDialog(){
        if(mFinishDialog != null && mFinishDialog.isShowing()){
            mFinishDialog.dismiss();
            mFinishDialog = null;
        }
        SpecialDialog.Builder builder = new SpecialDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_learning_guide_tips, null);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvSure = view.findViewById(R.id.tv_sure);
        TextView tvContent = view.findViewById(R.id.tv_content_guide);
        tvContent.setText(R.string.learning_guide_dialog_go_not_catch);
        tvSure.setText(R.string.learning_guide_dialog_learn_again);

        view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFinishDialog != null){
                    mFinishDialog.dismiss();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFinishDialog != null){
                    mFinishDialog.dismiss();
                }
                finish();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFinishDialog != null){
                    mFinishDialog.dismiss();
                }
                mDataManager.intoNoCatchItem(mAdapter);
                mCurrentItemData = mDataManager.getCurrentItemData();
                if(mCurrentItemData != null) {
                    addQuIds(mCurrentItemData);
                    mKnowledgeId = mCurrentItemData.getKnowledgeId() + "";
                    mKnowledgeName = mCurrentItemData.getKnowledgeName() + "";
                    mModuleId = mCurrentItemData.getModuleId()+ "";
                    selectFragment(mCurrentItemData.getType());
                }
            }
        });
        mFinishDialog = builder.setView(view).setCancelable(true).create();
        mFinishDialog.show();
    }

    /**
     * Uses the _ce layout. Here cancel only dismisses, unlike the two dialogs above. Sure moves
     * the data manager on through intoNextKnowledgeItemXue and loads the new current item.
     */
    private void showNextItemDialog(){
        if(mFinishDialog != null && mFinishDialog.isShowing()){
            mFinishDialog.dismiss();
            mFinishDialog = null;
        }
        SpecialDialog.Builder builder = new SpecialDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_learning_guide_tips_ce, null);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvSure = view.findViewById(R.id.tv_sure);
        TextView tvContent = view.findViewById(R.id.tv_content_guide);
        tvContent.setText(R.string.learning_guide_dialog_learn_next_content);
        tvSure.setText(R.string.learning_guide_dialog_learn_next);

        view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFinishDialog != null){
                    mFinishDialog.dismiss();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFinishDialog != null){
                    mFinishDialog.dismiss();
                }
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFinishDialog != null){
                    mFinishDialog.dismiss();
                }
                mDataManager.intoNextKnowledgeItemXue(mAdapter);
                mCurrentItemData = mDataManager.getCurrentItemData();
                if(mCurrentItemData != null) {
                    addQuIds(mCurrentItemData);
                    mKnowledgeId = mCurrentItemData.getKnowledgeId() + "";
                    mKnowledgeName = mCurrentItemData.getKnowledgeName() + "";
                    mModuleId = mCurrentItemData.getModuleId()+ "";
                    selectFragment(mCurrentItemData.getType());
                }
            }
        });
        mFinishDialog = builder.setView(view).setCancelable(true).create();
        mFinishDialog.show();
    }

    /**
     * Same layout and button rules as showNextItemDialog, but sure calls
     * intoCurrentKnowledgeItemXue to stay on the current knowledge item.
     */
    private void showCurrentItemDialog(){
        if(mFinishDialog != null && mFinishDialog.isShowing()){
            mFinishDialog.dismiss();
            mFinishDialog = null;
        }
        SpecialDialog.Builder builder = new SpecialDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_learning_guide_tips_ce, null);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvSure = view.findViewById(R.id.tv_sure);
        TextView tvContent = view.findViewById(R.id.tv_content_guide);
        tvContent.setText(R.string.learning_guide_dialog_test_learn_again_content);
        tvSure.setText(R.string.learning_guide_dialog_test_learn_again);

        view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFinishDialog != null){
                    mFinishDialog.dismiss();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFinishDialog != null){
                    mFinishDialog.dismiss();
                }
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFinishDialog != null){
                    mFinishDialog.dismiss();
                }
                mDataManager.intoCurrentKnowledgeItemXue(mAdapter);
                mCurrentItemData = mDataManager.getCurrentItemData();
                if(mCurrentItemData != null) {
                    addQuIds(mCurrentItemData);
                    mKnowledgeId = mCurrentItemData.getKnowledgeId() + "";
                    mKnowledgeName = mCurrentItemData.getKnowledgeName() + "";
                    mModuleId = mCurrentItemData.getModuleId()+ "";
                    selectFragment(mCurrentItemData.getType());
                }
            }
        });
        mFinishDialog = builder.setView(view).setCancelable(true).create();
        mFinishDialog.show();
    }

    /**
     * Ignores a repeat of the active mode. Otherwise it tells the data manager, swaps the white
     * and transparent tab styles, and reloads the current item, which the mode change may have
     * replaced.
     */
    private void changeStudyMode(int mode) {
        if (mode == mStudyMode) {
            return;
        }
        mStudyMode = mode;
        mDataManager.setLearningMode(mStudyMode, mAdapter);
        if (mStudyMode == STUDY_MODE_PROGRESS) {
            mTvModeProgress.setBackground(getResources().getDrawable(R.drawable.corner_learning_guide_white_bg));
            mTvModeProgress.setTextColor(getResources().getColor(R.color.learning_guide_tab_select));

            mTvModeDoExercise.setBackground(getResources().getDrawable(R.drawable.corner_learning_guide_trans_bg));
            mTvModeDoExercise.setTextColor(getResources().getColor(R.color.learning_guide_tab_select_nor));
        } else {
            mTvModeDoExercise.setBackground(getResources().getDrawable(R.drawable.corner_learning_guide_white_bg));
            mTvModeDoExercise.setTextColor(getResources().getColor(R.color.learning_guide_tab_select));

            mTvModeProgress.setBackground(getResources().getDrawable(R.drawable.corner_learning_guide_trans_bg));
            mTvModeProgress.setTextColor(getResources().getColor(R.color.learning_guide_tab_select_nor));
        }
        mCurrentItemData = mDataManager.getCurrentItemData();
        if(mCurrentItemData != null) {
            addQuIds(mCurrentItemData);
            mKnowledgeId = mCurrentItemData.getKnowledgeId() + "";
            mKnowledgeName = mCurrentItemData.getKnowledgeName() + "";
            mModuleId = mCurrentItemData.getModuleId()+ "";
            selectFragment(mCurrentItemData.getType());
        }
    }

    // Switches the content fragment after a short delay
    private void selectFragment(int menuId) {
        // Each call posts its own runnable, and calls are not merged, so quick calls all run in
        // order and the last one wins. The id and name fields are read when the runnable runs, 100
        // ms later, not when selectFragment is called.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                selectCurrentFragment(menuId);
            }
        },100);
    }

    /**
     * Maps item type to content: 0 study, 1 exercise, 2 mistake practice, 3 test, 4 last-question
     * practice; any other value changes nothing. Each case creates its fragment once and
     * afterwards passes fresh data through an update method. executePendingTransactions runs right
     * after commit, so the add or show is done before the next switch begins.
     */
    private void selectCurrentFragment(int menuId) {
        switch (menuId) {
            case 0:
                if(studyFragment == null){
                    studyFragment = LearningGuideStudyFragment.newInstance(menuId,mKnowledgeId,mKnowledgeName);
                    studyFragment.setNextEvent(mNextEvent);
                }else{
                    studyFragment.updateData(mKnowledgeId,mKnowledgeName);
                }
                switchFragment(studyFragment).commit();
                getSupportFragmentManager().executePendingTransactions();
                break;
            case 1:
                // The exercise fragment gets an empty question id list and topic type 3 and is
                // driven by menu id and knowledge id only.
                ArrayList<String> questionIds = new ArrayList<>();
                ExerciseFragmentParam param = new ExerciseFragmentParam();
                param.setMenuid(menuId);
                param.setmKnowledgeId(mKnowledgeId);
                param.setQuestionIds(questionIds);
                param.setTopicType(3);
                param.setFull(false);
                if(exerciseFragment == null) {
                    exerciseFragment = ExerciseFragment.newInstance(param);
                }else{
                    exerciseFragment.updateData(param);
                }
                switchFragment(exerciseFragment).commit();
                getSupportFragmentManager().executePendingTransactions();
                break;
            case 2:
                // Mistake practice uses menu id -1 with the current item's question ids, topic
                // type 1 and new topic type 4.
                ArrayList<String> mistakeQuestionIds = new ArrayList<>(mQuIds);
                ExerciseFragmentParam mistakeParam = new ExerciseFragmentParam();
                mistakeParam.setMenuid(-1);
                mistakeParam.setmKnowledgeId(mKnowledgeId);
                mistakeParam.setQuestionIds(mistakeQuestionIds);
                mistakeParam.setTopicType(1);
                mistakeParam.setSelectQuestion("");
                mistakeParam.setKnowledgeName(mKnowledgeName);
                mistakeParam.setmFrom("ErrorChallengeAdapter");
                mistakeParam.setFull(false);
                mistakeParam.setTopicTypeNew(4);
                if(misTakeFragemnt == null) {
                    misTakeFragemnt = LearningGuideExerciseFragment.newInstance(mistakeParam);
                    misTakeFragemnt.setCallBack(mSubmitCallBack);
                }else{
                    misTakeFragemnt.updateData(mistakeParam);
                }
                switchFragment(misTakeFragemnt).commit();
                getSupportFragmentManager().executePendingTransactions();
                break;
            case 3:
                // The test fragment receives single-element knowledge and chapter id lists built
                // from the current fields, with the chapter id turned into a string.
                ArrayList<String> mKnowledgeIdList = new ArrayList<>();
                ArrayList<String> mChapterIdList = new ArrayList<>();
                mKnowledgeIdList.add(mKnowledgeId);
                mChapterIdList.add(mChapterId + "");
                TopicParamBean paramBean = new TopicParamBean();
                paramBean.setBookId(mBookId + "");
                paramBean.setKnowledgeIdList(mKnowledgeIdList);
                paramBean.setChapterIdList(mChapterIdList);
                paramBean.setKnowledgeName(mKnowledgeName);
                paramBean.setHasYzLxtFlag(0);
                paramBean.setIsSetResult(1);
                paramBean.setFrom("TestPhaseFragment");
                if(testPhaseFragment == null) {
                    testPhaseFragment = LearningGuideTestFragment.newInstance(paramBean);
                    testPhaseFragment.setCallBack(mSubmitThreeCallBack);
                }else{
                    testPhaseFragment.updateBaseData(paramBean);
                }
                // Recomputed on every switch, because the last-not-caught status changes as items
                // are caught.
                boolean isLast = mDataManager.isLastNotCatchKnowledge(mKnowledgeId);
                testPhaseFragment.setLastNotCatchKnowledge(isLast);
                switchFragment(testPhaseFragment).commit();
                getSupportFragmentManager().executePendingTransactions();
                break;
            case 4:
                // Last-question practice uses the current item's question ids with topic type 2,
                // new topic type 3, record type "1" and the module id.
                ArrayList<String> lastQuestionIds = new ArrayList<>(mQuIds);
                ExerciseFragmentParam lastQuestionParam = new ExerciseFragmentParam();
                lastQuestionParam.setMenuid(-1);
                lastQuestionParam.setmKnowledgeId(mKnowledgeId);
                lastQuestionParam.setQuestionIds(lastQuestionIds);
                lastQuestionParam.setTopicType(2);
                lastQuestionParam.setFull(false);
                lastQuestionParam.setSelectQuestion("");
                lastQuestionParam.setKnowledgeName(mKnowledgeName);
                lastQuestionParam.setmFrom("ErrorChallengeAdapter");
                lastQuestionParam.setTopicTypeNew(3);
                lastQuestionParam.setRecordType(String.valueOf(1));
                lastQuestionParam.setqType(1);
                lastQuestionParam.setModuleId(mModuleId);
                lastQuestionParam.setmFrom("ChallengeFinalTestAdapter");
                if(lastQuestionFragment == null) {
                    lastQuestionFragment = LearningGuideExerciseFragment.newInstance(lastQuestionParam);
                    lastQuestionFragment.setCallBack(mSubmitCallBack);
                }else{
                    lastQuestionFragment.updateData(lastQuestionParam);
                }
                switchFragment(lastQuestionFragment).commit();
                getSupportFragmentManager().executePendingTransactions();
                break;
        }
    }

    /**
     * Begins a transaction that hides the current fragment and then adds the target or shows it.
     * New fragments are tagged with their class name, so both exercise fragments share one tag. If
     * the target is already current, it is hidden and shown in the same transaction. The caller
     * must commit.
     */
    private FragmentTransaction switchFragment(Fragment targetFragment) {
        transaction = getSupportFragmentManager().beginTransaction();
        if (!targetFragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.frame_content, targetFragment, targetFragment.getClass().getName());
        } else {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.show(targetFragment);
        }
        currentFragment = targetFragment;
        return transaction;
    }

}
