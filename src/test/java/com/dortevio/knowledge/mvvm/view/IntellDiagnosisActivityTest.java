/*
 * Drives the quick-diagnosis screen end to end under Robolectric with a paused main looper. A bare
 * host activity calls the screen's static start, and the caught intent builds the screen. The
 * answer the MvvmServer rule serves fills in the question range and the point count. The same
 * screen is then clicked through to the adaptive test, whose serialized parameters are checked
 * against the start arguments.
 */
package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.knowledge.mvvm.bean.TopicParamBean;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The quick diagnosis of a chapter's points shows the question range the server gives; starting it opens
 * the adaptive test with each point once.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class IntellDiagnosisActivityTest {

    /**
     * Serves and records the screen's network calls; last(path) gives the latest recorded call to
     * that path, and the asserts read its query.
     */
    @Rule
    public MvvmServer stub = new MvvmServer();

    @Test
    public void chapterPointsAreCountedAndTestedOnce() throws Exception {
        // A bare Activity only acts as the caller, so the intent start builds can be caught from
        // its shadow instead of being launched.
        Activity map = Robolectric.buildActivity(Activity.class).setup().get();
        // Point 1754 is passed twice: the query below keeps all three ids, while the test
        // parameters and the point count keep two.
        IntellDiagnosisActivity.start(map, "301", "2", "11", new ArrayList<>(Arrays.asList("1754", "1755", "1754")), "加法", "map");
        Intent request = shadowOf(map).getNextStartedActivity();
        // Building the screen from the caught intent means it reads exactly the extras start
        // packed.
        IntellDiagnosisActivity activity = Robolectric.buildActivity(IntellDiagnosisActivity.class, request).setup().get();
        TextView questions = activity.findViewById(R.id.tv_topic_num);
        // The range arrives only with the network answer, so the test waits for the text to be
        // filled before reading it.
        assertTrue(Host.await(() -> questions.getText().length() > 0));
        assertEquals("1754,1755,1754", stub.last("getKnowledgeExamQuestionNum").query.get("knowledgeIds"));
        assertEquals("6-9道", questions.getText().toString());
        // Two, not three: the repeated 1754 is counted once.
        assertEquals("2个", ((TextView) activity.findViewById(R.id.tv_knowledgeNum)).getText().toString());
        assertEquals("开始诊断", ((TextView) activity.findViewById(R.id.btn_start_exam)).getText().toString());

        activity.findViewById(R.id.btn_start_exam).performClick();
        // The click starts the test from this screen, so this screen's shadow holds the next
        // intent, not the map's.
        Intent test = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), test.getComponent().getClassName());
        TopicParamBean param = (TopicParamBean) test.getSerializableExtra("TopicParamBean");
        // Order of first appearance is kept and the second 1754 is dropped.
        assertEquals(Arrays.asList("1754", "1755"), param.getKnowledgeIdList());
        // The single chapter id given to start becomes a one-item list.
        assertEquals(Arrays.asList("11"), param.getChapterIdList());
        assertEquals("301", param.getBookId());
        assertEquals("IntellDiagnosisActivity", param.getFrom());
        // The screen stays open behind the test it started.
        assertFalse(activity.isFinishing());
    }
}
