/*
 * Each test logs in as teacher t1 from a started home screen through home(), then exercises one
 * screen. It taps a view and advances with Start.runUntilFinishing. Where a new activity was
 * started, it builds that activity from the recorded intent with next(). Assertions read laid-out
 * views, so sizes and positions are checked besides text. The helper shown picks the visible view
 * when an id occurs more than once.
 */
package com.dortevio.math.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.math.R;
import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.math.base.BaseApp;
import com.dortevio.math.utils.MVUtils;
import com.dortevio.start.Host;
import com.dortevio.start.Start;
import com.dortevio.start.teacher.TeacherStart;

import org.junit.After;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

/**
 * The teacher's screens after login from the home screen, with the stand-in's data set (teacher t1): home
 * tab (her student's mistake book, her notices), schedule tab, logout from the settings, work tasks and their
 * detail, commission, question bank.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = BaseApp.class, qualifiers = "w1280dp-h800dp-land-mdpi")
public class TeacherScreensTest {

    /**
     * JUnit needs rule fields to be public; each test takes its application and its recording
     * server from this rule.
     */
    @Rule
    public Host host = new Host();

    /** Logging in is kept in MVUtils, a static singleton over this test's preferences: the next test starts logged out. */
    @After
    public void forgetLogin() {
        // Setting the private static field to null by reflection drops the instance this test
        // used.
        ReflectionHelpers.setStaticField(MVUtils.class, "instance", null);
    }

    /** The home screen, logged in as the data set's teacher. */
    private MainActivity home() throws Exception {
        Intent launcher = Start.intent(host.app, MainActivity.class.getName(), "");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity main = controller.get();
        Start.runUntilFinishing(main, 2);
        // Stopping the home screen mirrors it being covered while the login screen runs; restart
        // and resume then let it react to the new login.
        controller.pause().stop();
        // A finishing login activity marks success; if this fails, every test in the class fails
        // here.
        assertTrue(TeacherStart.login(host.app, "t1", "pw").isFinishing());
        controller.restart().resume();
        Start.runUntilFinishing(main, 2);
        return main;
    }

    /** The shown view of this id (the home screen's drawer holds a list of the same id). */
    private static <T extends View> T shown(View view, int id) {
        // isShown is true only when this view and all its ancestors are visible and attached to a
        // window, so hidden copies with the same id are skipped.
        if (view.getId() == id && view.isShown()) {
            return (T) view;
        }
        // Depth-first, pre-order search where the first shown match wins; null means none is
        // shown, and callers that dereference the result then fail.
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
        // Takes the most recent start request off the shadow's queue; if none was made, intent is
        // null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Loads the activity class by the intent's component name, so next works for any screen;
        // setup then runs its lifecycle up to visible with that intent.
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        Start.runUntilFinishing(screen, 2);
        return screen;
    }

    @Test
    public void wrongQuestionsOpenThePickedStudentsMistakeBook() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.iv_wrong_question).performClick();
        Start.runUntilFinishing(main, 2);

        // a teacher picks one of her students first
        Dialog choose = ShadowDialog.getLatestDialog();
        assertTrue(choose.isShowing());
        RecyclerView students = choose.findViewById(R.id.rv_student);
        // Both of her students must be laid out as rows.
        assertEquals(2, students.getChildCount());
        TextView first = students.getChildAt(0).findViewById(R.id.tv_item_name);
        assertEquals("李明（No.21）", first.getText().toString());
        // A positive height shows the row was measured and laid out, not just bound.
        assertTrue(first.getHeight() > 0);
        first.performClick();
        TextView sure = choose.findViewById(R.id.btn_sure);
        assertEquals("确定", sure.getText().toString());
        sure.performClick();

        // the knowledge module opens on the mistake book of the student's mapped account (21 -> 1021)
        Intent next = shadowOf(main).getNextStartedActivity();
        // Compared by class name string, so the test needs no reference to that class.
        assertEquals("com.dortevio.knowledge.mvvm.view.KnowledgeOutTransitionActivity", next.getComponent().getClassName());
        // The default 0 is returned when the extra is absent, so 9 shows it was set.
        assertEquals(9, next.getIntExtra("initiator", 0));
        // getOriginUserId is reached by reflection with setAccessible. Expecting 1021 rather than
        // 21 shows the mapped id was stored.
        Method origin = KnowledgeConfig.class.getDeclaredMethod("getOriginUserId");
        origin.setAccessible(true);
        assertEquals("1021", origin.invoke(KnowledgeConfig.getInstance()));
    }

    @Test
    public void noticePanelListsHerNotices() throws Exception {
        MainActivity main = home();
        View window = main.getWindow().getDecorView();
        Start.touch(window, "通知公告");
        Start.runUntilFinishing(main, 1);
        // the panel slides in as the window draws a frame; it lists her notices one below the other, in the window
        window.draw(new Canvas(Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888)));
        Start.inWindow(window, "寒假课程请在1月5日前确认。");
        Start.inWindow(window, "教研活动");
    }

    @Test
    public void logoutAsksFirstAndSignsHerOut() throws Exception {
        MainActivity main = home();
        // Calls the handler directly with the bottom bar as its view argument.
        main.toSetting(main.findViewById(R.id.bottom_navigation_bar));
        Activity settings = next(main);
        TextView logout = Start.withText(settings.getWindow().getDecorView(), "退出登录");
        logout.performClick();
        Start.runUntilFinishing(settings, 1);

        // 取消 closes the question and keeps her logged in
        TextView cancel = Start.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        // A positive width shows the dialog button was laid out and not merely created.
        assertTrue(cancel.getWidth() > 0);
        cancel.performClick();
        Start.runUntilFinishing(settings, 1);
        // The latest dialog is the question just answered, and its not showing means 取消 closed it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // No logout request has been made yet, so cancelling kept the session.
        assertFalse(host.server.called("prod-api/logout"));

        // The same logout view is clicked again to open a fresh question.
        logout.performClick();
        Start.runUntilFinishing(settings, 1);
        TextView sure = Start.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(sure.getWidth() > 0);
        sure.performClick();
        Start.runUntilFinishing(settings, 3);
        assertTrue(host.server.called("prod-api/logout"));
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        // An empty stored token is what logged out means here.
        assertTrue(MVUtils.getMVUtils(settings).getString("ACCESSTOKEN").isEmpty());
    }

    @Test
    public void scheduleTabListsTheTeachersLessons() throws Exception {
        MainActivity main = home();
        ((RecyclerView) main.findViewById(R.id.bottom_navigation_bar)).getChildAt(1).performClick();
        Start.runUntilFinishing(main, 2);

        // Uses shown rather than findViewById, because findViewById could return the drawer's
        // hidden list with the same id.
        RecyclerView lessons = shown(main.getWindow().getDecorView(), R.id.recyclerview);
        assertTrue(lessons.getChildCount() > 0);
        View first = lessons.getChildAt(0);
        assertTrue(first.getHeight() > 0);
        assertEquals("课程《分数的初步认识》", ((TextView) first.findViewById(R.id.tv_item_class_name)).getText().toString());
        // The schedule screen has three status tabs; 未开始 is the first, as the next test checks.
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.rv_tab)).getChildCount());
    }

    /** A lesson cancelled on the schedule tab goes from its list, and the not-started tab stays picked. */
    @Test
    public void cancelledLessonLeavesTheScheduleOnItsTab() throws Exception {
        MainActivity main = home();
        ((RecyclerView) main.findViewById(R.id.bottom_navigation_bar)).getChildAt(1).performClick();
        Start.runUntilFinishing(main, 2);
        RecyclerView lessons = shown(main.getWindow().getDecorView(), R.id.recyclerview);
        // Cancels the first lesson row, then waits until the empty-state view is shown rather than
        // for a fixed number of rounds.
        lessons.getChildAt(0).findViewById(R.id.tv_item_cancel_lesson).performClick();
        assertTrue(Host.await(() -> shown(main.getWindow().getDecorView(), R.id.tv_no_data) != null));

        RecyclerView tabs = shown(main.getWindow().getDecorView(), R.id.rv_tab);
        TextView notStarted = tabs.getChildAt(0).findViewById(R.id.tv_item_name);
        assertEquals("未开始", notStarted.getText().toString());
        // The picked tab is told apart by its text colour, colorBlue03, so after the reload that
        // follows the cancel it must still be the first tab.
        assertEquals(main.getResources().getColor(R.color.colorBlue03), notStarted.getCurrentTextColor());
    }

    @Test
    public void pendingTaskOpensWithItsStepsAndAnswers() throws Exception {
        MainActivity main = home();
        main.toMyTaskActivity(main.findViewById(R.id.bottom_navigation_bar));
        Activity tasks = next(main);
        RecyclerView list = tasks.findViewById(R.id.recyclerview);
        // isShown checks that the list is actually visible, not just present in the tree.
        assertTrue(list.isShown());
        // the pending task's row: its title beside its state, its type below
        View row = list.getChildAt(0);
        TextView title = row.findViewById(R.id.tv_item_info);
        TextView type = row.findViewById(R.id.tv_process_type);
        assertEquals("李明的调课申请", title.getText().toString());
        assertEquals("待处理", ((TextView) row.findViewById(R.id.tv_item_status_value)).getText().toString());
        assertEquals("调课申请", type.getText().toString());
        int[] titleAt = new int[2];
        int[] typeAt = new int[2];
        title.getLocationInWindow(titleAt);
        type.getLocationInWindow(typeAt);
        // The type's top must be at or below the title's bottom. With the title at y=100 and 30 px
        // high, the type must start at y=130 or lower.
        assertTrue(typeAt[1] >= titleAt[1] + title.getHeight());
        row.performClick();
        Activity detail = next(tasks);

        // Compares the exact class, so any other screen or a subclass fails.
        assertEquals(TaskDetailActivity.class, detail.getClass());
        assertEquals("李明的调课申请", ((TextView) detail.findViewById(R.id.tv_task_title)).getText().toString());
        assertTrue(detail.findViewById(R.id.tv_handle_agree).isShown());
        // Uses the adapter count, not the child count, so rows not yet laid out are counted too.
        assertTrue(((RecyclerView) detail.findViewById(R.id.rv_flow)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void commissionListsHerEndedLessonsByDay() throws Exception {
        MainActivity main = home();
        main.toTeacherCommissionActivity(main.findViewById(R.id.bottom_navigation_bar));
        Activity commission = next(main);

        assertEquals(TeacherCommissionActivity.class, commission.getClass());
        assertEquals("120元", ((TextView) commission.findViewById(R.id.tv_total_fee)).getText().toString());
        RecyclerView days = commission.findViewById(R.id.recyclerview);
        // Two day rows, the first holding the 80元 lesson.
        assertEquals(2, days.getChildCount());
        View day = days.getChildAt(0);
        RecyclerView lessons = day.findViewById(R.id.rv_day_commission);
        assertEquals(1, lessons.getChildCount());
        View lesson = lessons.getChildAt(0);
        assertTrue(lesson.getHeight() > 0);
        // The second day row starts at or below the first one's bottom, so day rows do not
        // overlap.
        assertTrue(days.getChildAt(1).getTop() >= day.getBottom());
        assertEquals("课程《面积单位》", ((TextView) lesson.findViewById(R.id.tv_item_class_name)).getText().toString());
        assertEquals("+ 80元", ((TextView) lesson.findViewById(R.id.tv_item_class_fee)).getText().toString());

        // the month picker lists the last twelve months, one row under the other
        commission.findViewById(R.id.ll_month).performClick();
        Start.runUntilFinishing(commission, 1);
        // The picker is a PopupWindow, read as the latest popup on the application shadow.
        PopupWindow months = shadowOf(host.app).getLatestPopupWindow();
        assertTrue(months.isShowing());
        RecyclerView monthList = months.getContentView().findViewById(R.id.recyclerview);
        // The adapter holds all 12 months while the list lays out only the rows that fit, so the
        // child checks below need only two of them.
        assertEquals(12, monthList.getAdapter().getItemCount());
        assertTrue(monthList.getChildCount() > 1);
        assertTrue(monthList.getChildAt(0).getHeight() > 0);
        assertTrue(monthList.getChildAt(1).getTop() >= monthList.getChildAt(0).getBottom());
    }

    @Test
    public void questionBankAsksForItsLicenceAndShowsItsRefusal() throws Exception {
        MainActivity main = home();
        main.toQuestion(main.findViewById(R.id.bottom_navigation_bar));
        Activity bank = next(main);

        assertEquals(QuestionBankActivity.class, bank.getClass());
        assertTrue(bank.findViewById(R.id.et_question).isShown());
        assertEquals("搜索", ((TextView) bank.findViewById(R.id.btn_search)).getText().toString());
        // The result block is gone before the search and is checked again after the refusal.
        assertEquals(View.GONE, bank.findViewById(R.id.ll_questions).getVisibility());

        // no content token kept: the search first asks the content API's licence with the app's key, which refuses it
        ((TextView) bank.findViewById(R.id.et_question)).setText("1+1");
        bank.findViewById(R.id.btn_search).performClick();
        Start.runUntilFinishing(bank, 3);
        // Finds the first recorded request whose path ends with the licence endpoint; get throws
        // NoSuchElementException if that request was never made.
        String licence = host.server.calls().stream().filter(c -> c.path.endsWith("api-client/login/license"))
                .findFirst().get().body;
        // The body is passed as the failure message, so a mismatch prints it.
        assertTrue(licence, licence.contains("\"clientId\":\"YOUR_APP_KEY\""));
        // The toast shows the refusal text returned for the licence request.
        assertEquals("unknown client", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, bank.findViewById(R.id.ll_questions).getVisibility());
    }
}
