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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * P2 J20: the exam app opens the diagnosis of a paper; its points are counted by mastery and paged seven a page.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class DiagnoseResultTransitionTest {

    @Rule
    public MvvmServer stub = new MvvmServer();

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void examPaperIsDiagnosedCountedAndPaged() throws Exception {
        DiagnoseResultTransition transition = Robolectric.buildActivity(DiagnoseResultTransition.class, new Intent()
                .putExtra("paper", "p1").putExtra("from", "com.dortevio.exam").putExtra("subjectName", "数学")).setup().get();
        assertTrue(transition.isFinishing());
        Intent next = shadowOf(transition).getNextStartedActivity();
        assertEquals(DiagnoseRecordActivity.class.getName(), next.getComponent().getClassName());

        DiagnoseRecordActivity record = Robolectric.buildActivity(DiagnoseRecordActivity.class, next).setup().get();
        ViewPager pager = record.findViewById(R.id.vpKnowledge);
        assertTrue(MvvmServer.await(() -> pager.getAdapter() != null));
        assertEquals("p1", stub.last("queryDiagnoseResultByPaperId").query.get("paperId"));
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("1 / 2", text(record, R.id.pager_count));
        assertEquals("3", text(record, R.id.tv_red_num));
        assertEquals("3", text(record, R.id.tv_yellow_num));
        assertEquals("3", text(record, R.id.tv_greed_num));
        assertEquals("33", text(record, R.id.grasp_percentage));
        assertEquals(View.VISIBLE, record.findViewById(R.id.diagnose_report).getVisibility());
    }
}
