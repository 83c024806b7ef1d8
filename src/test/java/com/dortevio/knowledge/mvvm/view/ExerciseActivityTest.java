/*
 * Opens the exercise screens through their static start methods with MvvmServer.open, waits on
 * shown texts and checks the requests sent. The first case passes two question ids and checks the
 * id query, numbered tabs, choice letters, submit button and pager height. The second starts the
 * study room with book, chapter, subject and caller values, and traces the chapter name into the
 * easy-error request and the returned id into the question request.
 */
package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.knowledge.mvvm.bean.ExerciseParam;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The exercise runner shows the questions asked by id from the question host, one numbered tab each,
 * the first question's choices on its page; the study room's exercise finds the chapter's easy-error questions by the
 * book and chapter names and shows the first point's.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class ExerciseActivityTest {

    @Rule
    public MvvmServer stub = new MvvmServer();

    @Test
    public void questionsByIdAreNumberedAndTheFirstIsShown() throws Exception {
        ExerciseParam param = new ExerciseParam();
        param.setQuestionIds(new ArrayList<>(Arrays.asList("175501", "175502")));
        param.setTopicType("1");
        param.setTopicTypeNew(2);
        param.setmKnowledgeId("1755");
        View root = MvvmServer.open(ExerciseActivity.class, from -> ExerciseActivity.start(from, param)).getWindow().getDecorView();
        // Choice B appears only after the first question has loaded, so it marks the end of the
        // wait.
        assertTrue(Host.await(() -> MvvmServer.texts(root).contains("B")));
        // The most recent question request carried only 175501, not both ids passed in.
        assertEquals("175501", stub.last("famouseCource/getQuestionByIdsForAiStudy").query.get("ids"));
        List<String> texts = MvvmServer.texts(root);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("1", "2", "A", "提交")));
        // The question pager must take more than half of the window's height.
        assertTrue(root.findViewById(R.id.viewpager).getHeight() > root.getHeight() / 2);
    }

    @Test
    public void studyRoomExerciseTakesTheChaptersEasyErrorQuestions() throws Exception {
        View root = MvvmServer.open(ExerciseRoomActivity.class, from -> ExerciseRoomActivity.start(from, "数学三年级上册",
                "数学三年级上册", "第一单元", "数学", "自习室", 3)).getWindow().getDecorView();
        // The easy-error heading shows once both requests have been answered.
        assertTrue(Host.await(() -> MvvmServer.texts(root).contains("加法 易错题")));
        // The chapter name given to start reaches the easy-error request unchanged.
        assertEquals("第一单元", stub.last("getSpecialQuestionByLessonIdV2").query.get("chapterName"));
        // 175401 comes from the easy-error answer, not from the caller, so this checks that the
        // question request followed the first request.
        assertEquals("175401", stub.last("famouseCource/getQuestionByIdsForNew").query.get("ids"));
        assertTrue(MvvmServer.texts(root).contains("加法"));
    }
}
