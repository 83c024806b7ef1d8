/*
 * Opens the frequency screen for point 1755 through its start method, waits for the mastery text,
 * and checks the analysis request and three shown values. It then walks four rows, each paired
 * with a heading and a value. Native graphics and the fixed landscape size mean the in-window
 * checks rest on real font measurement.
 */
package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.start.Host;
import com.dortevio.start.Start;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** Frequency: a point's exam information: its name, how many learned it, how many hold it, its outline and
 * frequency, each row with its heading, whole in the window. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrequencyInfomationActivityTest {

    @Rule
    public MvvmServer stub = new MvvmServer();

    @Test
    public void pointsAnalysisIsShown() throws Exception {
        FrequencyInfomationActivity activity = MvvmServer.open(FrequencyInfomationActivity.class,
                from -> FrequencyInfomationActivity.start(from, "1755", "减法"));
        TextView grasp = activity.findViewById(R.id.tv_grasp_describe);
        // The text is filled only when the analysis answer arrives, so the test waits until it is
        // not empty.
        assertTrue(Host.await(() -> grasp.getText().length() > 0));
        assertEquals("1755", stub.last("userknowledge/getUserKnowledgeAnalysis").query.get("knowledgeId"));
        // The text is built from the answer: 550 learners and 0 percent mastered, split over two
        // lines.
        assertEquals("有550人学过，\n0%的同学已掌握", grasp.getText().toString());
        assertEquals("理解", ((TextView) activity.findViewById(R.id.tv_examination_describe)).getText().toString());
        assertEquals("未完全掌握", ((TextView) activity.findViewById(R.id.tv_grasp_status_describe)).getText().toString());
        // the name under the header's title, and each row holding its heading and its value
        Start.inWindow(activity.findViewById(R.id.layout), "减法");
        // rows and words are parallel arrays: row i takes words[2i] as its heading and words[2i+1]
        // as its value, so row 1, grasp_linear, pairs 掌握率 with the mastery text.
        int[] rows = {R.id.examination_linear, R.id.grasp_linear, R.id.grasp_status_linear, R.id.imformation_linear};
        // The last pair gives the frequency row the value 1.
        String[] words = {"考查要求", "理解", "掌握率", grasp.getText().toString(), "掌握情况", "未完全掌握", "频繁度", "1"};
        for (int i = 0; i < rows.length; i++) {
            View row = activity.findViewById(rows[i]);
            assertTrue(Start.whole(row));
            Start.inWindow(row, words[2 * i]);
            Start.inWindow(row, words[2 * i + 1]);
        }
    }
}
