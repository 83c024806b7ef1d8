/*
 * Runs GetQuestionsTask for ids 12 and 34 and captures its callback, then checks the decoded reply
 * and the endpoint it called. The callback writes into a one-slot array that the polling loop
 * watches. The result only arrives once the main looper is idled, so the loop both sleeps and
 * idles.
 */
package com.dortevio.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dortevio.exam.bean.BeanExercises;
import com.dortevio.start.Host;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import stubserver.StubServer;

/**
 * Questions fetched by id and decoded for the exam screens. The host comes from the exam.txt setting that
 * com.dortevio.Config reads once.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class GetQuestionsTaskTest {

    @Rule
    public Host host = new Host();

    @Test
    public void questionsOfTheAskedIdsArrive() throws Exception {
        StubServer server = host.server;
        // A one-element array lets the anonymous callback store a value that the test method can
        // read. Null means no callback has run yet.
        String[] reply = {null};
        GetQuestionsTask task = new GetQuestionsTask();
        task.setCallBack(new GetQuestionsTask.CallBack() {
            public void onSuccess(String s) {
                reply[0] = s;
            }

            public void onFail() {
                // A failure writes a non-null marker, so polling stops early and the checks below
                // fail instead of waiting out the timeout.
                reply[0] = "fail";
            }
        });
        task.execute(new GetQuestionsTask.GetQuestionsUrl("12,34"));
        // Polls up to 200 times at 50 ms each, about 10 seconds in all. Idling the main looper
        // lets callbacks posted to it run, so the reply can reach the array.
        for (int i = 0; i < 200 && reply[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        BeanExercises questions = new Gson().fromJson(reply[0], BeanExercises.class);
        assertEquals(2, questions.getValue().size());
        // Index 1 holds id 34, so the questions are expected in the order the ids were asked.
        assertEquals(34, questions.getValue().get(1).getId());
        assertEquals("Q34", questions.getValue().get(1).getQuestion());
        assertTrue(server.called("ures/svc/famouseCource/getQuestionByIdsForNew"));
    }
}
