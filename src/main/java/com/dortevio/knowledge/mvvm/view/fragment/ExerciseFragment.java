/*
 * Exercise page that leaves all question handling to LearningGuideExerciseFragment and adds one
 * hook: pressing the next button in its finish state also tells the host, set through setCallBack,
 * to switch to the test page. newInstance stores the parameter object in the arguments under
 * exerciseFragmentParam.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.bean.ExerciseFragmentParam;

/**
 * 知识挑战、例题、练习的做题页面（ExerciseActivity、ExampleExerciseActivity、知识点详情、学习引导）。
 * 做题流程与 LearningGuideExerciseFragment 相同；另外在“完成”时通知宿主切换到测试页面。
 */
public class ExerciseFragment extends LearningGuideExerciseFragment {
    //完成按钮Tag，与 LearningGuideExerciseFragment 中的一致
    private static final String TAG_FINISH = "finish";

    private ItransitionTestCallBack mItransitionTestCallBack;// 转换测试页面回调

    public void setCallBack(ItransitionTestCallBack callBack) {
        mItransitionTestCallBack = callBack;
    }

    public interface ItransitionTestCallBack {
        void transitionCallback();
    }

    /**
     * 新的实例
     */
    public static ExerciseFragment newInstance(ExerciseFragmentParam exerciseFragmentParam) {
        ExerciseFragment fragment = new ExerciseFragment();
        Bundle args = new Bundle();
        args.putSerializable("exerciseFragmentParam", exerciseFragmentParam);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // 按钮处于“完成”状态时，做完题后由宿主切换到测试页面
        boolean isFinish = v.getId() == R.id.btn_next && TAG_FINISH.equals(v.getTag());
        // isFinish is read before this call, so it reflects the tag the button had when pressed,
        // whatever the parent then does to the button.
        super.onClick(v);
        // With no callback set, the parent's handling is all that happens.
        if (isFinish && mItransitionTestCallBack != null) {
            mItransitionTestCallBack.transitionCallback();
        }
    }
}
