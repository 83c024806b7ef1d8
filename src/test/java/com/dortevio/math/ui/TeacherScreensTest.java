package com.dortevio.math.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.math.R;
import com.dortevio.math.base.BaseApp;
import com.dortevio.start.Host;
import com.dortevio.start.Start;
import com.dortevio.start.teacher.TeacherStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The teacher's screens after login from the home screen (P4 J4 schedule tab, J7 work tasks and their detail, J9
 * question bank), with the stand-in's data set (teacher t1).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = BaseApp.class, qualifiers = "w1280dp-h800dp-land-mdpi")
public class TeacherScreensTest {

    @Rule
    public Host host = new Host();

    /** The home screen, logged in as the data set's teacher. */
    private MainActivity home() throws Exception {
        Intent launcher = Start.intent(host.app, MainActivity.class.getName(), "");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity main = controller.get();
        Start.runUntilFinishing(main, 2);
        controller.pause().stop();
        assertTrue(TeacherStart.login(host.app, "t1", "pw").isFinishing());
        controller.restart().resume();
        Start.runUntilFinishing(main, 2);
        return main;
    }

    /** The shown view of this id (the home screen's drawer holds a list of the same id). */
    private static <T extends View> T shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return (T) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = shown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        Start.runUntilFinishing(screen, 2);
        return screen;
    }

    @Test
    public void scheduleTabListsTheTeachersLessons() throws Exception {
        MainActivity main = home();
        ((RecyclerView) main.findViewById(R.id.bottom_navigation_bar)).getChildAt(1).performClick();
        Start.runUntilFinishing(main, 2);

        RecyclerView lessons = shown(main.getWindow().getDecorView(), R.id.recyclerview);
        assertTrue(lessons.getChildCount() > 0);
        View first = lessons.getChildAt(0);
        assertTrue(first.getHeight() > 0);
        assertEquals("课程《分数的初步认识》", ((TextView) first.findViewById(R.id.tv_item_class_name)).getText().toString());
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.rv_tab)).getChildCount());
    }

    @Test
    public void pendingTaskOpensWithItsStepsAndAnswers() throws Exception {
        MainActivity main = home();
        main.toMyTaskActivity(main.findViewById(R.id.bottom_navigation_bar));
        Activity tasks = next(main);
        RecyclerView list = tasks.findViewById(R.id.recyclerview);
        assertTrue(list.isShown());
        list.getChildAt(0).performClick();
        Activity detail = next(tasks);

        assertEquals(TaskDetailActivity.class, detail.getClass());
        assertEquals("李明的调课申请", ((TextView) detail.findViewById(R.id.tv_task_title)).getText().toString());
        assertTrue(detail.findViewById(R.id.tv_handle_agree).isShown());
        assertTrue(((RecyclerView) detail.findViewById(R.id.rv_flow)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void questionBankOpensOnItsSearch() throws Exception {
        MainActivity main = home();
        main.toQuestion(main.findViewById(R.id.bottom_navigation_bar));
        Activity bank = next(main);

        assertEquals(QuestionBankActivity.class, bank.getClass());
        assertTrue(bank.findViewById(R.id.et_question).isShown());
        assertEquals("搜索", ((TextView) bank.findViewById(R.id.btn_search)).getText().toString());
        assertEquals(View.GONE, bank.findViewById(R.id.ll_questions).getVisibility());
    }
}
