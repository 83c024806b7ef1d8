/*
 * Opens an answer screen for a fixed set of example questions. start packs a chapter name and a
 * comma-separated question id string into the intent, and initData reads them back, titles the
 * header with the chapter name and hosts one ExerciseFragment built from those ids. A fragment
 * already registered under the class-name tag is reused before a new one is made, and
 * switchFragment either adds it or shows it. Each run of initData also checks the
 * draw-over-other-apps permission, and onActivityResult repeats that check.
 */
package com.dortevio.knowledge.mvvm.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseMvvmActivity;
import com.dortevio.knowledge.mvvm.bean.ExerciseFragmentParam;
import com.dortevio.knowledge.mvvm.view.fragment.ExerciseFragment;
import com.dortevio.knowledge.mvvm.viewmodel.ExerciseViewModel;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 例题
 * 知识点详情例题进入答题页面
 */
public class ExampleExerciseActivity extends BaseMvvmActivity<ExerciseViewModel>{
    private String mChapterName;
    private String mJumpKnowQuesIds;
    private ExerciseFragment exerciseFragment;

    /**
     * The extra keys here must match the ones initData reads back. qIds is split on commas there,
     * so it must not be null.
     */
    public static void start(Context context, String chapterName, String qIds) {
        Intent intent = new Intent(context, ExampleExerciseActivity.class);
        intent.putExtra("ChapterName", chapterName);
        intent.putExtra("jump_knowledge_ques_ids", qIds);
        context.startActivity(intent);
    }

    @Override
    protected ExerciseViewModel createViewModel() {
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_example_exercise;
    }

    @Override
    protected void initData() {
        setRlHeadViewBackgroundResource(R.drawable.bg_knowledge_detail_header);
        Intent intent = getIntent();
        mChapterName = intent.getStringExtra("ChapterName");
        mJumpKnowQuesIds = intent.getStringExtra("jump_knowledge_ques_ids");
        // The back action beside the title just finishes this screen.
        setTvLeftTitle(mChapterName,v -> finish());
        // After the activity is recreated, the fragment manager restores the fragment under its
        // class-name tag. Looking it up first stops a second copy from being added.
        if (exerciseFragment == null) {
            exerciseFragment = (ExerciseFragment) getSupportFragmentManager()
                    .findFragmentByTag(ExerciseFragment.class.getName());
        }
        if (exerciseFragment == null) {
            // For example, "q1,q2,q3" becomes [q1, q2, q3]. Wrapping Arrays.asList in a new
            // ArrayList gives the fragment a resizable list.
            String[] qIdArray = mJumpKnowQuesIds.split(",");
            ArrayList<String> questionIds = new ArrayList<>(Arrays.asList(qIdArray));
            ExerciseFragmentParam exerciseFragmentParam = new ExerciseFragmentParam();
            exerciseFragmentParam.setQuestionIds(questionIds);
            // The topic type is fixed at 3 for every launch from this screen, unlike
            // ExerciseActivity, which parses it from its parameters.
            exerciseFragmentParam.setTopicType(3);
            exerciseFragmentParam.setFull(true);
            exerciseFragment = ExerciseFragment.newInstance(exerciseFragmentParam);
        }

        switchFragment(exerciseFragment).commit();

        checkFloatViewPermission(this);

    }

    /**
     * 检查悬浮框权限
     */
    private static void checkFloatViewPermission(Activity activity) {
        // When the overlay permission is missing, this opens the system settings page for this
        // package with request code 100. Nothing happens when the permission is already granted.
        if (!Settings.canDrawOverlays(activity)) {
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent,100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 100 is handled. Returning from the settings page reruns the check, so the
        // page reopens until the permission is granted.
        if (requestCode == 100) {
            checkFloatViewPermission(this);
        }
    }

    /**
     * 切换答题页面，避免切换后重复加载
     * @param targetFragment 目标答题fragment
     */
    private FragmentTransaction switchFragment(Fragment targetFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment not yet in the manager is added under its class name, the same tag initData
        // looks up. One already added is only shown, so its questions are not loaded again. The
        // caller must commit the returned transaction.
        if (!targetFragment.isAdded()) {
            transaction.add(R.id.fragment, targetFragment, targetFragment.getClass().getName());
        } else {
            transaction.show(targetFragment);
        }
        return transaction;
    }
}
