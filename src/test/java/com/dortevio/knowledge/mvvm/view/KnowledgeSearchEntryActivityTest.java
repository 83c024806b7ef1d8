/*
 * The test sets the learner's stage to 3 in KnowledgeWrap, opens the subject-search screen and
 * waits for its subject list. It checks that the list request sent that stage, then taps the first
 * subject and inspects the intent that was started.
 */
package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.baselib.KnowledgeWrap;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.start.Host;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The subject grid of a middle-school learner; a subject opens the licensed entry with initiator 6. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class KnowledgeSearchEntryActivityTest {

    @Rule
    public MvvmServer stub = new MvvmServer();

    /** The learner's stage and grade live in a process-wide config: back to its defaults for the next test. */
    @After
    public void resetLearner() {
        // Stage 3 would otherwise stay in the process-wide config for later tests.
        KnowledgeWrap.setEduStageId("2");
        KnowledgeWrap.setGradeId("1");
    }

    @Test
    public void middleSchoolGridOpensTheTappedSubject() throws Exception {
        Application app = stub.app;
        // This must come before the screen is built, because the request sent during setup reads
        // the stage as xueDuanId.
        KnowledgeWrap.setEduStageId("3");
        KnowledgeSearchEntryActivity activity = Robolectric.buildActivity(KnowledgeSearchEntryActivity.class).setup().get();
        RecyclerView low = activity.findViewById(R.id.recycler_view_search_low);
        // Polls until an adapter is attached and holds three subjects; checking getAdapter for
        // null first keeps the poll from throwing before the list is bound.
        assertTrue(Host.await(() -> low.getAdapter() != null && low.getAdapter().getItemCount() == 3));
        assertEquals("3", stub.last("knowledgeinfo/getKnowledgeSearchSubject").query.get("xueDuanId"));
        RecyclerView main = activity.findViewById(R.id.recycler_view_search_main);
        // For this stage the main grid also holds three items and the top view stays gone.
        assertEquals(3, main.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.view_top).getVisibility());

        MvvmServer.row(low, 0).findViewById(R.id.ll_subject_view).performClick();
        Intent entry = shadowOf(activity).getNextStartedActivity();
        assertEquals(KnowledgeOutTransitionActivity.class.getName(), entry.getComponent().getClassName());
        // The extras are read with a default of 0, so a missing initiator or subject_id fails
        // instead of matching.
        assertEquals(6, entry.getIntExtra("initiator", 0));
        assertEquals(8, entry.getIntExtra("subject_id", 0));
    }
}
