package com.dortevio.knowledge.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.dortevio.baselib.KnowledgeWrap;
import com.dortevio.knowledge.KnowledgeDetail;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.domain.MenuInfo;
import com.dortevio.knowledge.ui.search.SearchActivity;
import com.dortevio.knowledge.util.PackKnowHelp;
import com.dortevio.knowledge.vv.tree.Node;
import com.dortevio.knowledge.vv.tree.TreeView;
import com.dortevio.start.Host;
import com.dortevio.ucache.service.CacheService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The developer menu, started by its class, shows its five buttons, each opening its screen (the search
 * with the key 我). The menu is left open: its finish() ends the process. Its screens read the maths package the
 * process holds open for the learner's stage: once a maths point's detail has opened the stand-in senior maths
 * package, the new map lists the package's points and the knowledge map's tree holds them.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class KnowledgeTestMenuTest {

    @Rule
    public Host host = new Host();

    @Test
    public void eachButtonOpensItsScreen() {
        Activity menu = Robolectric.buildActivity(KnowledgeTest.class,
                new Intent().setClassName(host.app, KnowledgeTest.class.getName())).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        String[] words = {"知识点地图", "例题解析", "搜索", "智能练习", "新地图"};
        Class<?>[] screens = {KnowMapActivity.class, ExamActivity.class, SearchActivity.class, PracticeActivity.class,
                Map2Activity.class};
        assertEquals(5, root.getChildCount());
        for (int i = 0; i < 5; i++) {
            Button button = (Button) root.getChildAt(i);
            assertEquals(words[i], button.getText().toString());
            button.performClick();
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(i == 2 ? "我" : null, started.getStringExtra("searchkey"));
        }
    }

    /** The learner's stage and the open packages live in process-wide state: back to none for the next test. */
    @After
    public void resetLearner() {
        KnowledgeWrap.setEduStageId("2");
        PackKnowHelp.closePackHelp("数学");
    }

    @Test
    public void newMapListsTheOpenMathsPackagesPoints() throws Exception {
        openSeniorMathsPackage();

        Activity menu = Robolectric.buildActivity(KnowledgeTest.class,
                new Intent().setClassName(host.app, KnowledgeTest.class.getName())).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(4).performClick();
        Activity map = Robolectric.buildActivity(Map2Activity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        ListView points = map.findViewById(R.id.menu);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < points.getAdapter().getCount(); i++) {
            names.add(((MenuInfo) points.getAdapter().getItem(i)).getName());
        }
        assertEquals(Arrays.asList("集合", "函数", "等差数列"), names);
    }

    @Test
    public void knowledgeMapTreeHoldsTheOpenMathsPackagesPoints() throws Exception {
        openSeniorMathsPackage();
        // the map of a valid, open package gives its tree the package's points
        Activity menu = Robolectric.buildActivity(KnowledgeTest.class,
                new Intent().setClassName(host.app, KnowledgeTest.class.getName())).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(0).performClick();
        Activity map = Robolectric.buildActivity(KnowMapActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        java.lang.reflect.Field treeField = KnowMapActivity.class.getDeclaredField("treeV");
        treeField.setAccessible(true);
        java.lang.reflect.Field top = TreeView.class.getDeclaredField("mtopNodelist");
        top.setAccessible(true);
        List<String> names = new ArrayList<>();
        for (Object node : (List<?>) top.get(treeField.get(map))) {
            names.add(((Node) node).getname());
        }
        assertEquals(Arrays.asList("集合", "函数", "等差数列"), names);
    }

    /** A senior learner opens a maths point's detail, which opens the stand-in senior maths package. */
    private void openSeniorMathsPackage() throws Exception {
        KnowledgeWrap.setEduStageId("4");
        // the detail skips its package lookup within 500 ms of the last screen's (Utils.isFastClick, on the wall clock)
        Thread.sleep(501);
        // the program's own download service, bound as the system binds it
        Intent cache = new Intent("com.dortevio.ucache.service.CacheService").setClassName(host.app, CacheService.class.getName());
        shadowOf(host.app).setComponentNameAndServiceForBindService(cache.getComponent(),
                Robolectric.buildService(CacheService.class, cache).create().get().onBind(cache));
        Intent detail = new Intent("com.dortevio.know.out.action.knowledge.old").putExtra("knowname", "函数")
                .putExtra("subject", "数学");
        detail.setClassName(host.app, host.app.getPackageManager().resolveActivity(detail, 0).activityInfo.name);
        Robolectric.buildActivity(KnowledgeDetail.class, detail).setup();
        for (int i = 0; i < 200 && PackKnowHelp.getInstance("数学", "高中") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertNotNull(PackKnowHelp.getInstance("数学", "高中"));
    }
}
