package com.dortevio.midtesting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dortevio.knowledge.R;
import com.dortevio.start.Host;
import com.dortevio.start.Start;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.util.Arrays;

import enginedata.EngineData;

/**
 * Asked for the catalogue of a book file (a xueersi book, a primary-school sync book, a .zn sync index named
 * by pathIndex), the screen lists its chapters and lessons; a finger on a chapter or lesson row opens it, a finger
 * on one point's box ticks that point, and 开始 asks for that point alone.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class BookCatalogTest {

    @Rule
    public Host host = new Host();

    @Test
    public void bookCatalogueAsksForTheTouchedPoint() throws Exception {
        Intent fetch = touchAndStart(catalogue(3, EngineData.xueersiBook()), "第二章 整式的加减", "2.1 整式", "多项式");
        assertEquals(Arrays.asList("k212"), fetch.getStringArrayListExtra("knowIdList"));
    }

    @Test
    public void primarySyncBookAsksForTheTouchedPointByItsKnowledgeId() throws Exception {
        // The book names its points; 开始 asks for their questions by the ids the book's knowledge package gives them.
        Intent fetch = touchAndStart(catalogue(2, EngineData.primarySyncBook()), "2 时间的计算", "经过时间");
        assertEquals(GetQuestionsActivity.class.getName(), fetch.getComponent().getClassName());
        assertEquals(Arrays.asList("30121"), fetch.getStringArrayListExtra("knowIdList"));
        assertTrue(fetch.getStringExtra("url").endsWith("subjectid=2&num=1&kpids=30121"));
    }

    @Test
    public void syncIndexCatalogueListsAChaptersLessons() throws Exception {
        // a program may name the index file itself (pathIndex), which opens it as type 1
        Intent request = new Intent().setClassName(host.app, CatelogActivity.class.getName())
                .putExtra("pathIndex", EngineData.syncIndexBook().getPath()).putExtra("subject", "数学");
        Intent fetch = touchAndStart(Robolectric.buildActivity(CatelogActivity.class, request).setup().get(),
                "3.1 从算式到方程", "方程");
        assertEquals(Arrays.asList("k311"), fetch.getStringArrayListExtra("knowIdList"));
    }

    /** The catalogue screen as a program asks for it: the action, intent_param {type, path, subject}. */
    private CatelogActivity catalogue(int type, File book) throws Exception {
        JSONObject param = new JSONObject().put("type", type).put("path", book.getPath()).put("subject", "数学");
        Intent request = new Intent("dortevio.action.diagnosis.xuersi.catalog").setPackage(host.app.getPackageName())
                .putExtra("intent_param", param.toString());
        request.setClassName(host.app, host.app.getPackageManager().resolveActivity(request, 0).activityInfo.name);
        return Robolectric.buildActivity(CatelogActivity.class, request).setup().get();
    }

    /** A finger on each row (a chapter or lesson: it opens), on the last row's box (a point: ticked), then on 开始. */
    private static Intent touchAndStart(CatelogActivity activity, String... rows) {
        View window = activity.getWindow().getDecorView();
        for (int i = 0; i < rows.length; i++) {
            View row = Start.inWindow(window, rows[i]);
            Start.touch(window, i < rows.length - 1 ? row : ((View) row.getParent()).findViewById(R.id.childCheckBox));
        }
        Start.touch(window, activity.findViewById(R.id.catelog_button_starttest));
        Intent fetch = shadowOf(activity).getNextStartedActivity();
        assertNotNull("开始 asks for nothing", fetch);
        return fetch;
    }
}
