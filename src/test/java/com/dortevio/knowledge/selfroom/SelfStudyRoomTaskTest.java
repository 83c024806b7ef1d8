package com.dortevio.knowledge.selfroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.knowledge.mvvm.view.IntellDiagnosisRoomActivity;
import com.dortevio.knowledge.mvvm.view.TestResultActivity;
import com.dortevio.noahmessenger.MessengerPeer;
import com.dortevio.start.Host;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * P1 J35: the study room's test result asks the self-study app for the personal task's star standard, works out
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
        // the self-study app, installed once the program's own services are bound (it answers every later bind)
        Bundle standard = new Bundle();
        standard.putStringArray("starStd", new String[]{"0", "60", "90"});
        MessengerPeer.Recorder detail = new MessengerPeer.Recorder(standard);
        MessengerPeer.install("getJobDetail", detail);
        Bundle done = new Bundle();
        done.putBoolean("pass", false);
        MessengerPeer.Recorder selfStudyApp = new MessengerPeer.Recorder(done);
        MessengerPeer.install("jobDone", selfStudyApp);

        Activity result = MvvmServer.open(TestResultActivity.class, from -> TestResultActivity.start(from, 301, 30101, "r1", 1, 1,
                3, "1754,1755", "IntellDiagnosisRoomActivity", "自习室"));
        assertTrue(Host.await(() -> detail.got != null));
        assertEquals(SelfStudyRoomTask.JOB_ID_PERSONAL, detail.got.getString("jobId"));
        // the standard's answer comes back after the request is seen: half a second for it to give the star
        long answered = System.currentTimeMillis() + 500;
        Host.await(() -> System.currentTimeMillis() > answered);

        result.onBackPressed();
        assertTrue(Host.await(() -> selfStudyApp.got != null));
        assertEquals(SelfStudyRoomTask.JOB_ID_PERSONAL, selfStudyApp.got.getString("jobId"));
        assertEquals(1, selfStudyApp.got.getInt("star"));
        assertEquals(2, selfStudyApp.got.getInt("subjectId"));
        JSONObject data = new JSONObject(selfStudyApp.got.getString("data"));
        assertEquals(data.toString(), 3, data.getJSONArray("questions").length());
    }
}
