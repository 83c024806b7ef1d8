/*
 * Opens StudyShortPathBaseActivity the way another screen does: start() is called on a plain host
 * activity, and the intent it started is fed to Robolectric. The edu stage and subject are set
 * first, for a primary maths path. Both tests wait for the six rows of chapter 11's optimal path.
 * The first test taps the guide and the last point. The second recreates the screen before tapping
 * and checks that the rows still open the point's detail.
 */
package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.baselib.KnowledgeWrap;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.knowledge.mvvm.bean.KnowledgeDetailData;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * A primary maths chapter's optimal path: the learning guide first, then the points snaking three a row
 * (the last row right-aligned and reversed); the guide opens with all points, a point opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class StudyShortPathBaseActivityTest {

    @Rule
    public MvvmServer stub = new MvvmServer();

    @Test
    public void pathSnakesAndOpensGuideAndPoints() throws Exception {
        // Set through static setters, so each test sets them itself before the screen starts.
        KnowledgeWrap.setEduStageId("2");
        NetworkEnvironment.setSubjectId(2);
        Activity map = Robolectric.buildActivity(Activity.class).setup().get();
        // The book 301 and chapter 11 passed here come back as the strings "301" and "11" in the
        // request and the detail data.
        StudyShortPathBaseActivity.start(map, "数学三年级上册", "第一单元", 301, 11, 1);
        StudyShortPathBaseActivity activity = Robolectric.buildActivity(StudyShortPathBaseActivity.class,
                shadowOf(map).getNextStartedActivity()).setup().get();
        RecyclerView path = activity.findViewById(R.id.recycler_view_test);
        // Six rows, three to a line: guide, 1754 and 1755 on the first line, then two fillers and
        // 1756 on the last, which is right-aligned and reversed, so 1756 sits at position 5.
        assertTrue(Host.await(() -> path.getAdapter() != null && path.getAdapter().getItemCount() == 6));
        assertEquals("11", stub.last("getUserBookOptimalPathKnowledgeInfoV2").query.get("chapterId"));
        // guide, 1754, 1755 | filler, filler, 1756
        assertEquals(View.INVISIBLE, MvvmServer.row(path, 3).findViewById(R.id.rl_item).getVisibility());

        // Row 0 is the guide; it opens LearningGuideActivity with every point id of the chapter,
        // comma-joined in path order.
        MvvmServer.row(path, 0).findViewById(R.id.rl_item).performClick();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(LearningGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("1754,1755,1756", guide.getStringExtra(LearningGuideActivity.KEY_KIDS_STR));

        // Row 5 is the last point, 1756, not row 3, which is an invisible filler.
        MvvmServer.row(path, 5).findViewById(R.id.rl_item).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        KnowledgeDetailData data = (KnowledgeDetailData) detail.getSerializableExtra("knowledgeDetailData");
        assertEquals("1756", data.getmKnowledgeId());
        assertEquals("301", data.getmBookId());
        assertEquals("11", data.getChapterId());
    }

    @Test
    public void afterTheScreenTurnsAPointStillOpensItsDetail() throws Exception {
        KnowledgeWrap.setEduStageId("2");
        NetworkEnvironment.setSubjectId(2);
        Activity map = Robolectric.buildActivity(Activity.class).setup().get();
        StudyShortPathBaseActivity.start(map, "数学三年级上册", "第一单元", 301, 11, 1);
        ActivityController<StudyShortPathBaseActivity> controller = Robolectric.buildActivity(StudyShortPathBaseActivity.class,
                shadowOf(map).getNextStartedActivity()).setup();
        // The rows must be loaded before recreate(), so the rebuilt screen is tested with a path
        // it had already shown.
        assertTrue(Host.await(() -> {
            RecyclerView list = controller.get().findViewById(R.id.recycler_view_test);
            return list.getAdapter() != null && list.getAdapter().getItemCount() == 6;
        }));
        StudyShortPathBaseActivity activity = controller.recreate().get();
        RecyclerView path = activity.findViewById(R.id.recycler_view_test);
        // The recreated screen must fill its list again to the same six rows.
        assertTrue(Host.await(() -> path.getAdapter() != null && path.getAdapter().getItemCount() == 6));

        MvvmServer.row(path, 5).findViewById(R.id.rl_item).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        KnowledgeDetailData data = (KnowledgeDetailData) detail.getSerializableExtra("knowledgeDetailData");
        assertEquals("1756", data.getmKnowledgeId());
        assertEquals("11", data.getChapterId());
    }
}
