/*
 * Launches ExerciseRoomActivity from a plain activity and waits for its exercise text to appear.
 * It then pauses the screen and drains every service start the application recorded, keeping the
 * last one aimed at UpLoadService. That intent must carry the stay-time tag, the fragment's name
 * and a non-negative stay time sent as a string. The service is never run, so only the request is
 * checked.
 */
package com.dortevio.knowledge.service.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.knowledge.mvvm.view.ExerciseRoomActivity;
import com.dortevio.start.Host;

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
 * A lazy page that leaves the screen starts the analytics service with its name and stay time. The service
 * itself builds the page-stay event and drops it (`UpLoadService.java:101-200`, the first commit's body), so it is
 * not checked.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class UpLoadServiceTest {

    @Rule
    public MvvmServer stub = new MvvmServer();

    @Test
    public void pageLeavingTheScreenSendsItsStay() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // start only records the launch on from; the recorded intent is then built into a
        // controller whose setup runs create through resume.
        ExerciseRoomActivity.start(from, "数学三年级上册", "数学三年级上册", "第一单元", "数学", "自习室", 3);
        ActivityController<ExerciseRoomActivity> screen =
                Robolectric.buildActivity(ExerciseRoomActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        Activity room = screen.get();
        // Waiting for the exercise's text ensures the screen's content has loaded before it is
        // paused.
        assertTrue(Host.await(() -> MvvmServer.texts(room.getWindow().getDecorView()).contains("加法 易错题")));
        screen.pause();
        Intent event = null;
        // Each call pops one intent, so the loop empties the queue; keeping the last match passes
        // over any other service the screen starts.
        for (Intent started; (started = shadowOf(room.getApplication()).getNextStartedService()) != null; ) {
            if (started.getComponent() != null && UpLoadService.class.getName().equals(started.getComponent().getClassName())) {
                event = started;
            }
        }
        assertEquals(UpLoadService.FRAGMENT_STAY_TIME, event.getStringExtra(UpLoadService.TAG));
        assertEquals("ExerciseRoomFragment", event.getStringExtra(UpLoadService.FRAGMENT_NAME));
        // parseInt fails the test on a non-numeric value, and only a lower bound is checked
        // because the exact stay depends on timing.
        assertTrue(Integer.parseInt(event.getStringExtra(UpLoadService.STAY_TIME)) >= 0);
    }
}
