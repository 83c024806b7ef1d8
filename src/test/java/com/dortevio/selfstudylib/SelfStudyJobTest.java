/*
 * Checks that job reports, job-detail queries and knowledge steps are sent as messages, and that
 * the replies are read back. MessengerPeer.install puts a Recorder under a message name before
 * each call. The recorder's got field is read as the bundle that was sent, and the bundle given to
 * the recorder is what the caller reads as the reply. The replies arrive off the calling path, so
 * each test polls with Host.await, either for its callback result or for the recorded bundle.
 */
package com.dortevio.selfstudylib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.dortevio.noahmessenger.MessengerPeer;
import com.dortevio.selfstudylib.job.BaseSelfJob;
import com.dortevio.selfstudylib.job.JobKnowledgeFinal;
import com.dortevio.selfstudylib.use.SelfStudyJobDetail;
import com.dortevio.start.Host;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.concurrent.atomic.AtomicReference;

/** Job reports, job queries and knowledge steps go to the self-study/foundation app as NoahMessenger messages. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SelfStudyJobTest {

    @Rule
    public Host host = new Host();

    @Test
    public void jobDoneCarriesTheJobAndReadsScore() throws Exception {
        // The reply's score of 10 and flower count of 2 are what getScore, getEarnScore and
        // getEarnFlower must report later.
        Bundle reply = new Bundle();
        reply.putBoolean("pass", true);
        reply.putInt("score", 10);
        reply.putInt("flower", 2);
        MessengerPeer.Recorder selfStudyApp = new MessengerPeer.Recorder(reply);
        MessengerPeer.install("jobDone", selfStudyApp);
        AtomicReference<BaseSelfJob.JobDoneRespData> got = new AtomicReference<>();

        // Only the star and the catalog ids come from the builder. The jobId "zx_M压轴题" and
        // subjectId 2 checked below are filled in by the job class itself.
        JobKnowledgeFinal job = SelfStudyRoom.newJobBuilder().setStar(3).setBookCatalog("b1", "c1", "u1")
                .build(JobKnowledgeFinal.class);
        // The cast selects the two-argument callback, whose second argument is the parsed reply.
        job.send((BaseSelfJob.OnSelfJobDoneCallback2) (isSendSuc, resp) -> got.set(resp));

        assertTrue(Host.await(() -> got.get() != null));
        assertEquals("zx_M压轴题", selfStudyApp.got.getString("jobId"));
        assertEquals(2, selfStudyApp.got.getInt("subjectId"));
        assertEquals(3, selfStudyApp.got.getInt("star"));
        assertTrue(selfStudyApp.got.getBoolean("pass"));
        // The catalog id travels as a top-level key, while the unit id is carried inside the JSON
        // string under "data".
        assertEquals("c1", selfStudyApp.got.getString("catalogId"));
        assertEquals("u1", new JSONObject(selfStudyApp.got.getString("data")).getString("unitId"));
        assertEquals(10, got.get().getScore());
        assertEquals(10, job.getEarnScore());
        assertEquals(2, job.getEarnFlower());
    }

    @Test
    public void jobDetailIsReadAndARefusalGivesNone() {
        Bundle reply = new Bundle();
        reply.putString("jobId", "zx_M压轴题");
        reply.putInt("star", 2);
        reply.putInt("score", 80);
        // The star thresholds are sent as strings; getStarStd must turn them into the int array
        // {60, 80, 95}.
        reply.putStringArray("starStd", new String[]{"60", "80", "95"});
        MessengerPeer.Recorder selfStudyApp = new MessengerPeer.Recorder(reply);
        MessengerPeer.install("getJobDetail", selfStudyApp);
        AtomicReference<SelfStudyJobDetail> got = new AtomicReference<>();

        SelfStudyRoom.getJobDetail("zx_M压轴题", got::set);

        assertTrue(Host.await(() -> got.get() != null));
        assertEquals("zx_M压轴题", selfStudyApp.got.getString("jobId"));
        assertEquals(2, got.get().getStar());
        assertArrayEquals(new int[]{60, 80, 95}, got.get().getStarStd());

        Bundle refusal = new Bundle();
        refusal.putBoolean("isSuc", false);
        // Installing under the same name replaces the first recorder, so the second query gets the
        // refusal.
        MessengerPeer.install("getJobDetail", new MessengerPeer.Recorder(refusal));
        // A flag is needed because a null result cannot by itself show that the callback ran.
        boolean[] answered = new boolean[1];
        // got is preset to a non-null value, so the null checked at the end must come from the
        // callback.
        got.set(new SelfStudyJobDetail());
        SelfStudyRoom.getJobDetail("zx_M压轴题", d -> {
            answered[0] = true;
            got.set(d);
        });
        assertTrue(Host.await(() -> answered[0]));
        assertNull(got.get());
    }

    @Test
    public void knowledgeStepIsSaved() {
        // An empty reply is enough here; only what was sent is checked.
        MessengerPeer.Recorder foundationApp = new MessengerPeer.Recorder(new Bundle());
        MessengerPeer.install("saveKnowledgeStep", foundationApp);

        // The arguments map, in order, to subjectId 2, knowledgeId 1001 and step 3 in the sent
        // bundle.
        LayFoundation.saveKnowledgeStep(2, 1001, 3);

        // This waits until the recorder has received a bundle at all, before its keys are read.
        assertTrue(Host.await(() -> foundationApp.got != null));
        assertEquals(2, foundationApp.got.getInt("subjectId"));
        assertEquals(1001, foundationApp.got.getInt("knowledgeId"));
        assertEquals(3, foundationApp.got.getInt("step"));
    }
}
