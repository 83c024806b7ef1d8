/*
 * Shows one knowledge point's study path in a single frame, swapping between fragments for the
 * learn, practice, mistake, test and final-question steps according to selectPosition. The
 * launching intent's KnowledgeDetailData supplies the ids and the starting step. onNewIntent
 * reloads it, removes every cached fragment and shows the new step. The "下一步" header button moves
 * from learn to practice (or straight to test when no practice part exists) and from practice to
 * test, reporting each jump through the relation view model. A delayed handler message, plus time
 * added up across resumes, asks the detail view model to mark the learn or practice part done
 * after ten seconds, and a successful reply sets isFinish so no further request is made.
 */
package com.dortevio.knowledge.mvvm.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.selvotec.util.HandlerUtil;
import com.dortevio.conmonmodule.utils.DensityUtil;
import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.exam.util.SoftKeyBoardListener;
import com.dortevio.exam.util.Util;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseMvvmActivity;
import com.dortevio.knowledge.constant.Constants;
import com.dortevio.knowledge.mvvm.bean.BaseBean;
import com.dortevio.knowledge.mvvm.bean.ExerciseFragmentParam;
import com.dortevio.knowledge.mvvm.bean.KnowledgeDetailData;
import com.dortevio.knowledge.mvvm.bean.KnowlesgeDetailsListBean;
import com.dortevio.knowledge.mvvm.bean.StudyShortPathNewBean;
import com.dortevio.knowledge.mvvm.bean.TopicParamBean;
import com.dortevio.knowledge.mvvm.view.fragment.DetailChallengeFinalFragment;
import com.dortevio.knowledge.mvvm.view.fragment.EnglishExerciseFragment;
import com.dortevio.knowledge.mvvm.view.fragment.ExerciseFragment;
import com.dortevio.knowledge.mvvm.view.fragment.MisTakeFragemnt;
import com.dortevio.knowledge.mvvm.view.fragment.StudyFragment;
import com.dortevio.knowledge.mvvm.view.fragment.TestPhaseFragment;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeDetailViewModel;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeRelationViewmodel;
import com.dortevio.network.http.GsonHelper;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeDetailInnerActivity extends BaseMvvmActivity<KnowledgeDetailViewModel> {
    /**
     * Message code for the delayed completion check that onResume posts and mHandler consumes;
     * onDestroy removes any still pending.
     */
    private static final int MSG_WHAT = 0x1D4;
    /**
     * These tab values are also the menuId given to selectFragment and the position argument sent
     * to jumpKnowledgePart and updateKnowledgePartState, so changing one changes what is reported.
     */
    public static final int TAB_FRAGMENT_XUE = 0;                     //tab切换到Fragment-学-->对应小路径学
    public static final int TAB_FRAGMENT_LIAN = 1;                    //tab切换到Fragment-联-->对应小路径联
    public static final int TAB_FRAGMENT_ERROR = 2;                   //tab切换到Fragment-错-->对应小路径错
    public static final int TAB_FRAGMENT_CE = 3;                      //tab切换到Fragment-测-->对应小路径测
    public static final int TAB_FRAGMENT_LAST = 4;                      //tab切换到Fragment-最后一题-->对应小路径最后一题

    /**
     * Both thresholds are in milliseconds (10 000 ms). Each one serves as the delay of the first
     * check message and as the limit that onResume compares mTotalTime against.
     */
    public static final int FINISH_TIME_LIAN = 10 * 1000;
    public static final int FINISH_TIME_XUE = 10 * 1000;

    /**
     * Request code for the TopicActivity launched from the test step; onActivityResult finishes
     * this activity for any result carrying it.
     */
    private final static int REQUEST_CODE = 10;

    /**
     * Cached step fragments, set either when selectFragment creates them or when onAttachFragment
     * re-links attached ones; null means the next selectFragment builds a new instance.
     */
    private StudyFragment studyFragment;
    private ExerciseFragment exerciseFragment;
    private EnglishExerciseFragment englishExerciseFragment;
    private TestPhaseFragment testPhaseFragment;
    private DetailChallengeFinalFragment lastQuestionFragment;
    private MisTakeFragemnt misTakeFragemnt;
    /**
     * Holds the most recently begun transaction; switchFragment and onNewIntent overwrite it.
     */
    private FragmentTransaction transaction;
    /**
     * Starts as a bare placeholder so switchFragment has a non-null fragment to hide on the first
     * switch; afterwards it is the fragment last shown.
     */
    private Fragment currentFragment = new Fragment();
    private String mKnowledgeId;
    private String knowledgeName;
    private String mBookId;
    private String chapterId;
    private String mBookName;
    private String mMapId;
    private String mKnowledgeIds;
    /**
     * Copied from the detail-list response and passed to TestPhaseFragment when that fragment is
     * created; it stays 0 until the response arrives.
     */
    private int hasYzLxtFlag = 0;
    private View mViewMarginStart;
    /**
     * Current step, one of the TAB_ values; read by the button click, the lifecycle methods and
     * mHandler.
     */
    private volatile int selectPosition;
    private KnowledgeRelationViewmodel mStudyPathViewModel;

    /**
     * A value of 0 or below means timing has not started, which onResume treats as the first
     * entry; the Next button also resets it to the current time.
     */
    private long mCurrentTime = 0;//当前系统时间
    /**
     * Adds up, at each resume, the milliseconds since mCurrentTime, so time spent paused counts
     * too. For example, entering at 1 000, pausing, and resuming at 13 000 gives 12 000, which
     * exceeds the 10 000 limit.
     */
    private int mTotalTime = 0;//每题消耗总时间
    /**
     * Once true, this suppresses every further completion request for the rest of this activity
     * instance, whichever step is shown.
     */
    private boolean isFinish = false; //"学"是否更新

    /**
     * The data travels under the key "knowledgeDetailData", which initData and onNewIntent read
     * back with getSerializableExtra.
     */
    public static void start(Context context, KnowledgeDetailData data) {
        Intent intent = new Intent();
        intent.setClass(context, KnowledgeDetailInnerActivity.class);
        intent.putExtra("knowledgeDetailData", data);
        context.startActivity(intent);
    }

    /**
     * Path parts decoded from the JSON string in the intent; the Next button scans them for a
     * practice part, meaning partType 1 with a positive knowledge id.
     */
    private List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> mStudyPathDataList = new ArrayList<>();

    /**
     * Re-links a cached field to a fragment the manager attaches, such as one restored after
     * recreation, so selectFragment reuses it instead of building another; a field that is already
     * set keeps its value.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        if (exerciseFragment == null && fragment instanceof ExerciseFragment) {
            exerciseFragment = (ExerciseFragment) fragment;
        }
        if (englishExerciseFragment == null && fragment instanceof EnglishExerciseFragment) {
            englishExerciseFragment = (EnglishExerciseFragment) fragment;
        }
        if (lastQuestionFragment == null && fragment instanceof DetailChallengeFinalFragment) {
            lastQuestionFragment = (DetailChallengeFinalFragment) fragment;
        }
        if (studyFragment == null && fragment instanceof StudyFragment) {
            studyFragment = (StudyFragment) fragment;
        }
        if (testPhaseFragment == null && fragment instanceof TestPhaseFragment) {
            testPhaseFragment = (TestPhaseFragment) fragment;
        }
        if (misTakeFragemnt == null && fragment instanceof MisTakeFragemnt) {
            misTakeFragemnt = (MisTakeFragemnt) fragment;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mViewMarginStart = findViewById(R.id.view_view);
    }

    @Override
    protected KnowledgeDetailViewModel createViewModel() {
        // Both view models are obtained here; the relation one is kept in its own field because
        // only the detail one can be returned.
        mStudyPathViewModel = getViewModel(KnowledgeRelationViewmodel.class);
        KnowledgeDetailViewModel detailViewModel = getViewModel(KnowledgeDetailViewModel.class);
        return detailViewModel;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_knowledge_details_inner;
    }

    @Override
    protected void initData() {
        setRlHeadViewBackgroundResource(R.drawable.bg_knowledge_detail_header);

        // LiveData observers tied to this activity's lifecycle, so their callbacks arrive only
        // while it is at least started.
        mViewModel.getKnowledgeDetailListMutableLiveData().observe(this, getKnowledgeRelationObserver);
        mViewModel.getUpdatePartStateMutableLiveData().observe(this, mUpdateObserver);
        mStudyPathViewModel.getJumpKnowledgePartMutableLiveData().observe(this, mJumpPartObserver);

        // Precondition: the intent carries this extra, as start puts it; without it the cast
        // yields null and the next line throws.
        KnowledgeDetailData knowledgeDetailData = (KnowledgeDetailData) getIntent().getSerializableExtra("knowledgeDetailData");
        mKnowledgeId =  knowledgeDetailData.getmKnowledgeId();
        mKnowledgeIds = knowledgeDetailData.getKnowledgeIds();
        knowledgeName = knowledgeDetailData.getmKnowledgeName();
        mBookId = knowledgeDetailData.getmBookId();
        chapterId = knowledgeDetailData.getChapterId();
        mBookName = knowledgeDetailData.getBookName();
        mMapId = knowledgeDetailData.getMapId();

        mStudyPathDataList.clear();
        // A null or empty string leaves the path list empty, and a null parse result is ignored,
        // so the Next button then goes straight to the test step.
        String gsonStr = knowledgeDetailData.getStudyPathDataList();
        if (!TextUtils.isEmpty(gsonStr)) {
            Log.d("path--test", "gsonStr = " + gsonStr);
            List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> list = GsonHelper.fromJsonToList(gsonStr, StudyShortPathNewBean.DataBean.KnowledgePartVoListBean[].class);
            if (list != null) {
                mStudyPathDataList.addAll(list);
            }
        }
        // A negative position falls back to the learn step; a value outside 0–4 matches no case in
        // selectFragment, so no fragment is shown.
        selectPosition = knowledgeDetailData.getSelectPosition();
        if (selectPosition < 0) {
            selectPosition = TAB_FRAGMENT_XUE;
        }
        setTvLeftTitle(knowledgeName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        selectFragment(selectPosition);
        // The learn step goes to practice if any path part has partType 1 and a positive
        // knowledgeId, and otherwise to test. For example, a part {knowledgeId 12, partType 1}
        // leads to 1, while an empty list leads to 3. The practice step always goes to test, and
        // other steps do nothing.
        setTvRightTitle("下一步", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectPosition == TAB_FRAGMENT_XUE) {
                    // Restarts the time stamp for the new step but keeps mTotalTime, and no new
                    // check message is posted here.
                    mCurrentTime = System.currentTimeMillis();
                    boolean hasLian = false;
                    for (int i = 0; i < mStudyPathDataList.size(); i++) {
                        if (mStudyPathDataList.get(i).getKnowledgeId() > 0 &&
                                mStudyPathDataList.get(i).getPartType() == 1) {
                            hasLian = true;
                            break;
                        }
                    }
                    if (hasLian) {
                        selectPosition = TAB_FRAGMENT_LIAN;
                    } else {
                        selectPosition = TAB_FRAGMENT_CE;
                    }

                    // Empty ids are sent as 0; a non-numeric id makes Integer.parseInt throw
                    // NumberFormatException.
                    int kId = 0;
                    int cId = 0;
                    if (!TextUtils.isEmpty(mKnowledgeId)) {
                        kId = Integer.parseInt(mKnowledgeId);
                    }

                    if (!TextUtils.isEmpty(chapterId)) {
                        cId = Integer.parseInt(chapterId);
                    }

                    // Reports the new position; its reply reaches mJumpPartObserver, which does
                    // nothing further on success.
                    mStudyPathViewModel.jumpKnowledgePart(
                            kId,
                            selectPosition,
                            mMapId,
                            cId);

                    selectFragment(selectPosition);

                    // Restyles the button for the new step, and hides it once the test step is
                    // reached.
                    updateNextPart();
                } else if (selectPosition == TAB_FRAGMENT_LIAN) {
                    mCurrentTime = System.currentTimeMillis();
                    selectPosition = TAB_FRAGMENT_CE;

                    int kId = 0;
                    int cId = 0;

                    if (!TextUtils.isEmpty(mKnowledgeId)) {
                        kId = Integer.parseInt(mKnowledgeId);
                    }

                    if (!TextUtils.isEmpty(chapterId)) {
                        cId = Integer.parseInt(chapterId);
                    }

                    mStudyPathViewModel.jumpKnowledgePart(
                            kId,
                            selectPosition,
                            mMapId,
                            cId);

                    selectFragment(selectPosition);

                    updateNextPart();
                }
            }
        }, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turned on while resumed and off again in onPause, so the two calls must stay paired.
        SoftKeyBoardListener.setNoahInputMethodEnable(this, true);
        if (selectPosition == TAB_FRAGMENT_XUE || selectPosition == TAB_FRAGMENT_LIAN) {
            // First entry posts a single delayed check. For example, resuming on learn at time T
            // fires it at T+10 s, and it requests an update only if the step is still learn or
            // practice and isFinish is false.
            if (mCurrentTime <= 0) {//页面第一次进入
                mTotalTime = 0;
                mCurrentTime = System.currentTimeMillis();
                Message msg = Message.obtain();
                msg.what = MSG_WHAT;
                if (selectPosition == TAB_FRAGMENT_XUE) {//"学"页面10s进行学完成更新的判断
                    mHandler.sendMessageDelayed(msg, FINISH_TIME_XUE);
                } else {//"联"页面10s答题完成更新状态的判断
                    mHandler.sendMessageDelayed(msg, FINISH_TIME_LIAN);
                }
            } else {//页面非第一次恢复
                // Later resumes add the time since the last stamp and request the update here once
                // the total passes the limit. Until the reply sets isFinish, both this path and
                // the handler may send a request.
                long time = System.currentTimeMillis();
                mTotalTime += (time - mCurrentTime);
                mCurrentTime = time;
                if (selectPosition == TAB_FRAGMENT_XUE) {//"学"页面10s进行学完成更新的判断
                    if (mTotalTime > FINISH_TIME_XUE && !isFinish) {
                        mViewModel.updateKnowledgePartState(mKnowledgeId, selectPosition, mMapId, chapterId);
                    }
                } else {
                    if (mTotalTime > FINISH_TIME_LIAN && !isFinish) {
                        mViewModel.updateKnowledgePartState(mKnowledgeId, selectPosition, mMapId, chapterId);
                    }
                }
            }
        }
        // Runs on every resume, so the button's state always matches selectPosition.
        updateNextPart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SoftKeyBoardListener.setNoahInputMethodEnable(this, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Captures the view focused now; its keyboard is hidden 100 ms later on the main thread.
        final View view = getCurrentFocus();
        HandlerUtil.getMain().postDelayed(() -> Util.hideSoftInputFromWindow(mContext, view), 100);

        // Only these fields are reloaded, so mMapId, mKnowledgeIds and the path list keep their
        // values from initData.
        KnowledgeDetailData knowledgeDetailData = (KnowledgeDetailData) intent.getSerializableExtra("knowledgeDetailData");
        mKnowledgeId = knowledgeDetailData.getmKnowledgeId();
        knowledgeName = knowledgeDetailData.getmKnowledgeName();
        mBookId = knowledgeDetailData.getmBookId();
        chapterId = knowledgeDetailData.getChapterId();
        mBookName = knowledgeDetailData.getBookName();
        selectPosition = knowledgeDetailData.getSelectPosition();
        if (selectPosition < 0) {
            selectPosition = TAB_FRAGMENT_XUE;
        }

        // All cached fragments are removed in one transaction and their fields cleared, so
        // selectFragment builds fresh ones carrying the new ids.
        transaction = getSupportFragmentManager().beginTransaction();
        if (exerciseFragment != null) {
            if (transaction != null) {
                transaction.remove(exerciseFragment);
            }
            exerciseFragment = null;
        }

        if (englishExerciseFragment != null) {
            if (transaction != null) {
                transaction.remove(englishExerciseFragment);
            }
            englishExerciseFragment = null;
        }
        if (lastQuestionFragment != null) {
            if (transaction != null) {
                transaction.remove(lastQuestionFragment);
            }
            lastQuestionFragment = null;
        }
        if (studyFragment != null) {
            if (transaction != null) {
                transaction.remove(studyFragment);
            }
            studyFragment = null;
        }
        if (testPhaseFragment != null) {
            if (transaction != null) {
                transaction.remove(testPhaseFragment);
            }
            testPhaseFragment = null;
        }
        if (misTakeFragemnt != null) {
            if (transaction != null) {
                transaction.remove(misTakeFragemnt);
            }
            misTakeFragemnt = null;
        }
        transaction.commit();

        // The mistake step first fetches the detail list, and its observer then calls
        // selectFragment with the updated name and flag; every other step is shown immediately.
        if (selectPosition == TAB_FRAGMENT_ERROR) {
            mViewModel.getKnowledgeDetailList(mKnowledgeId);
        } else {
            selectFragment(selectPosition);
        }
        // Stores the current book name in MMKV under this key.
        MMKVUtils.put("TASK_CLOCK_BOOK_NAME", mBookName);
    }

    /**
     * Saves the ids, reuses or creates the step's fragment, and commits.
     * executePendingTransactions applies the add at once so that isAdded is already true on the
     * next switch.
     */
    private void selectFragment(int menuId) {
        saveUpdateData();
        switch (menuId) {
            case TAB_FRAGMENT_XUE:
                if (studyFragment == null) {
                    studyFragment = StudyFragment.newInstance(menuId, mKnowledgeId, knowledgeName);
                }
                switchFragment(studyFragment).commit();
                getSupportFragmentManager().executePendingTransactions();
                break;
            case TAB_FRAGMENT_LIAN:
                    if (exerciseFragment == null) {
                        // The practice fragment is created with an empty question id list, topic
                        // type 3 and full set to false.
                        ArrayList<String> questionIds = new ArrayList<>();
                        ExerciseFragmentParam exerciseFragmentParam = new ExerciseFragmentParam();
                        exerciseFragmentParam.setMenuid(menuId);
                        exerciseFragmentParam.setmKnowledgeId(mKnowledgeId);
                        exerciseFragmentParam.setQuestionIds(questionIds);
                        exerciseFragmentParam.setTopicType(3);
                        exerciseFragmentParam.setFull(false);
                        exerciseFragment = ExerciseFragment.newInstance(exerciseFragmentParam);
                    }
                    switchFragment(exerciseFragment).commit();
                getSupportFragmentManager().executePendingTransactions();
                break;
            case TAB_FRAGMENT_ERROR:
                if (misTakeFragemnt == null) {
                    misTakeFragemnt = MisTakeFragemnt.newInstance(menuId, mKnowledgeId, knowledgeName, 1, "KnowledgeDetailInner");
                }
                switchFragment(misTakeFragemnt).commit();
                getSupportFragmentManager().executePendingTransactions();
                break;
            case TAB_FRAGMENT_CE:
                if (testPhaseFragment == null) {
                    // hasYzLxtFlag is read only at creation, so a later value from the observer
                    // does not reach an existing instance.
                    testPhaseFragment = TestPhaseFragment.newInstance(menuId, mBookId, mKnowledgeId, chapterId, knowledgeName, hasYzLxtFlag);
                    // Starting TopicActivity from this activity routes its result to
                    // onActivityResult here, which then finishes this activity.
                    testPhaseFragment.setIsSetResult(1, new TestPhaseFragment.IStartActivityResultCallback() {
                        @Override
                        public void callback(TopicParamBean topicParamBean) {
                            TopicActivity.startForResult(KnowledgeDetailInnerActivity.this, topicParamBean, REQUEST_CODE);
                        }
                    });
                }
                switchFragment(testPhaseFragment).commit();
                getSupportFragmentManager().executePendingTransactions();
                break;

            case TAB_FRAGMENT_LAST:
                if (lastQuestionFragment == null) {
                    lastQuestionFragment = DetailChallengeFinalFragment.newInstance(mKnowledgeId);//创建fragment
                    lastQuestionFragment.setBookId(mBookId);
                }
                switchFragment(lastQuestionFragment).commit();
                getSupportFragmentManager().executePendingTransactions();
                break;
        }

        //仅"练"页面显示左侧间隔视图
        if (menuId == TAB_FRAGMENT_LIAN) {
            mViewMarginStart.setVisibility(View.VISIBLE);
        } else {
            mViewMarginStart.setVisibility(View.GONE);
        }
    }

    /**
     * Called on every selectFragment, it writes the current chapter, knowledge and map ids to
     * MMKV; null values are passed through as they are.
     */
    private void saveUpdateData() {
        MMKVUtils.put("STUDY_PATH_CHAPTER_ID", chapterId);
        MMKVUtils.put("STUDY_PATH_KNOWLEDGE_ID", mKnowledgeId);
        MMKVUtils.put("STUDY_PATH_MAP_ID", mMapId);
    }

    /**
     * Drops the references only; the fragments stay in the fragment manager.
     */
    private void clear() {
        if (studyFragment != null) {
            studyFragment = null;
        }
        if (exerciseFragment != null) {
            exerciseFragment = null;
        }
        if (englishExerciseFragment != null) {
            englishExerciseFragment = null;
        }
        if (testPhaseFragment != null) {
            testPhaseFragment = null;
        }
        if (lastQuestionFragment != null) {
            lastQuestionFragment = null;
        }
        if (misTakeFragemnt != null) {
            misTakeFragemnt = null;
        }
    }


    /**
     * The learn and practice steps show a styled 130×45 dp button, and every other step hides it.
     * The layout-params cast requires the title view's parent to be a LinearLayout.
     */
    private void updateNextPart() {
        if (selectPosition == TAB_FRAGMENT_XUE || selectPosition == TAB_FRAGMENT_LIAN) {
            getTvRightTitle().setVisibility(View.VISIBLE);
            getTvRightTitle().setText("下一步");
            getTvRightTitle().setTextColor(Color.parseColor("#ffffff"));
            getTvRightTitle().setTextSize(this.getResources().getDimensionPixelSize(R.dimen.dp14));
            getTvRightTitle().setTypeface(Typeface.DEFAULT);
            getTvRightTitle().setBackground(getDrawable(R.drawable.btn_path_next_part_bg));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getTvRightTitle().getLayoutParams();
            layoutParams.width = DensityUtil.dipTopx(this, 130);
            layoutParams.height = DensityUtil.dipTopx(this, 45);
            getTvRightTitle().setLayoutParams(layoutParams);
        } else {
            getTvRightTitle().setVisibility(View.GONE);
        }
    }

    /**
     * Hides the current fragment, then either adds the target with its class name as tag or shows
     * it if it is already added, and records it as current. The caller must commit the returned
     * transaction.
     */
    private FragmentTransaction switchFragment(Fragment targetFragment) {
        transaction = getSupportFragmentManager().beginTransaction();
        if (!targetFragment.isAdded()) {
            if (currentFragment != null)
                transaction.hide(currentFragment);
            transaction.add(R.id.knowledge_detail_frame, targetFragment, targetFragment.getClass().getName());
        } else {
            transaction
                    .hide(currentFragment)
                    .show(targetFragment);
        }
        currentFragment = targetFragment;
        return transaction;
    }

    @Override
    protected void onDestroy() {
        // Pending checks are removed before teardown so that mHandler does not call the view model
        // after destroy.
        mHandler.removeMessages(MSG_WHAT);
        super.onDestroy();
        KLog.e("huansdufsdf", "--------onDestroy-------");
        clear();
        // Resets the shared Constants.jumpFrom value when this screen goes away.
        Constants.jumpFrom = "";
    }

    /**
     * 数据更新观察者
     */
    private Observer<KnowlesgeDetailsListBean.DataDTO> getKnowledgeRelationObserver = new Observer<KnowlesgeDetailsListBean.DataDTO>() {
        // Copies the flag and name from the response, then reselects the current step so a
        // fragment built afterwards uses them.
        @Override
        public void onChanged(KnowlesgeDetailsListBean.DataDTO dataDTO) {
            hasYzLxtFlag = dataDTO.getHasYzLxtFlag();

            setTvLeftTitle(dataDTO.getKnowledgeName(), null);
            knowledgeName = dataDTO.getKnowledgeName();

            selectFragment(selectPosition);
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a touch-down that SoftKeyBoardListener judges to be outside the focused input, the
        // keyboard is hidden; the event is always dispatched normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (SoftKeyBoardListener.isShouldHideInput(v, ev)) {
                Util.hideSoftInputFromWindow(this, v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for REQUEST_CODE finishes this activity, whatever resultCode is.
        if (requestCode == REQUEST_CODE) {
            finish();
        }
    }

    /*********************************
     * HANDLER STATE
     *********************************/
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Re-checks the step because the user may have moved on to test within the 10 s delay.
            if (msg.what == MSG_WHAT && !isFinish) {
                if (selectPosition == TAB_FRAGMENT_XUE || selectPosition == TAB_FRAGMENT_LIAN) {
                    mViewModel.updateKnowledgePartState(mKnowledgeId, selectPosition, mMapId, chapterId);
                }
            }
        }


    };

    private Observer<BaseBean> mJumpPartObserver = new Observer<BaseBean>() {
        @Override
        public void onChanged(final BaseBean baseBean) {
            // A null reply is ignored; on success nothing else happens.
            if (baseBean == null) return;
            if (baseBean.isSuccess()) {

            }
        }
    };

    /**
     * 更新"学"状态
     */
    private Observer<BaseBean> mUpdateObserver = new Observer<BaseBean>() {
        @Override
        public void onChanged(final BaseBean baseBean) {
            // A null or unsuccessful reply leaves isFinish false, so later resumes may request the
            // update again.
            if (baseBean == null) return;
            if (baseBean.isSuccess()) {
                isFinish = true;
            }
        }
    };
}
