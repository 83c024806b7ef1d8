/*
 * Seeds the name-conversion store with two old math names, then opens OutKnowListActivity through
 * three of its actions. The sync list action converts each old name passed in and lists the
 * results. The synclearning action, given a two-name physics array at a junior stage, lists only
 * the names the package holds. The oxford action, given one name, starts the knowledge detail
 * itself and finishes the list.
 */
package com.dortevio.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.base_lib_knowledge_update.util.KnowledgeDbUtils;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.start.Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * Other apps' old math names are converted to the current ones and listed a row a name; one oxford match
 * opens its knowledge at once.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class OutKnowListActivityTest {

    @Rule
    public Host host = new Host();

    private Application app;

    @Before
    public void setUp() {
        app = host.app;
        // The tab separates an old name from its new names and the semicolon splits several new
        // names, so 比多少 maps to 比较大小 and 多少, and 多少 maps to itself.
        KnowledgeDbUtils.updateKnowledgeInfo(app, 2, 2, "比多少\t比较大小;多少");
        KnowledgeDbUtils.updateKnowledgeInfo(app, 2, 2, "多少\t多少");
    }

    @Test
    public void syncNamesAreConvertedWithoutRepeats() {
        OutKnowListActivity list = Robolectric.buildActivity(OutKnowListActivity.class,
                new Intent("com.dortevio.know.fromsync.out.action.knowledgelist").putExtra("subject_str", "math")
                        .putExtra("stage", 2).putExtra("knowledge_array", new String[]{"比多少", "多少"})).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = list.findViewById(R.id.know_list_view);
        // 比多少 gives 比较大小 and 多少, and 多少 gives 多少 again; the repeated 多少 is dropped, which leaves
        // two rows.
        assertEquals(2, rows.getAdapter().getItemCount());
        // the list shows under its title, a row a name
        assertEquals(View.VISIBLE, list.findViewById(R.id.mainoutknowly).getVisibility());
        assertEquals("其他", ((TextView) list.findViewById(R.id.titletv)).getText().toString());
        java.util.List<String> shown = new java.util.ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Texts are gathered row by row in index order, so the list assertion also fixes the
            // order of the converted names.
            shown.addAll(MvvmServer.texts(MvvmServer.row(rows, i)));
        }
        assertEquals(java.util.Arrays.asList("比较大小", "多少"), shown);
    }

    @Test
    public void passedThroughNamesAreListedOnceEachAsThePackageHasThem() {
        // A junior-school learner, as the launcher sets him (edu_stage_id 3): the physics package is a junior one.
        com.dortevio.baselib.KnowledgeWrap.setEduStageId("3");
        try {
            OutKnowListActivity list = Robolectric.buildActivity(OutKnowListActivity.class,
                    new Intent("com.dortevio.synclearning.action.knowledge").putExtra("subject", "physics")
                            .putExtra("changeKnowledge", "changeKnowledge")
                            .putExtra("knowledge", new String[]{"重力", "杠杆"})).setup().get();
            RecyclerView rows = list.findViewById(R.id.know_list_view);
            // The adapter is not set during setup, so the test waits for it before counting rows.
            assertTrue(Host.await(() -> rows.getAdapter() != null));
            // Of 重力 and 杠杆 only 重力 is listed, so a name the package lacks is dropped, not shown.
            assertEquals(1, rows.getAdapter().getItemCount());
            assertEquals(java.util.Arrays.asList("重力"), MvvmServer.texts(MvvmServer.row(rows, 0)));
        } finally {
            // The stage is a process-wide setting, so it is put back to "2" even when an assertion
            // fails; otherwise later tests would run as junior school.
            com.dortevio.baselib.KnowledgeWrap.setEduStageId("2");
        }
    }

    @Test
    public void singleOxfordMatchOpensItsKnowledge() {
        OutKnowListActivity list = Robolectric.buildActivity(OutKnowListActivity.class,
                new Intent("com.dortevio.oxford.action.knowledge").putExtra("subject_str", "math")
                        .putExtra("stage", 2).putExtra("knowledge", new String[]{"多少"})).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With one name passed, no list is shown: the activity starts the in-action detail at
        // once.
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals("com.dortevio.know.in.action.knowledge", detail.getAction());
        assertEquals("多少", detail.getStringExtra("knowname"));
        // The subject_str "math" reaches the detail as 数学.
        assertEquals("数学", detail.getStringExtra("subject"));
        assertTrue(list.isFinishing());
    }
}
