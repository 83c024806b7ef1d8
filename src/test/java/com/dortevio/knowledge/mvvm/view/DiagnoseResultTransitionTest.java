/*
 * Follows an exam-app intent through DiagnoseResultTransition, which finishes and starts
 * DiagnoseRecordActivity, then builds that record screen from the captured intent and checks the
 * request, counts and pages against the rule server's answer. Under the paused looper, queued work
 * and layout run only when the test idles or awaits, so the test idles before it reads page
 * children. The text helper reads values, and points collects point views recursively.
 */
package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.knowledge.mvvm.bean.KnowledgeDetailData;
import com.dortevio.start.Host;
import com.dortevio.start.Start;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The exam app opens the diagnosis of a paper; its points are counted by mastery and paged seven a page, and a
 * point opens its knowledge detail.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class DiagnoseResultTransitionTest {

    @Rule
    public MvvmServer stub = new MvvmServer();

    /**
     * A missing id makes findViewById return null, and the getText call then throws
     * NullPointerException, so the test fails loudly.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void examPaperIsDiagnosedCountedAndPaged() throws Exception {
        // The paper id, caller and subject go in as extras, and the transition is expected to hand
        // off at once.
        DiagnoseResultTransition transition = Robolectric.buildActivity(DiagnoseResultTransition.class, new Intent()
                .putExtra("paper", "p1").putExtra("from", "com.dortevio.exam").putExtra("subjectName", "数学")).setup().get();
        assertTrue(transition.isFinishing());
        // The shadow records started intents, and this reads the next one; it is null if nothing
        // was started.
        Intent next = shadowOf(transition).getNextStartedActivity();
        assertEquals(DiagnoseRecordActivity.class.getName(), next.getComponent().getClassName());

        // Building from the captured intent carries its extras into the record screen.
        DiagnoseRecordActivity record = Robolectric.buildActivity(DiagnoseRecordActivity.class, next).setup().get();
        ViewPager pager = record.findViewById(R.id.vpKnowledge);
        // The adapter is set only once the diagnosis answer arrives, so the test polls for it.
        assertTrue(Host.await(() -> pager.getAdapter() != null));
        assertEquals("p1", stub.last("queryDiagnoseResultByPaperId").query.get("paperId"));
        // Three points per colour make nine; at seven a page that is 2 pages, and 33 matches 3 of
        // the 9 as a whole percent.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("1 / 2", text(record, R.id.pager_count));
        assertEquals("3", text(record, R.id.tv_red_num));
        assertEquals("3", text(record, R.id.tv_yellow_num));
        assertEquals("3", text(record, R.id.tv_greed_num));
        assertEquals("33", text(record, R.id.grasp_percentage));
        assertEquals(View.VISIBLE, record.findViewById(R.id.diagnose_report).getVisibility());

        // the first page's map shows its seven points, each inside the map and named
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Child 0 is taken to be the first page's view.
        View map = pager.getChildAt(0).findViewById(R.id.point_line);
        android.graphics.Rect area = Start.rect(map);
        int shown = 0;
        for (View point : points(map, new java.util.ArrayList<>())) {
            android.graphics.Rect at = Start.rect(point.findViewById(R.id.point_image));
            // A width above zero shows the point was laid out, and its centre must fall inside the
            // map.
            assertTrue(at.width() > 0 && area.contains(at.centerX(), at.centerY()));
            assertTrue(((TextView) point.findViewById(R.id.tv_point_title)).getText().length() > 0);
            shown++;
        }
        assertEquals(7, shown);

        // the second page shows the other two; a tapped point opens its knowledge detail
        pager.setCurrentItem(1);
        // Idling lets the pager build and lay out the second page before it is searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        java.util.List<View> rest = points(pager.getChildAt(1), new java.util.ArrayList<>());
        assertEquals(2, rest.size());
        // Tapping the second of the two remaining points should start the detail screen with that
        // point's id.
        rest.get(1).performClick();
        Intent detail = shadowOf(record).getNextStartedActivity();
        // The detail screen is started by action string, not class, so the action is compared.
        assertEquals("com.dortevio.knowledge.mvvm.view.knowledgedetailactivity", detail.getAction());
        assertEquals("1009", ((KnowledgeDetailData) detail.getSerializableExtra("knowledgeDetailData")).getmKnowledgeId());
    }

    /**
     * Collects BasePointView instances depth-first and does not descend into them, so views nested
     * inside a point are never counted separately.
     */
    private static java.util.List<View> points(View view, java.util.List<View> out) {
        if (view instanceof com.dortevio.pointline.view.BasePointView) {
            out.add(view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                points(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
