/*
 * Builds the unit-paper list for a book straight from an intent, waits for three rows, and checks
 * the paper request's type and that named cards fit in a landscape window. It then touches the
 * 开始学习 button in the first and third rows and reads each started intent. The first row starts
 * ExerciseActivity with an ExerciseParam, and the third starts the exam app by action with the
 * paper id and a caller code.
 */
package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.knowledge.mvvm.bean.ExerciseParam;
import com.dortevio.start.Host;
import com.dortevio.start.Start;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.Arrays;

/**
 * A book's unit papers and question groups; a question group opens the exercise runner, a paper opens the
 * exam app with its id.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class ExamPagerLoadMoreActivityTest {

    @Rule
    public MvvmServer stub = new MvvmServer();

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void unitPapersAndGroupsOpenTheirExercises() throws Exception {
        // EXAMTYPE 2 in the intent turns up as type 1 in the paper request, as asserted below.
        ExamPagerLoadMoreActivity activity = Robolectric.buildActivity(ExamPagerLoadMoreActivity.class, new Intent()
                .putExtra("EXAMTYPE", 2).putExtra("book_name", "数学七年级上册")).setup().get();
        RecyclerView list = activity.findViewById(R.id.load_more_recyclerview);
        // The three rows are the two chapters' groups plus one paper, and the request is
        // asynchronous, so the count is awaited.
        assertTrue(Host.await(() -> list.getAdapter().getItemCount() == 3));
        assertEquals("1", stub.last("getPaperByBookId").query.get("type"));
        // the cards of the two chapters' groups and, below them, the paper show whole in the window
        View window = activity.getWindow().getDecorView();
        Start.inWindow(window, "1.2 有理数");
        Start.inWindow(window, "数学七年级上册 测试1");

        Start.touch(window, Start.withText(list.getChildAt(0), "开始学习"));
        // Each call takes the next recorded intent, so the second touch's intent is read
        // separately below.
        Intent group = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExerciseActivity.class.getName(), group.getComponent().getClassName());
        ExerciseParam param = (ExerciseParam) group.getSerializableExtra("exerciseParam");
        // The group row hands on all three of chapter 1.1's question ids in order.
        assertEquals(Arrays.asList("180101", "180201", "180301"), param.getQuestionIds());
        assertEquals("1.1 正数和负数", param.getKnowledgeName());

        Start.touch(window, Start.withText(list.getChildAt(2), "开始学习"));
        Intent paper = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dortevio.midtesting.action.exam", paper.getAction());
        assertEquals("70111", paper.getStringExtra("paperID"));
        // getIntExtra falls back to 0, so a missing caller code fails this check rather than
        // passing.
        assertEquals(26, paper.getIntExtra("from", 0));
    }
}
