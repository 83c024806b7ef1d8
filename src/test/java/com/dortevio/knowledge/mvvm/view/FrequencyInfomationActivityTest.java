package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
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

import java.time.Duration;

/**
 * P2 J27: a point's exam-point location lays the points related to it out on its tabs; its exam information (frequency):
 * how many learned it, how many hold it, its outline and frequency.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class FrequencyInfomationActivityTest {

    @Rule
    public MvvmServer stub = new MvvmServer();

    @Test
    public void pointsAnalysisIsShown() throws Exception {
        FrequencyInfomationActivity activity = MvvmServer.open(FrequencyInfomationActivity.class,
                from -> FrequencyInfomationActivity.start(from, "1755", "减法"));
        TextView grasp = activity.findViewById(R.id.tv_grasp_describe);
        assertTrue(Host.await(() -> grasp.getText().length() > 0));
        assertEquals("1755", stub.last("userknowledge/getUserKnowledgeAnalysis").query.get("knowledgeId"));
        assertEquals("有550人学过，\n0%的同学已掌握", grasp.getText().toString());
        assertEquals("理解", ((TextView) activity.findViewById(R.id.tv_examination_describe)).getText().toString());
        assertEquals("未完全掌握", ((TextView) activity.findViewById(R.id.tv_grasp_status_describe)).getText().toString());
    }

    @Test
    public void pointsLocationShowsItsRelatedPoints() throws Exception {
        ExamLocationActivity activity = MvvmServer.open(ExamLocationActivity.class,
                from -> ExamLocationActivity.start(from, "1755", "减法", 2, 2));
        View related = activity.findViewById(R.id.error_scroll);
        assertTrue(Host.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return MvvmServer.texts(related).contains("加法");
        }));
        assertEquals("1755", stub.last("userknowledge/getUserKnowledgeResRelationV3").query.get("knowledgeId"));
        assertTrue(MvvmServer.texts(related).contains("减法"));
        assertTrue(MvvmServer.texts(activity.findViewById(R.id.view_top_tab))
                .containsAll(java.util.Arrays.asList("查看价值", "查错", "找同类", "前后置定位")));
    }
}
