/*
 * Opens the study-room diagnosis screen through its static start. It checks that the chapter named
 * there is sent to the chapter-state query, and that the answer becomes the shown point count and
 * question range.
 */
package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * Study room: the quick diagnosis of the chapters named by the study room counts the points not yet
 * mastered and the questions it will ask.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class IntellDiagnosisRoomActivityTest {

    @Rule
    public MvvmServer stub = new MvvmServer();

    @Test
    public void roomDiagnosisCountsTheChaptersPoints() throws Exception {
        // The lambda gets the activity to start from; the fourth start argument, the chapter name,
        // is the one the query below carries.
        IntellDiagnosisRoomActivity activity = MvvmServer.open(IntellDiagnosisRoomActivity.class, from -> IntellDiagnosisRoomActivity
                .start(from, "数学三年级上册", "数学三年级上册", "第一单元", "数学", "自习室"));
        TextView points = activity.findViewById(R.id.tv_knowledgeNum);
        // Both counts come from the network answer, so the test waits for the point count before
        // reading either.
        assertTrue(Host.await(() -> points.getText().length() > 0));
        assertEquals("第一单元", stub.last("studyRoom/getChapterKnowStateList").query.get("chapterList"));
        // One point counted, and a range of two to three questions.
        assertEquals("1个", points.getText().toString());
        assertEquals("2-3道", ((TextView) activity.findViewById(R.id.tv_topic_num)).getText().toString());
    }
}
