package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.baselib.KnowledgeWrap;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.start.Host;
import com.dortevio.start.Start;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The collected points as their rows show them; one is selected and deleted, the rest stay, also when the
 * screen opens again; a point opens its location page.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class KnowledgeCollectActivityTest {

    @Rule
    public MvvmServer stub = new MvvmServer();

    /** The learner's stage and grade live in a process-wide config: back to its defaults for the next test. */
    @After
    public void resetLearner() {
        KnowledgeWrap.setEduStageId("2");
        KnowledgeWrap.setGradeId("1");
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void selectedPointIsDeletedAndAnotherOpensItsLocation() throws Exception {
        KnowledgeWrap.setEduStageId("2");
        KnowledgeCollectActivity activity = Robolectric.buildActivity(KnowledgeCollectActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.knowledge_collect_recyclerview);
        assertTrue(Host.await(() -> list.getAdapter().getItemCount() == 3));
        assertEquals(Arrays.asList("加法交换律", "减法", "加法"), titles(list));

        Thread.sleep(600);
        activity.findViewById(R.id.collect_edit).performClick();
        MvvmServer.row(list, 1).performClick();
        Thread.sleep(600);
        activity.findViewById(R.id.delect).performClick();
        // the confirm dialog reads 取消 and 确定, each a control of its own width
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        TextView cancel = Start.withText(dialog, "取消");
        TextView sure = Start.withText(dialog, "确定");
        assertTrue(cancel.getWidth() > 0 && sure.getWidth() > 0 && sure.getHeight() > 0);
        sure.performClick();
        assertTrue(Host.await(() -> list.getAdapter().getItemCount() == 2));
        assertEquals("2", stub.last("userKnowledgeCollect/delete").query.get("saveIds"));
        assertEquals(Arrays.asList("加法交换律", "加法"), titles(list));

        MvvmServer.row(list, 1).performClick();
        Intent location = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExamLocationActivity.class.getName(), location.getComponent().getClassName());
        assertEquals("1754", location.getStringExtra("knowledgeID"));
        assertEquals(2, location.getIntExtra("locationWhere", 0));
        assertEquals(2, location.getIntExtra("subject_id", 0));

        // opened again, the screen shows the collection as it is kept now
        KnowledgeCollectActivity again = Robolectric.buildActivity(KnowledgeCollectActivity.class).setup().get();
        RecyclerView kept = again.findViewById(R.id.knowledge_collect_recyclerview);
        assertTrue(Host.await(() -> kept.getAdapter().getItemCount() > 0));
        assertEquals(Arrays.asList("加法交换律", "加法"), titles(kept));
    }

    /** The point titles the rows show, in list order. */
    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) MvvmServer.row(list, i).findViewById(R.id.tv_knowledge_title)).getText().toString());
        }
        return out;
    }

    /**
     * A subject filter's row. The list sits in the menu the filter button slides in and out; the host draws no frames,
     * so the slide-out never ends and a second opening closes it: the list is laid out here by hand instead.
     */
    private static View filter(RecyclerView filters, int position) {
        for (int i = 0; i < 2; i++) {
            filters.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            filters.layout(0, 0, 1280, 1600);
            filters.scrollToPosition(position);
        }
        return filters.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void subjectFilterAsksAgainAndAnEmptySubjectShowsTheEmptyView() throws Exception {
        KnowledgeCollectActivity activity = Robolectric.buildActivity(KnowledgeCollectActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.knowledge_collect_recyclerview);
        assertTrue(Host.await(() -> list.getAdapter().getItemCount() == 3));
        assertFalse(stub.last("userKnowledgeCollect/list").query.containsKey("filterSubjectId"));

        // primary filters: all, maths, Chinese, ...; the menu opened by its button, Chinese touched where it shows
        Thread.sleep(600);
        Start.touch(activity.getWindow().getDecorView(), "全部");
        Start.touch(activity.getWindow().getDecorView(), "语文");
        assertTrue(Host.await(() -> list.getVisibility() == View.GONE));
        assertEquals("1", stub.last("userKnowledgeCollect/list").query.get("filterSubjectId"));
        assertEquals(0, list.getAdapter().getItemCount());

        RecyclerView filters = activity.findViewById(R.id.recycler_subject_filter);
        filter(filters, 1).performClick();
        assertTrue(Host.await(() -> list.getAdapter().getItemCount() == 3));
        assertEquals("2", stub.last("userKnowledgeCollect/list").query.get("filterSubjectId"));
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
