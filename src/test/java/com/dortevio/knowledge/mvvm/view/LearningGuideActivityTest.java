package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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

import java.util.Arrays;

/** P2 J24: the learning guide of the points sent lists each point of the study path under the chapter's name. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class LearningGuideActivityTest {

    @Rule
    public MvvmServer stub = new MvvmServer();

    @Test
    public void guideListsThePointsOfThePath() throws Exception {
        View root = MvvmServer.open(LearningGuideActivity.class,
                from -> LearningGuideActivity.start(from, "1754,1755", 301, 30101, "第一单元", 1, 0)).getWindow().getDecorView();
        assertTrue(Host.await(() -> MvvmServer.texts(root).contains("减法")));
        assertEquals("1754,1755", stub.last("userknowledge/getUserBookStudyPathKnowledgeInfo").query.get("knowledgeIds"));
        assertTrue(MvvmServer.texts(root).containsAll(Arrays.asList("第一单元", "加法", "学习进度", "做练习")));
        // each point a row of its own height
        assertEquals(2, ((RecyclerView) root.findViewById(R.id.recycler_view_guide)).getChildCount());
    }
}
