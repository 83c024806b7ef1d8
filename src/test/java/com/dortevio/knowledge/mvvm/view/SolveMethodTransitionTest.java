/*
 * Follows a book from SolveMethodTransition through SolveMethodActivity to ExerciseActivity by
 * passing each started intent into the next Robolectric build. The transition finishes itself and
 * hands its extras on. The solve screen looks up the book's lessons, then the first lesson's
 * modules, and lists two of them. Tapping the first module builds an ExerciseParam carrying its
 * question ids, book and module.
 */
package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.Arrays;

/**
 * Another app opens the solve methods of a book; the book's first unit shows its modules and an exercise
 * module opens the exercise runner with its questions.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class SolveMethodTransitionTest {

    @Rule
    public MvvmServer stub = new MvvmServer();

    @Test
    public void bookOpensItsFirstUnitsModulesAndAnExercise() throws Exception {
        SolveMethodTransition transition = Robolectric.buildActivity(SolveMethodTransition.class, new Intent()
                .putExtra("bookname", "数学三年级上册").putExtra("subjectName", "数学").putExtra("from", "sync")).setup().get();
        // It is already finishing once setup returns, having started the solve screen.
        assertTrue(transition.isFinishing());
        Intent next = shadowOf(transition).getNextStartedActivity();
        assertEquals(SolveMethodActivity.class.getName(), next.getComponent().getClassName());

        SolveMethodActivity solve = Robolectric.buildActivity(SolveMethodActivity.class, next).setup().get();
        RecyclerView modules = solve.findViewById(R.id.solve_fragment_recycler);
        // The two lookups below are checked once the adapter holds two modules.
        assertTrue(Host.await(() -> modules.getAdapter().getItemCount() == 2));
        // The lookup chain runs from book 301 to lesson 3011, whose modules are then asked for.
        assertEquals("301", stub.last("bookKnowledgeModule/getLessonIdByBookId").query.get("bookId"));
        assertEquals("3011", stub.last("bookKnowledgeModule/getModuleInfoByLessonId").query.get("lessonId"));
        MvvmServer.row(modules, 1);
        // the unit list on the left shows the first unit's name inside the window
        Start.inWindow(solve.getWindow().getDecorView(), "第一单元");
        assertEquals(2, modules.getChildCount());

        // Wall-clock time passes before the tap, as with the waited taps elsewhere in these tests.
        Thread.sleep(1100);
        MvvmServer.row(modules, 0).findViewById(R.id.ll_item_content).performClick();
        Intent exercise = shadowOf(solve).getNextStartedActivity();
        assertEquals(ExerciseActivity.class.getName(), exercise.getComponent().getClassName());
        // Row 0 is module 30111 of book 301, and its param carries that module's two question ids
        // in order.
        ExerciseParam param = (ExerciseParam) exercise.getSerializableExtra("exerciseParam");
        assertEquals(Arrays.asList("301101", "301102"), param.getQuestionIds());
        assertEquals("301", param.getBookId());
        assertEquals("30111", param.getModuleId());
    }
}
