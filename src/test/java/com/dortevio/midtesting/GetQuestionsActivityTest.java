package com.dortevio.midtesting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import stubserver.StubServer;

/** P9 J2: questions for the chosen points are fetched and handed to the exercise screen; the outcome is broadcast. */
@RunWith(RobolectricTestRunner.class)
public class GetQuestionsActivityTest {

    @Test
    public void fetchedQuestionsOpenTheExercise() throws Exception {
        StubServer server = new StubServer().start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent request = new Intent(app, GetQuestionsActivity.class)
                    .putExtra("url", server.baseUrl() + "search/nrmp/getquestion?subjectid=2&num=1&kpids=k1%7Ck2")
                    .putExtra("subjectId", 2).putExtra("from", 9)
                    .putStringArrayListExtra("knowIdList", new ArrayList<>(Arrays.asList("k1", "k2")))
                    .putStringArrayListExtra("knowNameList", new ArrayList<>(Arrays.asList("加法", "减法")));
            GetQuestionsActivity activity = Robolectric.buildActivity(GetQuestionsActivity.class, request).setup().get();
            Intent exercise = null;
            for (int i = 0; i < 200 && exercise == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
                exercise = shadowOf(activity).getNextStartedActivity();
            }
            assertNotNull(exercise);
            assertEquals("com.dortevio.midtesting.action.exercise", exercise.getAction());
            assertEquals(9, exercise.getIntExtra("from", 0));
            assertEquals(Arrays.asList("k1", "k2"), exercise.getStringArrayListExtra("knowIdList"));
            JSONObject paper = new JSONObject(exercise.getStringExtra("data"));
            assertTrue(paper.toString(), paper.toString().contains("k2?"));
            assertTrue(activity.isFinishing());
            Intent outcome = shadowOf(app).getBroadcastIntents().stream()
                    .filter(b -> "com.dortevio.midtesting.getquestion.net".equals(b.getAction())).findFirst().get();
            assertTrue(outcome.getBooleanExtra("result", false));
        } finally {
            server.stop();
        }
    }
}
