package com.dortevio.knowledge.selfroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.knowledge.mvvm.view.IntellDiagnosisRoomActivity;
import com.dortevio.knowledge.mvvm.view.TestResultActivity;
import com.dortevio.knowledge.mvvm.view.TopicActivity;
import com.dortevio.knowledge.mvvm.view.TopicActivityTest;
import com.dortevio.noahmessenger.MessengerPeer;
import com.dortevio.start.Host;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The study room's test result asks the self-study app for the personal task's star standard, works out
 * the star that the points' mastery reaches on it (the first of three here), and on leaving sends the task done
 * with that star and the test's questions (the self-study app played by MessengerPeer).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class SelfStudyRoomTaskTest {

    @Rule
    public MvvmServer stub = new MvvmServer();

    @Test
    public void roomTestSendsItsTaskWithItsStar() throws Exception {
        IntellDiagnosisRoomActivity room = MvvmServer.open(IntellDiagnosisRoomActivity.class, from -> IntellDiagnosisRoomActivity
                .start(from, "数学三年级上册", "数学三年级上册", "第一单元", "数学", "自习室"));
        assertTrue(Host.await(() -> ((TextView) room.findViewById(R.id.tv_knowledgeNum)).getText().length() > 0));
        Bundle standard = new Bundle();
        standard.putStringArray("starStd", new String[]{"0", "60", "90"});
        MessengerPeer.Recorder detail = new MessengerPeer.Recorder(standard);
        Bundle done = new Bundle();
        done.putBoolean("pass", false);
        MessengerPeer.Recorder selfStudyApp = new MessengerPeer.Recorder(done);
        // the room's test taken on its screen: the chapter's point not mastered (1755), two questions, each answered A;
        // the last answer's reply ends it (the button stays off) and opens its result a second later
        room.findViewById(R.id.btn_start_exam).performClick();
        ActivityController<TopicActivity> test = Robolectric.buildActivity(TopicActivity.class,
                shadowOf(room).getNextStartedActivity()).setup();
        Activity result;
        try {
            View next = test.get().findViewById(R.id.next_topic);
            for (int i = 1; i <= 2; i++) {
                RecyclerView strip = test.get().findViewById(R.id.topic_num_recyclerview_know);
                int number = i;
                assertTrue(Host.await(() -> strip.getAdapter().getItemCount() == number && next.getVisibility() == View.VISIBLE));
                TopicActivityTest.answer(test.get(), 0);
            }
            assertTrue(Host.await(() -> !next.isEnabled()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // the self-study app, installed once the program's own services are bound (it answers every later bind)
            MessengerPeer.install("getJobDetail", detail);
            MessengerPeer.install("jobDone", selfStudyApp);
            result = Robolectric.buildActivity(TestResultActivity.class, shadowOf(test.get()).getNextStartedActivity()).setup().get();
        } finally {
            test.pause().stop().destroy();
        }
        assertTrue(Host.await(() -> detail.got != null));
        assertEquals(SelfStudyRoomTask.JOB_ID_PERSONAL, detail.got.getString("jobId"));
        // the standard's answer comes back after the request is seen: its star given (TestResultActivity.mStar) once handled
        java.lang.reflect.Field star = TestResultActivity.class.getDeclaredField("mStar");
        star.setAccessible(true);
        Host.await(() -> {
            try {
                return star.getInt(result) != 0;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });

        result.onBackPressed();
        assertTrue(Host.await(() -> selfStudyApp.got != null));
        assertEquals(SelfStudyRoomTask.JOB_ID_PERSONAL, selfStudyApp.got.getString("jobId"));
        assertEquals(1, selfStudyApp.got.getInt("star"));
        assertEquals(2, selfStudyApp.got.getInt("subjectId"));
        JSONObject data = new JSONObject(selfStudyApp.got.getString("data"));
        assertEquals(data.toString(), 2, data.getJSONArray("questions").length());
    }
}
