/*
 * Installs a MessengerPeer.Recorder under each clock command name, then sends a punch task, an
 * add-tasks call and a my-task-data query through the clock library. Each test checks both the
 * request Bundle the peer recorded and what the library's callback makes of the peer's reply
 * Bundle. The @Before step drops the library's static connection so every send binds the peer that
 * its own test installed. Two further tests show the study-plan dialog on a bare Activity: the
 * calendar button of a joined plan starts the plan calendar by action, and a recreated screen
 * still lists its plans.
 */
package com.dortevio.clocklib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.dortevio.clocklib.task.TaskKnowledgeFinal;
import com.dortevio.noahmessenger.MessengerPeer;
import com.dortevio.noahmessenger.NoahMessenger;
import com.dortevio.start.Host;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Study-plan reports and commands reach the clock app through NoahMessenger and its replies come back.
 * The study-plan dialog's calendar button of a joined plan opens the clock app's calendar of that task.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ClockMessengerTest {

    @Rule
    public Host host = new Host();

    /**
     * The library keeps one connection per app in static state; one an earlier screen bound (with no clock app there)
     * stays connected to nothing: drop it, so these sends bind the peer each test installs.
     */
    @Before
    public void dropClockConnection() {
        NoahMessenger.messenger(ClockInfo.getClockPackageName()).disconnect();
    }

    @Test
    public void punchClockCarriesTaskAndReadsTheReply() throws Exception {
        // The reply the fake clock app sends back: the task id, the first-punch flag and the task
        // as JSON, which the library turns into a ClockMyTaskBean.
        Bundle reply = new Bundle();
        reply.putString("taskId", "mM知识图谱压轴题");
        reply.putBoolean("isFirstPunch", true);
        reply.putString("taskData", "{\"taskId\":\"mM知识图谱压轴题\",\"name\":\"压轴题\",\"rewardPointToGet\":5}");
        // The Recorder keeps the last request it received in got and answers every request with
        // this reply.
        MessengerPeer.Recorder clockApp = new MessengerPeer.Recorder(reply);
        MessengerPeer.install("punch_clock", clockApp);
        AtomicReference<ClockMyTaskBean> got = new AtomicReference<>();
        // A one-element array lets the callback lambda write the flag the test reads afterwards.
        boolean[] first = new boolean[1];

        new TaskKnowledgeFinal("数学八上", "第一章", "1.1", "3", "1001", "勾股定理", 5, 12)
                .setSubject(2).setEduGrade(3)
                .send((taskId, isFirstClock, bean) -> {
                    first[0] = isFirstClock;
                    got.set(bean);
                });

        // The callback runs on the reply's arrival, so waiting for the bean also covers the
        // first-punch flag.
        assertTrue(Host.await(() -> got.get() != null));
        // Request keys carry a leading underscore; _needResult asks the clock app for a reply.
        assertEquals("mM知识图谱压轴题", clockApp.got.getString("_taskId"));
        assertTrue(clockApp.got.getBoolean("_needResult"));
        JSONObject data = new JSONObject(clockApp.got.getString("_data"));
        // The knowledge name and id come from the sixth and fifth constructor arguments.
        assertEquals("勾股定理", data.getString("knowledgeName"));
        assertEquals("1001", data.getString("knowledgeId"));
        assertTrue(first[0]);
        assertEquals("压轴题", got.get().getName());
        assertEquals(5, got.get().getRewardPointToGet());
    }

    @Test
    public void taskWithoutIdForItsSubjectIsNotSent() {
        MessengerPeer.Recorder clockApp = new MessengerPeer.Recorder(new Bundle());
        MessengerPeer.install("punch_clock", clockApp);
        boolean[] answered = new boolean[1];

        new TaskKnowledgeFinal("英语", "u1", "1.1", "3", "1", "k", 1, 1).setSubject(3)
                .send((taskId, isFirstClock, bean) -> answered[0] = true);

        // Host.await returns false when the condition never holds before it gives up, so this
        // checks that neither a reply nor a request happened; the test therefore waits out the
        // whole timeout.
        assertFalse(Host.await(() -> answered[0] || clockApp.got != null));
    }

    @Test
    public void addTasksSendsIdsAndReportsTheClockAnswer() {
        Bundle reply = new Bundle();
        reply.putBoolean("isSuc", true);
        MessengerPeer.Recorder clockApp = new MessengerPeer.Recorder(reply);
        MessengerPeer.install("addTask", clockApp);
        AtomicReference<Boolean> ok = new AtomicReference<>();

        // The ids go out as a string array under _taskIdArr, and the reply's isSuc arrives as
        // isSuccess.
        ClockAddTask.addTasks(new String[]{"E背单词"}, (ids, isSuccess) -> ok.set(isSuccess));

        assertTrue(Host.await(() -> ok.get() != null));
        assertTrue(ok.get());
        assertArrayEquals(new String[]{"E背单词"}, clockApp.got.getStringArray("_taskIdArr"));
    }

    @Test
    public void myTaskDataArrayBecomesTasks() {
        Bundle reply = new Bundle();
        // The data arrives as one JSON array string; the second entry carries only its task id.
        reply.putString("data", "[{\"taskId\":\"E背单词\",\"isJoin\":true,\"status\":2},{\"taskId\":\"M压轴题\"}]");
        MessengerPeer.install("getMyTaskData", new MessengerPeer.Recorder(reply));
        AtomicReference<ClockMyTaskData.MyTaskData[]> got = new AtomicReference<>();

        ClockMyTaskData.getDatas(new String[]{"E背单词", "M压轴题"}, got::set);

        assertTrue(Host.await(() -> got.get() != null));
        assertEquals(2, got.get().length);
        assertTrue(got.get()[0].isJoin());
        assertEquals(2, got.get()[0].getStatus());
        // The entry without further fields still becomes a task and keeps its id.
        assertEquals("M压轴题", got.get()[1].getTaskId());
    }

    @Test
    public void joinedPlansCalendarButtonOpensThePlanAppWithTheTask() {
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        java.util.List<com.dortevio.knowledge.mvvm.bean.StudyPlanBean> plans = new java.util.ArrayList<>();
        plans.add(new com.dortevio.knowledge.mvvm.bean.StudyPlanBean("E背单词", "背单词", "每天二十个", true, true));
        // The first argument of newInstance is fixed at 3 here and in the recreate test.
        com.dortevio.knowledge.view.StudyPlanDialog dialog = com.dortevio.knowledge.view.StudyPlanDialog.newInstance(3, plans);
        // The dialog uses the platform FragmentManager, so it is an android.app dialog fragment.
        dialog.show(activity.getFragmentManager(), "plan");
        // Idling runs the show, so the dialog and its RecyclerView rows exist before they are
        // looked up.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView list = dialog.getDialog().findViewById(com.dortevio.knowledge.R.id.rv_content);
        android.view.View calendar = list.getChildAt(0).findViewById(com.dortevio.knowledge.R.id.btn_calendar);
        assertEquals(android.view.View.VISIBLE, calendar.getVisibility());
        calendar.performClick();

        // The start is read from the application's shadow, and the intent names no component, so
        // it is resolved only by its action.
        android.content.Intent started = org.robolectric.Shadows.shadowOf(host.app).getNextStartedActivity();
        assertEquals("com.dortevio.studyplan.view.calendar.plancalendar", started.getAction());
        assertEquals("E背单词", started.getStringExtra("taskid"));
        assertNull(started.getComponent());
        // Android requires FLAG_ACTIVITY_NEW_TASK for activity starts from a context that is not
        // an activity.
        assertTrue((started.getFlags() & android.content.Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void studyPlanDialogKeepsItsPlansWhenItsScreenIsRecreated() {
        org.robolectric.android.controller.ActivityController<android.app.Activity> screen =
                org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup();
        java.util.List<com.dortevio.knowledge.mvvm.bean.StudyPlanBean> plans = new java.util.ArrayList<>();
        plans.add(new com.dortevio.knowledge.mvvm.bean.StudyPlanBean("E背单词", "背单词", "每天二十个", true, true));
        com.dortevio.knowledge.view.StudyPlanDialog.newInstance(3, plans).show(screen.get().getFragmentManager(), "plan");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        // the screen turned: the platform makes the dialog again from its saved state
        screen.recreate();
        // A second idle lets the rebuilt dialog lay out its list before it is read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        // The tag lookup returns the instance the platform restored, not the one shown before
        // recreation, so the title shows that the plans survived.
        android.app.DialogFragment dialog = (android.app.DialogFragment) screen.get().getFragmentManager().findFragmentByTag("plan");
        androidx.recyclerview.widget.RecyclerView list = dialog.getDialog().findViewById(com.dortevio.knowledge.R.id.rv_content);
        android.widget.TextView title = list.getChildAt(0).findViewById(com.dortevio.knowledge.R.id.tv_title);
        assertEquals("背单词", title.getText().toString());
    }
}
