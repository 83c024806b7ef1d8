/*
 * Hosts one ExerciseFragment for a practice session and reports each judged result to task
 * records. initData unpacks the Serializable ExerciseParam that start attached and copies its
 * fields into an ExerciseFragmentParam. It then reuses or creates the fragment and registers a
 * callback. When the fragment reports, the callback maps the result to a code and calls taskClock,
 * which reads book, module and chapter names from MMKV and sends a record chosen by the report
 * type. The subject id stored in NetworkEnvironment during initData is read again when records are
 * sent.
 */
package com.dortevio.knowledge.mvvm.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dortevio.clocklib.task.TaskKnowledgeFinal;
import com.dortevio.clocklib.task.TaskKnowledgeWrong;
import com.dortevio.clocklib.task.TaskSolveModel;
import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.exam.util.SoftKeyBoardListener;
import com.dortevio.exam.util.Util;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseMvvmActivity;
import com.dortevio.knowledge.mvvm.bean.ExerciseFragmentParam;
import com.dortevio.knowledge.mvvm.bean.ExerciseParam;
import com.dortevio.knowledge.mvvm.view.fragment.ExerciseFragment;
import com.dortevio.knowledge.mvvm.viewmodel.ExerciseViewModel;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.util.LauncherSyncTaskUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 练习Activity
 */
public class ExerciseActivity extends BaseMvvmActivity<ExerciseViewModel> {

    private String mKnowledgeId;
    private String mKnowledgeName;
    private ExerciseFragment exerciseFragment;
    /**
     * This starts as a detached placeholder so switchFragment has something non-null to hide on
     * the first add. After that it tracks the fragment last added or shown.
     */
    private Fragment currentFragment = new Fragment();
    /**
     * This is the list handed to the fragment. It is filled from questionIds in initData and stays
     * empty when none are passed.
     */
    private ArrayList<String> questionIdsList = new ArrayList<>();
    private ArrayList<String> questionIds;
    private String topicType;
    private String mFrom = "";
    private int topicTypeNew;
    private String mTitle;
    /**
     * Holds the result passed in at launch, in the same 0/1/2 codes the callback produces. A new
     * result equal to it makes isClock false.
     */
    private int testResult = 0;
    private String moduleTopicAndYazhouTopic;

    private String moduleName;

    private String challengeModule;
    private List<String> questionTypeList;
    private List<String> questionTitleList;
    private String recordType;
    private int qType;
  /**
   * 教材id
   */
  private String bookId;
  /**
   * 模块id
   */
  private String moduleId;
  private int subjectId;

  /**
   * These record fields, like bookId and moduleId, are only forwarded to the fragment param and
   * are not read elsewhere here.
   */
  private boolean isHaveAnswerRecord;
  private List<Integer> questionAnswerRecordList;
  private String moduleDescribe;

  private FrameLayout fragment;

  public static void start(Context context, ExerciseParam exerciseParam) {
        Intent intent = new Intent(context, ExerciseActivity.class);
        // The param travels as a Serializable extra under "exerciseParam", the key initData reads.
        intent.putExtra("exerciseParam",exerciseParam);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
      fragment = findViewById(R.id.fragment);
      setHeadGone();
        // initData relies on this extra being present; every field below is copied from it.
        ExerciseParam exerciseParam = (ExerciseParam) getIntent().getSerializableExtra("exerciseParam");
        mKnowledgeId = exerciseParam.getmKnowledgeId();
        mKnowledgeName = exerciseParam.getKnowledgeName();
        topicType = exerciseParam.getTopicType();
        questionIds = exerciseParam.getQuestionIds();
        mFrom = exerciseParam.getmFrom();
        topicTypeNew = exerciseParam.getTopicTypeNew();
        testResult = exerciseParam.getTopicResult();
        subjectId = exerciseParam.getSubjectId();
        moduleTopicAndYazhouTopic = exerciseParam.getModuleTopicAndYazhouTopic();
        challengeModule = exerciseParam.getChallengeModule();
        questionTypeList = exerciseParam.getQuestionTypeList();
        questionTitleList = exerciseParam.getQuestionTitleList();
        recordType = exerciseParam.getRecordType();
        qType = exerciseParam.getqType();
      bookId = exerciseParam.getBookId();
      moduleId = exerciseParam.getModuleId();
      moduleName = exerciseParam.getModuleName();
      isHaveAnswerRecord = exerciseParam.isHaveAnswerRecord();
      questionAnswerRecordList = exerciseParam.getQuestionAnswerRecordList();
      moduleDescribe = exerciseParam.getModuleDescribe();

      // Only a positive id replaces the global subject id, which taskClock reads for every record.
      // Otherwise the previous value stays.
      if (subjectId > 0) {
        NetworkEnvironment.setSubjectId(subjectId);
      }

      KLog.e("huandsfns","------> "+subjectId);
        mTitle = exerciseParam.getTitle();

        // The incoming list is copied into the activity's own list, and only when Utils.isEmpty
        // reports it has content.
        if (!Utils.isEmpty(questionIds)) {
            questionIdsList.clear();
            questionIdsList.addAll(questionIds);
        }
        // A fragment restored after recreation is found by its class-name tag, so a second copy is
        // not added.
        if (exerciseFragment == null) {
            exerciseFragment = (ExerciseFragment) getSupportFragmentManager().findFragmentByTag(ExerciseFragment.class.getName());
        }
        if (exerciseFragment == null) {
            ExerciseFragmentParam exerciseFragmentParam = new ExerciseFragmentParam();
            exerciseFragmentParam.setMenuid(-1);
            exerciseFragmentParam.setmKnowledgeId(mKnowledgeId);
            exerciseFragmentParam.setQuestionIds(questionIdsList);
            // topicType arrives as a string and must parse as an int, or NumberFormatException is
            // thrown here.
            exerciseFragmentParam.setTopicType(Integer.parseInt(topicType));
            exerciseFragmentParam.setSelectQuestion("");
            exerciseFragmentParam.setKnowledgeName(mKnowledgeName);
            exerciseFragmentParam.setmFrom(mFrom);
            exerciseFragmentParam.setFull(true);//isScreen
            exerciseFragmentParam.setTopicTypeNew(topicTypeNew);
            exerciseFragmentParam.setModuleTopicAndYazhouTopic(moduleTopicAndYazhouTopic);
            exerciseFragmentParam.setChallengeModule(challengeModule);
            exerciseFragmentParam.setQuestionTitleList(questionTitleList);
            exerciseFragmentParam.setQuestionTypeList(questionTypeList);
          exerciseFragmentParam.setBookId(bookId);
          exerciseFragmentParam.setModuleId(moduleId);
          exerciseFragmentParam.setSetModuleName(moduleName);
          exerciseFragmentParam.setqType(qType);
            exerciseFragmentParam.setRecordType(recordType);
          exerciseFragmentParam.setQuestionAnswerRecordList(questionAnswerRecordList);
          exerciseFragmentParam.setHaveAnswerRecord(isHaveAnswerRecord);
          exerciseFragmentParam.setModuleDescribe(moduleDescribe);
            exerciseFragmentParam.setTitle(mTitle);

            exerciseFragment = ExerciseFragment.newInstance(exerciseFragmentParam);
        }
            // The callback is set outside the creation branch so that a fragment restored by the
            // manager gets it again. Only this activity instance holds the lambda.
            exerciseFragment.setTaskClockCallBack((type, msg, knowledgeId, knowledgeName) -> {
                boolean isClock = true;
                int topicResult;
                // msg 1 maps to result 2, msg 0 to 0, and any other value to 1. For example, with
                // testResult 2, a new msg 1 gives 2, so isClock is false.
                if (msg == 1) {
                    topicResult = 2;
                } else if (msg == 0) {
                    topicResult = 0;
                } else {
                    topicResult = 1;
                }
                if (testResult == topicResult) {
                    isClock = false;
                }
                taskClock(type,isClock,topicResult,knowledgeId,knowledgeName);
            });

        switchFragment(exerciseFragment).commit();


    }

    private FragmentTransaction switchFragment(Fragment targetFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hides the current fragment and adds the target under its class name, the tag initData
        // looks up; a target that is already added is shown instead. currentFragment is updated
        // before the caller commits the returned transaction.
        if (!targetFragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.fragment, targetFragment, targetFragment.getClass().getName());
        } else {
            transaction.hide(currentFragment);
            transaction.show(targetFragment);
        }
        currentFragment = targetFragment;

        return transaction;
    }

    @Override
    protected ExerciseViewModel createViewModel() {
        return getViewModel(ExerciseViewModel.class);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_exercise;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls the fragment's clear and drops the reference so the destroyed activity no longer
        // points to it.
        if (null != exerciseFragment) {
            exerciseFragment.clear();
            exerciseFragment = null;
        }
    }


    /**
     * 上传任务闹钟数据
     * @param from 任务类型
     * @param isClock 判题结果是否与进入时不同，仅用于日志
     * @param result 判题结果
     */
    private void taskClock(int from, boolean isClock, int result, String id, String name) {
        // In display mode nothing is recorded.
        if (NetworkEnvironment.checkDisplayMode()) {
            return;
        }

        // Ids from the callback win. When either is empty, both fall back to the launch knowledge
        // id and name, and with no launch id the record is skipped.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name)) {
            if (TextUtils.isEmpty(mKnowledgeId)) {
                KLog.e("huangjialin", "--tag--> no knowledgeId or knowledgeName");
                return;
            } else {
                id = mKnowledgeId;
                name = mKnowledgeName;
            }
        }

        KLog.e("huangjialin", "--tag--> " + isClock);
        // When nothing was stored, the names default to empty and the chapter id to -1.
        String bookName = (String) MMKVUtils.get("TASK_CLOCK_BOOK_NAME", "");
        String moduleName = (String) MMKVUtils.get("TASK_CLOCK_MODULE_NAME", "");
        String chapterName = (String) MMKVUtils.get("TASK_CLOCK_CHAPTER_NAME", "");
        Integer chapterId = (Integer) MMKVUtils.get("TASK_CLOCK_CHAPTER_ID", -1);

        String previewBookName = (String) MMKVUtils.get("SYNC_TASK_PREVIEW_BOOK_NAME", "");
        // A non-empty preview book name switches all four values to the preview keys, so the
        // preview set overrides the task-clock set as a whole.
        if (!TextUtils.isEmpty(previewBookName)) {
            bookName = previewBookName;
            moduleName = (String) MMKVUtils.get("SYNC_TASK_PREVIEW_MODULE_NAME", "");
            chapterName = (String) MMKVUtils.get("SYNC_TASK_PREVIEW_CHAPTER_NAME", "");
            String chapterIdPre = (String) MMKVUtils.get("SYNC_TASK_PREVIEW_CHAPTER_ID", "");
            if (TextUtils.isEmpty(chapterIdPre)) {
                chapterIdPre = "0";
            }
            // Integer.decode accepts decimal, 0x or # hex, and leading-zero octal, so "012"
            // becomes 10. An empty stored id becomes 0 first.
            chapterId = Integer.decode(chapterIdPre);
        }

        // Type 1 sends a wrong-question record only when topicTypeNew is 4. Type 2 sends a final
        // record, type 4 sends a solve record only for result 2, and any other type sends nothing.
        if (from == 1 && topicTypeNew == 4) {
            if (chapterId != null) {
                // 模块名称与章节名称相同时，清空章节名称
                if (!TextUtils.isEmpty(moduleName) && !TextUtils.isEmpty(chapterName) && moduleName.equals(chapterName)) {
                    chapterName = "";
                }
                // The pass flag is 1 only for result 2, and 0 for results 0 and 1.
                new TaskKnowledgeWrong(bookName, moduleName, chapterName, String.valueOf(KnowledgeApplication.getApplication().getXueDuan()), id, name, result == 2 ? 1 : 0, chapterId)
                    .setSubject(NetworkEnvironment.getSubjectId())
                    .setEduGrade(KnowledgeApplication.getApplication().getXueDuan())
                    .send();
                if (result == 2) {
                    // A wrong question answered correctly is also uploaded by its knowledge id.
                    LauncherSyncTaskUtil.getInstance().uploadErrorPreview(id);
                }

            }
        } else if (from == 2) {
            if (chapterId != null) {
              new TaskKnowledgeFinal(bookName, moduleName, chapterName, String.valueOf(KnowledgeApplication.getApplication().getXueDuan()), id, name, result == 2 ? 1 : 0, chapterId)
                  .setSubject(NetworkEnvironment.getSubjectId())
                  .setEduGrade(KnowledgeApplication.getApplication().getXueDuan())
                  .send();
            }
        } else if (from == 4) {
            if (result == 2) {
                // Only the book and chapter names go into this record, with a fixed false flag.
                new TaskSolveModel(bookName, chapterName, false)
                    .setSubject(NetworkEnvironment.getSubjectId())
                    .setEduGrade(KnowledgeApplication.getApplication().getXueDuan())
                    .send();
            }
        }
    }

    /**
     * 检查悬浮框权限
     */
    private static boolean checkFloatViewPermission(Activity activity) {
        // Returns true when the permission is already granted. Otherwise it opens this package's
        // overlay settings page with request code 100 and returns false.
        if (!Settings.canDrawOverlays(activity)) {
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent,100);
        } else {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from that page reruns the check, so the page reopens until the permission is
        // granted; resultCode is ignored.
        if (requestCode == 100) {
            checkFloatViewPermission(this);
        }
    }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Only the start of a touch is checked. When the helper decides the touch falls outside the
    // focused input, the keyboard is hidden. The event is then dispatched as usual, so views still
    // receive it.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      View v = getCurrentFocus();
      if (SoftKeyBoardListener.isShouldHideInput(v, ev)) {
        Util.hideSoftInputFromWindow(this, v);
      }
    }
    return super.dispatchTouchEvent(ev);
  }

}
