/*
 * Tests open the question-fetch screen by resolving its action against the app's manifest, then
 * poll the main looper until that screen either starts the exercise screen or shows a dialog. The
 * Host rule supplies the app and a local server, and the server path passed to open decides which
 * reply the screen gets. On the success path the test checks the forwarded extras, the paper JSON,
 * that the screen finishes and that a broadcast carries result true. On the failure path it checks
 * the dialog texts and that the negative button finishes the screen.
 */
package com.dortevio.midtesting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.start.Host;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Questions for the chosen points are fetched and handed to the exercise screen; the outcome is broadcast. A
 * failed fetch asks in the network dialog, whose cancel closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class GetQuestionsActivityTest {

    /**
     * JUnit applies a rule only from a public field; each test gets its own host.app and
     * host.server from it.
     */
    @Rule
    public Host host = new Host();

    /**
     * Builds the request with subjectId 2, from 9, two ids and two names, resolves it, and pins it
     * to the resolved class so Robolectric builds that exact activity; setup() runs it through
     * create, start and resume.
     */
    private Activity open(String path) throws Exception {
        Intent request = new Intent("com.dortevio.midtesting.action.getquestion").setPackage(host.app.getPackageName())
                .putExtra("url", host.server.baseUrl() + path)
                .putExtra("subjectId", 2).putExtra("from", 9)
                .putStringArrayListExtra("knowIdList", new ArrayList<>(Arrays.asList("k1", "k2")))
                .putStringArrayListExtra("knowNameList", new ArrayList<>(Arrays.asList("加法", "减法")));
        // Flags 0 ask for the best match; if the manifest declares none, found is null and the
        // next line throws.
        ResolveInfo found = host.app.getPackageManager().resolveActivity(request, 0);
        request.setClassName(host.app, found.activityInfo.name);
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        return Robolectric.buildActivity(Class.forName(found.activityInfo.name).asSubclass(Activity.class), request)
                .setup().get();
    }

    @Test
    public void fetchedQuestionsOpenTheExercise() throws Exception {
        // %7C is the URL encoding of '|', so the server sees kpids=k1|k2.
        Activity activity = open("search/nrmp/getquestion?subjectid=2&num=1&kpids=k1%7Ck2");
        Intent exercise = null;
        // The fetch completes off the main thread, so each pass sleeps and then runs posted
        // main-thread work; after 200 × 25 ms = 5 s, exercise stays null and the assertion below
        // fails.
        for (int i = 0; i < 200 && exercise == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            exercise = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(exercise);
        assertEquals("com.dortevio.midtesting.action.exercise", exercise.getAction());
        // Both values are the ones open put into the request, so they must pass through unchanged.
        assertEquals(9, exercise.getIntExtra("from", 0));
        assertEquals(Arrays.asList("k1", "k2"), exercise.getStringArrayListExtra("knowIdList"));
        JSONObject paper = new JSONObject(exercise.getStringExtra("data"));
        // The paper text is also the failure message, so a mismatch prints what actually arrived.
        assertTrue(paper.toString(), paper.toString().contains("k2?"));
        assertTrue(activity.isFinishing());
        // Picks the first broadcast with this action among everything the app sent; get() throws
        // if none was sent.
        Intent outcome = shadowOf(host.app).getBroadcastIntents().stream()
                .filter(b -> "com.dortevio.midtesting.getquestion.net".equals(b.getAction())).findFirst().get();
        // The default is false, so a missing extra fails just like a false result.
        assertTrue(outcome.getBooleanExtra("result", false));
    }

    @Test
    public void failedFetchAsksInTheNetworkDialog() throws Exception {
        Activity activity = open("search/nrmp/noquestionshere");
        Dialog dialog = null;
        // Same 5 s polling; getLatestDialog returns null until some dialog has been shown.
        for (int i = 0; i < 200 && dialog == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.noah_alert_title)).getText().toString());
        assertEquals(activity.getString(R.string.net_mistake),
                ((TextView) dialog.findViewById(R.id.noah_alert_msg)).getText().toString());
        assertEquals("网络设置", ((TextView) dialog.findViewById(R.id.noah_alert_pos_bt)).getText().toString());

        // Idling after the click runs any work the button posted before isFinishing is read.
        dialog.findViewById(R.id.noah_alert_neg_bt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
