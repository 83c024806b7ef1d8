/*
 * Hosts a self-study exercise room whose questions come from the view model's special-question
 * LiveData. initData reads the launch extras and picks the request and the topicTypeNew value from
 * the task type. Each delivered value goes to initFragment, which builds one ExerciseRoomFragment
 * with a filtered question list and shows it through switchFragment. The fragment reports back in
 * two ways: its exit event opens the exit dialog, and its task-clock callback sends a knowledge
 * task. The back key and the overlay-permission check, re-run on request code 100, both loop back
 * into this activity.
 */
package com.dortevio.knowledge.mvvm.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.dortevio.clocklib.task.BaseTask;
import com.dortevio.clocklib.task.TaskKnowledgeFinal;
import com.dortevio.clocklib.task.TaskKnowledgeWrong;
import com.dortevio.conmonmodule.utils.GToast;
import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.conmonmodule.view.SpecialDialog;
import com.dortevio.exam.util.SoftKeyBoardListener;
import com.dortevio.exam.util.Util;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseMvvmActivity;
import com.dortevio.knowledge.base.IBaseEventCallback;
import com.dortevio.knowledge.mvvm.bean.EasyErrorChallengeBean;
import com.dortevio.knowledge.mvvm.bean.ExerciseFragmentParam;
import com.dortevio.knowledge.mvvm.bean.ExerciseParam;
import com.dortevio.knowledge.mvvm.bean.QuestionBean;
import com.dortevio.knowledge.mvvm.view.fragment.ExerciseRoomFragment;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeRelationViewmodel;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 自主学习房间页面
 */

public class ExerciseRoomActivity extends BaseMvvmActivity<KnowledgeRelationViewmodel> {

    private FrameLayout fragment;
    /**
     * Starts as a bare Fragment that is never added, so the first switchFragment call has a
     * non-null fragment to hide before the real one is added.
     */
    private Fragment currentFragment = new Fragment();
    private ExerciseRoomFragment exerciseFragment;
    private String mBookId;
    private String mBookName;
    private String mChapterList;
    private String mUnitList;
    private String mSubjectName;

    /**
     * Task type from the TASK_TYPE extra. It chooses the question request, the topicTypeNew value,
     * the module-type filter and which task class the clock callback sends.
     */
    private int mType;
    private String topicType;
    private int qType;
    /**
     * Fixed to "ChallengeFinalTestAdapter" in initData. mAppFrom carries the caller's FROM extra
     * instead.
     */
    private String mFrom = "";
    private String mAppFrom = "";
    private int subjectId;
    private String recordType;
    private boolean isHaveAnswerRecord;
    /**
     * Set in initData to 4 when mType is 3 and to 3 for every other type, then passed to the
     * fragment parameters.
     */
    private int topicTypeNew;

    /**
     * The extra keys written here must match the ones initData reads, or those fields come back
     * null (or 3 for TASK_TYPE).
     */
    public static void start(Context context, String bookName, String unitNameList,
                             String chapterNameList, String subjectName, String from, int type) {
        Intent intent = new Intent(context, ExerciseRoomActivity.class);
        intent.putExtra("BOOK_NAME", bookName);
        intent.putExtra("UNIT_NAME_LIST", unitNameList);
        intent.putExtra("CHAPTER_NAME_LIST", chapterNameList);
        intent.putExtra("SUBJECT_NAME", subjectName);
        intent.putExtra("FROM", from);
        intent.putExtra("TASK_TYPE", type);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        fragment = findViewById(R.id.fragment);
        setHeadGone();
        mBookName = getIntent().getStringExtra("BOOK_NAME");
        mUnitList = getIntent().getStringExtra("UNIT_NAME_LIST");
        mChapterList = getIntent().getStringExtra("CHAPTER_NAME_LIST");
        mSubjectName = getIntent().getStringExtra("SUBJECT_NAME");
        // A missing TASK_TYPE extra falls back to 3, which selects the getSpecialQuestionInfo
        // request below.
        mType = getIntent().getIntExtra("TASK_TYPE", 3);
        mAppFrom = getIntent().getStringExtra("FROM");
        MMKVUtils.put("STUDY_ROOM_BOOK_NAME", mBookName);
        MMKVUtils.put("STUDY_ROOM_UNIT_NAME", mUnitList);
        MMKVUtils.put("STUDY_ROOM_CHAPTER_NAME", mChapterList);

        // The observer uses this activity as lifecycle owner, so values reach initFragment only
        // while the activity is active. It is registered before either request is made.
        mViewModel.getSpecialQuestionMutableLiveData().observe(this, mQuestionObserver);
        ExerciseParam exerciseParam = (ExerciseParam) getIntent().getSerializableExtra("exerciseParam");
        topicType = "2";
        mFrom = "ChallengeFinalTestAdapter";
        // The global subject id is changed only for a positive result. Zero or a negative value
        // leaves the NetworkEnvironment setting as it was.
        subjectId = Utils.getSubjectId(mSubjectName);
        if (subjectId > 0) {
            NetworkEnvironment.setSubjectId(subjectId);
        }

        // Example: type 3 gives topicTypeNew 4 and calls getSpecialQuestionInfo(-1, book,
        // chapters, 1). Type 4 (or any other value) gives topicTypeNew 3 and calls
        // getSpecialQuestionInfoV3 with an empty string and 2.
        if(mType == 3){
            topicTypeNew = 4;
            mViewModel.getSpecialQuestionInfo(-1, mBookName, mChapterList, 1);
        }else {
            topicTypeNew = 3;
            mViewModel.getSpecialQuestionInfoV3(-1, mBookName, mChapterList, "", 2);
        }


        recordType = "1";
        qType = 1;
        isHaveAnswerRecord = false;


        if (subjectId > 0) {
            NetworkEnvironment.setSubjectId(subjectId);
        }
        KLog.e("huandsfns", "------> " + subjectId);
        // Runs on every launch. Without overlay permission it opens the system settings page with
        // request code 100.
        checkFloatViewPermission(this);
    }

    private Observer<EasyErrorChallengeBean> mQuestionObserver = new Observer<EasyErrorChallengeBean>() {
        @Override
        public void onChanged(EasyErrorChallengeBean questionBean) {
            initFragment(questionBean);
        }
    };

    /**
     * A null response, missing data, or an empty question list shows a toast and closes the page.
     * With type 4, a filtered list that keeps no question of module type 1 is handled the same way.
     */
    private void initFragment(EasyErrorChallengeBean easyErrorChallengeBean) {
        if (easyErrorChallengeBean == null || easyErrorChallengeBean.getData() == null || easyErrorChallengeBean.getData().getQuestionData() == null || easyErrorChallengeBean.getData().getQuestionData().size() <= 0) {
            GToast.showToast(ExerciseRoomActivity.this, "当前暂无题目可学习");
            finish();
            return;
        }

        // The fragment and its question list are built only on the first usable value. A later
        // LiveData value only re-runs switchFragment on the same fragment and does not replace its
        // questions, though an empty later value still closes the page.
        if (exerciseFragment == null) {
            ExerciseFragmentParam exerciseFragmentParam = new ExerciseFragmentParam();
            exerciseFragmentParam.setMenuid(-1);
            // topicType is always "2" here, so this parses to 2.
            exerciseFragmentParam.setTopicType(Integer.parseInt(topicType));
            exerciseFragmentParam.setSelectQuestion("");
            exerciseFragmentParam.setmFrom(mFrom);
            exerciseFragmentParam.setAppFrom(mAppFrom);
            exerciseFragmentParam.setFull(true);
            exerciseFragmentParam.setTopicTypeNew(topicTypeNew);
            exerciseFragmentParam.setqType(qType);
            exerciseFragmentParam.setRecordType(recordType);
            exerciseFragmentParam.setHaveAnswerRecord(isHaveAnswerRecord);
            exerciseFragmentParam.setTaskType(mType);
            List<QuestionBean> questionBeanList = new ArrayList<>();
            // Example: for type 4, questions with module types 1, 2 and 1 leave two questions in
            // the list. Other types copy the whole list unfiltered.
            if (mType == 4) {
                for (QuestionBean questionBean : easyErrorChallengeBean.getData().getQuestionData()) {
                    if (questionBean.getModuleType() == 1) {
                        questionBeanList.add(questionBean);
                    }
                }
            } else {
                questionBeanList.addAll(easyErrorChallengeBean.getData().getQuestionData());
            }
            if (questionBeanList.isEmpty()) {
                GToast.showToast(ExerciseRoomActivity.this, "当前暂无题目可学习");
                finish();
                return;
            }
            exerciseFragmentParam.setQuestionData(questionBeanList);

            exerciseFragment = ExerciseRoomFragment.newInstance(exerciseFragmentParam);
            // The closeApp flag is ignored; every exit event from the fragment just opens the exit
            // dialog.
            exerciseFragment.setExitEvent(new IBaseEventCallback<Boolean>() {
                @Override
                public void onEvent(Boolean closeApp) {
                    showRoomBackDialog();
                }
            });

            exerciseFragment.setTaskClockCallBack(new ExerciseRoomFragment.IOnTaskClockCallBack() {
                @Override
                public void onTaskCallBack(int type, int result, String knowledgeId, String knowledgeName) {
                    BaseTask task;
                    if (mType == 4) {
                        task = new TaskKnowledgeFinal(mBookName, mUnitList, mChapterList, String.valueOf(KnowledgeApplication.getApplication().getXueDuan()), knowledgeId, knowledgeName, result == 1 ? 1 : 0, -1).setSubject(NetworkEnvironment.getSubjectId()).setEduGrade(KnowledgeApplication.getApplication().getXueDuan());
                    } else {
                        task = new TaskKnowledgeWrong(mBookName, mUnitList, mChapterList, String.valueOf(KnowledgeApplication.getApplication().getXueDuan()), knowledgeId, knowledgeName, result == 1 ? 1 : 0, -1).setSubject(NetworkEnvironment.getSubjectId()).setEduGrade(KnowledgeApplication.getApplication().getXueDuan());
                    }
                    task.setSelfStudyMode(true);
                    task.send();
                }
            });
        }

        // The transaction is committed right away.
        switchFragment(exerciseFragment).commit();
    }

    /**
     * Returns an uncommitted transaction, so the caller must commit it. A fragment that is not yet
     * added goes into R.id.fragment, tagged with its class name, after the current one is hidden.
     * An added fragment is shown after hiding the current one. currentFragment is updated in both
     * cases.
     */
    private FragmentTransaction switchFragment(Fragment targetFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (!targetFragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.fragment, targetFragment, targetFragment.getClass().getName());
        } else {
            // When the target is already the current fragment, which is what happens on repeat
            // values here, this hides and shows the same fragment in one transaction.
            transaction.hide(currentFragment).show(targetFragment);
        }
        currentFragment = targetFragment;
        return transaction;
    }


    @Override
    protected KnowledgeRelationViewmodel createViewModel() {
        return getViewModel(KnowledgeRelationViewmodel.class);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_exercise;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the fragment release its own state through clear and drops the reference so it is
        // not reused.
        if (exerciseFragment != null) {
            exerciseFragment.clear();
            exerciseFragment = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 is the one used by checkFloatViewPermission. Re-checking here sends the
        // user back to settings for as long as the permission is still denied.
        switch (requestCode) {
            // 悬浮窗权限申请的回复码
            case 100:
                checkFloatViewPermission(this);
                break;
            default:
                break;
        }
    }

    /**
     * 检查悬浮窗权限，如果未允许的话去设置页获取权限
     */
    private static boolean checkFloatViewPermission(final Activity activity) {
        if (!Settings.canDrawOverlays(activity)) {
            Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            // The package URI points the overlay settings screen at this app's own entry.
            myIntent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(myIntent, 100);
            return false;
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // Checked only on ACTION_DOWN, so each gesture can hide the keyboard at most once. The
            // event is always passed on to super, so views still receive the touch.
            if (SoftKeyBoardListener.isShouldHideInput(v, ev)) {
                Util.hideSoftInputFromWindow(this, v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Kept so showRoomBackDialog can tell whether an exit dialog is already on screen.
     */
    private SpecialDialog mStudyRoomExitDialog;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, so it never closes the page directly. It first closes
        // the fragment's study-room dialog if one is showing; otherwise it opens the exit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 控制返回键
            if (exerciseFragment != null && exerciseFragment.isStudyRoomDialogShow()) {
                exerciseFragment.dismissStudyRoomDialog();
            } else {
                showRoomBackDialog();
            }
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    public void showRoomBackDialog() {
        // Prevents stacking a second exit dialog. Otherwise a new dialog is built on every call.
        if (mStudyRoomExitDialog != null && mStudyRoomExitDialog.isShowing()) {
            return;
        }
        SpecialDialog.Builder roomExitBulider = new SpecialDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_study_room_exit, null);
        // tv_sure only dismisses the dialog and keeps the user in the room.
        view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStudyRoomExitDialog.dismiss();
            }
        });
        // ll_cancel is the control that both dismisses the dialog and finishes the activity.
        view.findViewById(R.id.ll_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStudyRoomExitDialog.dismiss();
                finish();
            }
        });
        mStudyRoomExitDialog = roomExitBulider.setView(view)
                .setCancelable(true)
                .create();
        mStudyRoomExitDialog.show();
    }


}
