/*
 * Opens the maths directory screen after setting a different subject first. It checks that the
 * screen switches the shared subject to 2, loads the catalogue for subject 2 and then asks for the
 * learner's state of the top-level point.
 */
package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The maths directory screen loads the catalogue as subject 2 and asks the learner's state of the points
 * at its top level (not of directories).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class KnowledgeMathActivityTest {

    @Rule
    public MvvmServer stub = new MvvmServer();

    @Test
    public void catalogueLoadsAndTopPointsStatesAreAsked() throws Exception {
        // Starting from subject 1 shows that the screen sets the subject itself rather than
        // keeping the earlier one.
        NetworkEnvironment.setSubjectId(1);
        Robolectric.buildActivity(KnowledgeMathActivity.class).setup().get();
        // The state request follows the catalogue, so once it is recorded both calls can be read.
        assertTrue(Host.await(() -> stub.server.called("userknowledge/getUserKnowlegdeState")));
        assertEquals("2", stub.last("knowledgeinfo/getKnowledgeCatalogV2").query.get("subjectId"));
        // Only 1756, the served top-level point, is asked.
        assertEquals("1756", stub.last("userknowledge/getUserKnowlegdeState").query.get("knowledgeIds"));
        assertEquals(2, NetworkEnvironment.getSubjectId());
    }
}
