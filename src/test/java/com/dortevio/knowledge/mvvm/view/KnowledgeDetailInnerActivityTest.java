/*
 * Drives the study-path step screen from a knowledgeDetailData extra. In the first test the path
 * has two parts, 0 and 3, so pressing next jumps from learn to part 3 and the test fragment shows;
 * the rule's record of jumpKnowledgePart shows the server was told. The second test moves the
 * paused main looper's clock ten seconds, so the screen's timed part-learnt report runs.
 */
package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.knowledge.mvvm.bean.KnowledgeDetailData;
import com.dortevio.knowledge.mvvm.view.fragment.StudyFragment;
import com.dortevio.knowledge.mvvm.view.fragment.TestPhaseFragment;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/**
 * A study-path step page opens on "learn"; with no "relate" part on the path, "next" tells the server
 * and goes straight to the test step.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class KnowledgeDetailInnerActivityTest {

    @Rule
    public MvvmServer stub = new MvvmServer();

    @Test
    public void learnStepWithoutRelateGoesToTheTest() throws Exception {
        KnowledgeDetailData data = new KnowledgeDetailData();
        data.setmKnowledgeId("1756");
        data.setmKnowledgeName("加法交换律");
        data.setmBookId("301");
        data.setChapterId("11");
        data.setMapId("5");
        // With -1 as the position the screen opens on learn, as the StudyFragment check below
        // confirms.
        data.setSelectPosition(-1);
        // Part 0 is followed directly by part 3, so with no relate part between them the step
        // after learn is 3.
        data.setStudyPathDataList("[{\"knowledgeId\":1756,\"partType\":0},{\"knowledgeId\":1756,\"partType\":3}]");
        KnowledgeDetailInnerActivity activity = Robolectric.buildActivity(KnowledgeDetailInnerActivity.class,
                new Intent().putExtra("knowledgeDetailData", data)).setup().get();
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof StudyFragment));

        // The right title acts as the next button.
        activity.getTvRightTitle().performClick();
        // The request is answered asynchronously, so the test waits for the rule to record it.
        assertTrue(Host.await(() -> stub.server.called("userknowledge/jumpKnowledgePart")));
        assertEquals("3", stub.last("userknowledge/jumpKnowledgePart").query.get("partType"));
        assertEquals("1756", stub.last("userknowledge/jumpKnowledgePart").query.get("knowledgeId"));
        assertEquals("11", stub.last("userknowledge/jumpKnowledgePart").query.get("chapterId"));
        // The fragment must be visible, not only added, to show the step really switched.
        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof TestPhaseFragment && f.isVisible()));
    }

    /** Ten seconds on "learn" mark the part learnt, for the path's chapter. */
    @Test
    public void learntPartIsMarkedInItsChapter() throws Exception {
        KnowledgeDetailData data = new KnowledgeDetailData();
        data.setmKnowledgeId("1756");
        data.setChapterId("11");
        data.setMapId("5");
        data.setSelectPosition(-1);
        // Only the ids the report needs are set; no study path is given.
        Robolectric.buildActivity(KnowledgeDetailInnerActivity.class, new Intent().putExtra("knowledgeDetailData", data)).setup();
        // With the looper paused the clock stands still; this moves it ten seconds so the delayed
        // report runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(Host.await(() -> stub.server.called("userknowledge/updateKnowledgePartState")));
        // Chapter 11 comes from the data's chapter id.
        assertEquals("11", stub.last("userknowledge/updateKnowledgePartState").query.get("chapterId"));
    }
}
