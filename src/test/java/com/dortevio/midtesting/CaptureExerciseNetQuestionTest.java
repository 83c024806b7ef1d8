package com.dortevio.midtesting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import stubserver.StubServer;

/**
 * The capture exercise asks the fixed question host the code names (plain http) for the chosen points, which
 * reaches the stand-in server through the host's proxy, and opens the exercise with the questions it answers.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CaptureExerciseNetQuestionTest {

    @Rule
    public Host host = new Host();

    /** Starts the capture exercise by its action for the points; the exercise it opens once the questions came. */
    private Intent capture(String subject, List<String> ids) {
        Intent intent = new Intent("dortevio.action.diagnosis.knowledge.capture.exercise")
                .putExtra("subject", subject).putExtra("stage", "初中")
                .putStringArrayListExtra("knowIdList", new ArrayList<>(ids))
                .putStringArrayListExtra("knowNameList", new ArrayList<>(ids));
        ResolveInfo screen = host.app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(host.app, screen.activityInfo.name);
        Activity activity = Robolectric.buildActivity(ActivityCaptureExerciseNetQuestion.class, intent).setup().get();
        // while it asks, the screen says so (the network panel is hidden)
        TextView tip = activity.findViewById(R.id.loading_tip);
        assertEquals(activity.getString(R.string.wait_getquestions_net), tip.getText().toString());
        assertTrue(tip.isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.network_setting_container).getVisibility());
        Intent[] exercise = new Intent[1];
        Host.await(() -> (exercise[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return exercise[0];
    }

    @Test
    public void fixedHostQuestionsOpenTheExercise() throws Exception {
        Intent exercise = capture("数学", Arrays.asList("k1", "k2"));
        assertNotNull(exercise);
        assertEquals("com.dortevio.midtesting.action.exercise", exercise.getAction());
        assertEquals(6, exercise.getIntExtra("from", 0));
        assertTrue(exercise.getStringExtra("data"), exercise.getStringExtra("data").contains("k2"));
        StubServer.Call asked = host.server.calls().get(0);
        assertEquals("upad.vendor.example", asked.headers.getFirst("Host"));
        assertTrue(asked.path, asked.path.endsWith("/search/nrmp/getquestion"));
        assertEquals("2", asked.query.get("subjectid"));
        assertEquals("1", asked.query.get("num"));
        assertEquals("k1|k2", asked.query.get("kpids"));
    }

    /** One point asks for two questions; more than five points are cut to five of them, one question each. */
    @Test
    public void questionCountFollowsThePoints() throws Exception {
        assertNotNull(capture("语文", Arrays.asList("k1")));
        assertEquals("2", host.server.calls().get(0).query.get("num"));

        List<String> ids = Arrays.asList("k1", "k2", "k3", "k4", "k5", "k6", "k7");
        assertNotNull(capture("语文", ids));
        StubServer.Call asked = host.server.calls().get(1);
        assertEquals("1", asked.query.get("subjectid"));
        assertEquals("1", asked.query.get("num"));
        List<String> kpids = Arrays.asList(asked.query.get("kpids").split("\\|"));
        assertEquals(5, new HashSet<>(kpids).size());
        assertTrue(ids.containsAll(kpids));
    }
}
