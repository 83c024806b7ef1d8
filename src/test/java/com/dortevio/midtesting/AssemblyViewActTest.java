package com.dortevio.midtesting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * P9 J3: the questions fetched for the chosen points open the exercise screen, which gets past its preferences.
 * (Its next stop, AssemblyManage.addExerGroup cutting the track name at "S0", is not reached here.)
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AssemblyViewActTest {

    @Rule
    public Host host = new Host();

    @Test
    public void fetchedQuestionsOpenTheExerciseScreen() throws Exception {
        Intent request = new Intent("com.dortevio.midtesting.action.getquestion")
                .putExtra("url", "http://www.vendor.example/search/nrmp/getquestion?subjectid=2&num=1&kpids=k1|k2")
                .putExtra("subjectId", 2).putExtra("from", 9)
                .putStringArrayListExtra("knowIdList", new ArrayList<>(Arrays.asList("k1", "k2")))
                .putStringArrayListExtra("knowNameList", new ArrayList<>(Arrays.asList("加法", "减法")));
        Activity fetch = Robolectric.buildActivity(GetQuestionsActivity.class, resolved(request)).setup().get();
        Intent exercise = null;
        for (int i = 0; i < 200 && exercise == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            exercise = shadowOf(fetch).getNextStartedActivity();
        }
        assertNotNull(exercise);
        // its exercise preferences (opened world-readable, as the target SDK the code is written for allows)
        Activity screen = Robolectric.buildActivity(AssemblyViewAct.class, resolved(exercise)).setup().get();
        assertFalse(screen.isFinishing());
        // the screen's next step (the search switch's answer) is left queued on this test's looper, not run
        for (int i = 0; i < 200 && !host.server.called("getQuestionControlSearchSwitch"); i++) {
            Thread.sleep(25);
        }
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(25);
        }
        Thread.sleep(200);
    }

    /** The screen the action names in the manifest, as the system resolves it. */
    private Intent resolved(Intent intent) {
        ResolveInfo info = host.app.getPackageManager().resolveActivity(intent, 0);
        return new Intent(intent).setClassName(host.app, info.activityInfo.name);
    }
}
