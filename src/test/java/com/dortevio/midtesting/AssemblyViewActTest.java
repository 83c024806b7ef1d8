/*
 * Drives the question fetch screen with a request resolved through the manifest, waits for it to
 * start the exercise screen, then builds AssemblyViewAct from that started intent and checks the
 * float-service intents it starts when set up and when paused. The Host rule supplies the app and
 * the server that the request's url points at. floatService takes started services off the app's
 * queue in order, so the queue is cleared before the exercise screen is built and the show start
 * is consumed before the dismiss start is looked for.
 */
package com.dortevio.midtesting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The exercise screen opened for one point's questions asks the quick-note app's float window for its
 * screenshot group (the screen and the point's name) while it shows, and dismisses that group when it pauses.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AssemblyViewActTest {

    @Rule
    public Host host = new Host();

    @Test
    public void quickNoteWindowFollowsTheExerciseScreen() throws Exception {
        // The url targets host.server with subjectid=2, num=1 and kpids=k1, and the name 加法 given
        // here is the one that later appears in the group "AssemblyViewAct|加法".
        Intent request = new Intent("com.dortevio.midtesting.action.getquestion")
                .putExtra("url", host.server.baseUrl() + "search/nrmp/getquestion?subjectid=2&num=1&kpids=k1")
                .putExtra("subjectId", 2).putExtra("from", 9)
                .putStringArrayListExtra("knowIdList", new ArrayList<>(Arrays.asList("k1")))
                .putStringArrayListExtra("knowNameList", new ArrayList<>(Arrays.asList("加法")));
        // setup runs create, start and resume, but the exercise is only started once the question
        // reply has been handled, so it is polled for below.
        Activity fetch = Robolectric.buildActivity(GetQuestionsActivity.class, resolved(request)).setup().get();
        Intent exercise = null;
        // Waits up to 200 rounds of 25 ms, about five seconds, idling the main looper each round
        // so that posted reply handling runs.
        for (int i = 0; i < 200 && exercise == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            exercise = shadowOf(fetch).getNextStartedActivity();
        }
        assertNotNull(exercise);
        // Drops service starts made so far so that floatService sees only those made by the
        // exercise screen.
        shadowOf(host.app).clearStartedServices();
        ActivityController<AssemblyViewAct> screen = Robolectric.buildActivity(AssemblyViewAct.class, resolved(exercise)).setup();
        Intent show = floatService();
        assertTrue(show.getBooleanExtra("oper_show_float_window", false));
        assertEquals("AssemblyViewAct|加法", show.getStringExtra("group"));

        screen.pause();
        Intent dismiss = floatService();
        assertTrue(dismiss.getBooleanExtra("oper_dismiss_float_window", false));
        assertEquals("AssemblyViewAct|加法", dismiss.getStringExtra("group"));
        // Waits about five seconds at most for the screen's getQuestionControlSearchSwitch call to
        // reach the server, then gives its reply 200 ms and a looper idle so it is handled within
        // the test.
        for (int i = 0; i < 200 && !host.server.called("getQuestionControlSearchSwitch"); i++) {
            Thread.sleep(25);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next start of the quick-note app's float service. */
    private Intent floatService() {
        // Each getNextStartedService call removes one start, so starts of other services are
        // discarded along the way and a later call won't see them.
        for (Intent next = shadowOf(host.app).getNextStartedService(); next != null; next = shadowOf(host.app).getNextStartedService()) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals("com.dortevio.ssnote.floatwin.FloatService")) {
                return next;
            }
        }
        throw new AssertionError("no float service start");
    }

    /** The screen the action names in the manifest, as the system resolves it. */
    private Intent resolved(Intent intent) {
        // With flags 0 and no matching activity, info is null and the next line fails the test
        // with a NullPointerException.
        ResolveInfo info = host.app.getPackageManager().resolveActivity(intent, 0);
        // The copy keeps the action and extras and only adds the explicit class, which Robolectric
        // needs to build the activity.
        return new Intent(intent).setClassName(host.app, info.activityInfo.name);
    }
}
