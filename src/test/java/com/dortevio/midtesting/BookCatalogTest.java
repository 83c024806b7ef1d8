package com.dortevio.midtesting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.start.Host;
import com.dortevio.start.Start;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.Arrays;

import enginedata.EngineData;

/**
 * P9 J1b: asked for the catalogue of a book file (a xueersi book, a .zn sync index), the screen lists its chapters;
 * one lesson of the xueersi book ticked, 开始 asks for that lesson's points only; a primary-school sync book's picked
 * points go on to their questions.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class BookCatalogTest {

    @Rule
    public Host host = new Host();

    @Test
    public void bookCatalogueListsItsChapters() throws Exception {
        JSONObject param = new JSONObject().put("type", 3).put("path", EngineData.xueersiBook().getPath()).put("subject", "数学");
        Intent request = new Intent("dortevio.action.diagnosis.xuersi.catalog").setPackage(host.app.getPackageName())
                .putExtra("intent_param", param.toString());
        ResolveInfo found = host.app.getPackageManager().resolveActivity(request, 0);
        request.setClassName(host.app, found.activityInfo.name);

        CatelogActivity activity = Robolectric.buildActivity(CatelogActivity.class, request).setup().get();

        ExpandableListAdapter list = ((ExpandableListView) activity.findViewById(R.id.catelog_listview)).getExpandableListAdapter();
        assertEquals(2, list.getGroupCount());
        assertEquals("第一章 有理数", ((Tree) list.getGroup(0)).getName());
        assertEquals("第二章 整式的加减", ((Tree) list.getGroup(1)).getName());

        ((View) Start.withText(activity.getWindow().getDecorView(), "1.2 有理数").getParent()).findViewById(R.id.branchCheckBox).performClick();
        activity.findViewById(R.id.catelog_button_starttest).performClick();
        assertEquals(Arrays.asList("有理数"), shadowOf(activity).getNextStartedActivity().getStringArrayListExtra("knowNameList"));
    }

    @Test
    public void primarySyncBookListsItsUnitsAndLessons() throws Exception {
        JSONObject param = new JSONObject().put("type", 2).put("path", EngineData.primarySyncBook().getPath()).put("subject", "数学");
        Intent request = new Intent("dortevio.action.diagnosis.xuersi.catalog").setPackage(host.app.getPackageName())
                .putExtra("intent_param", param.toString());
        request.setClassName(host.app, host.app.getPackageManager().resolveActivity(request, 0).activityInfo.name);

        CatelogActivity activity = Robolectric.buildActivity(CatelogActivity.class, request).setup().get();

        assertEquals("数学三年级上册", ((TextView) activity.findViewById(R.id.catelog_text_bookname)).getText().toString());
        ExpandableListAdapter list = ((ExpandableListView) activity.findViewById(R.id.catelog_listview)).getExpandableListAdapter();
        assertEquals(3, list.getGroupCount());
        Tree unit = (Tree) list.getGroup(0);
        assertEquals("第一单元 时、分、秒", unit.getName());
        assertEquals("2 时间的计算", unit.getBranchList().get(1).getName());
        assertEquals("经过时间", unit.getBranchList().get(1).getLeafList().get(0).getName());
        assertEquals(4, unit.getLeafCount());
        Tree test = (Tree) list.getGroup(2);
        assertEquals("期末测试", test.getName());
        assertEquals("口算加法", test.getBranchList().get(1).getName());

        // The lesson's points picked, 开始 asks for their questions by the ids the book's knowledge package gives them.
        ExpandableListView lessons = activity.findViewById(R.id.catelog_listview);
        lessons.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        ((View) Start.withText(lessons, "2 时间的计算").getParent()).findViewById(R.id.branchCheckBox).performClick();
        activity.findViewById(R.id.catelog_button_starttest).performClick();
        Intent fetch = shadowOf(activity).getNextStartedActivity();
        assertEquals(GetQuestionsActivity.class.getName(), fetch.getComponent().getClassName());
        assertEquals(Arrays.asList("30121", "30112"), fetch.getStringArrayListExtra("knowIdList"));
        assertTrue(fetch.getStringExtra("url").endsWith("subjectid=2&num=1&kpids=30121|30112"));
    }

    @Test
    public void syncIndexCatalogueListsItsChapters() {
        Intent request = new Intent().setClassName(host.app, CatelogActivity.class.getName())
                .putExtra("pathIndex", EngineData.syncIndexBook().getPath()).putExtra("subject", "数学");

        CatelogActivity activity = Robolectric.buildActivity(CatelogActivity.class, request).setup().get();

        ExpandableListAdapter list = ((ExpandableListView) activity.findViewById(R.id.catelog_listview)).getExpandableListAdapter();
        assertEquals(2, list.getGroupCount());
        assertEquals("第四章 几何图形初步", ((Tree) list.getGroup(1)).getName());
    }
}
