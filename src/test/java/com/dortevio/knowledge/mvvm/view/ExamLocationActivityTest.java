package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import stubserver.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The exam-point location of a junior-school maths point: the error check draws the point, its nearest
 * prerequisite and the path on from it (the book's order), and asks the point's saved state; its 收藏 puts the point
 * on the collected-points screen, pressed again takes it off; the pre/next location draws the point amid the points
 * before and after it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExamLocationActivityTest {

    @Rule
    public MvvmServer stub = new MvvmServer();

    /** The learner's stage lives in a process-wide config: back to its default for the next test. */
    @After
    public void resetLearner() {
        KnowledgeWrap.setEduStageId("2");
    }

    /** The paths the stand-in server was asked, in order. */
    private List<String> asked() {
        List<String> paths = new ArrayList<>();
        for (StubServer.Call call : stub.server.calls()) {
            paths.add(call.path);
        }
        return paths;
    }

    /** The screen's window once the catalogue's answer has added the point layout (the views the cases look up). */
    private View open(String id, String name, int goWhere) {
        KnowledgeWrap.setEduStageId("3");
        View root = MvvmServer.open(ExamLocationActivity.class, from -> ExamLocationActivity.start(from, id, name, goWhere, 2))
                .getWindow().getDecorView();
        assertTrue("asked " + asked(), Host.awaitOnClock(() -> root.findViewById(R.id.pre_next_layout) != null));
        return root;
    }

    /**
     * Each point's name shows whole in the window, off the picture at its circle's centre (a point is as large as its circle's art);
     * names measured with real fonts (native graphics), as legacy graphics measures each 2-3 px.
     */
    private static void namesBesideCircles(View layout) {
        ViewGroup points = (ViewGroup) layout;
        for (int i = 0; i < points.getChildCount(); i++) {
            View circle = points.getChildAt(i).findViewById(R.id.circleView);
            TextView name = points.getChildAt(i).findViewById(R.id.text);
            if (circle == null || name.getText().length() == 0) {
                continue;
            }
            Rect text = new Rect(), centre = new Rect();
            name.getGlobalVisibleRect(text);
            circle.getGlobalVisibleRect(centre);
            assertTrue(name.getText() + " " + text + " " + centre,
                    Start.whole(name) && !text.contains(centre.centerX(), centre.centerY()));
        }
    }

    @Test
    public void errorCheckDrawsThePrerequisitePath() throws Exception {
        View root = open("1803", "零", ExamLocationActivity.GO_DEFAULT);
        View check = root.findViewById(R.id.pre_next_layout);
        assertTrue(MvvmServer.texts(root).toString(), Host.awaitOnClock(() -> MvvmServer.texts(check).size() == 3));
        assertEquals(Arrays.asList("正数", "负数", "零"), MvvmServer.texts(check));
        namesBesideCircles(check);
        assertTrue(MvvmServer.texts(root).contains("前后置视图"));
        assertTrue(MvvmServer.texts(root.findViewById(R.id.view_top_tab))
                .containsAll(Arrays.asList("查看价值", "查错", "找同类", "前后置定位")));
        assertTrue(Host.awaitOnClock(() -> stub.server.called("userKnowledgeCollect/getMenuByKnowledgeId")));
        assertEquals("1803", stub.last("userKnowledgeCollect/getMenuByKnowledgeId").query.get("knowledgeId"));
    }

    @Test
    public void locationHeaderShowsItsTitle() throws Exception {
        View root = open("1803", "零", ExamLocationActivity.GO_DEFAULT);
        assertTrue(Host.awaitOnClock(() -> root.findViewById(R.id.title_text) != null
                && "考点定位".equals(((TextView) root.findViewById(R.id.title_text)).getText().toString())));
    }

    /** The titles the collected-points screen lists when it opens. */
    private static List<String> collected() throws Exception {
        View list = Robolectric.buildActivity(KnowledgeCollectActivity.class).setup().get()
                .findViewById(R.id.knowledge_collect_recyclerview);
        assertTrue(Host.awaitOnClock(() -> ((RecyclerView) list).getAdapter().getItemCount() > 0));
        return MvvmServer.texts(list);
    }

    @Test
    public void collectedPointIsListedUntilCancelled() throws Exception {
        View root = open("1803", "零", ExamLocationActivity.GO_DEFAULT);
        TextView save = root.findViewById(R.id.tv_save);
        View check = root.findViewById(R.id.pre_next_layout);
        int open = root.getResources().getColor(R.color.know_tab_text_color);
        // the point's saved state answered (its tabs take the answer's colours): a later answer would undo the tap
        boolean shown = Host.awaitOnClock(() -> root.findViewById(R.id.tv_see_value) != null && MvvmServer.texts(check).size() == 3
                && ((TextView) root.findViewById(R.id.tv_see_value)).getCurrentTextColor() == open);
        assertTrue("asked " + asked() + ", check " + MvvmServer.texts(check) + ", screen " + MvvmServer.texts(root), shown);
        save.performClick();
        assertTrue("asked " + asked(), Host.awaitOnClock(() -> "已收藏".equals(save.getText().toString())));
        assertEquals("1", stub.last("userKnowledgeCollect/save").query.get("type"));
        assertTrue(collected().contains("零"));

        save.performClick();
        assertTrue(Host.awaitOnClock(() -> "收藏".equals(save.getText().toString())));
        assertEquals("1803", stub.last("userKnowledgeCollect/cancel").query.get("knowledgeId"));
        assertFalse(collected().contains("零"));
    }

    @Test
    public void preNextLocationShowsThePointsAround() throws Exception {
        View root = open("1802", "负数", ExamLocationActivity.GO_PRE_NEXT_LOCATION);
        View circle = root.findViewById(R.id.pre_next_old_layout);
        assertTrue(MvvmServer.texts(root).toString(), Host.awaitOnClock(() -> MvvmServer.texts(circle).size() == 4));
        List<String> texts = MvvmServer.texts(circle);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("正数", "负数", "零", "有理数")));
        namesBesideCircles(circle);
        assertEquals("1802", stub.last("userknowledge/getUserKnowledgeResRelationV2").query.get("knowledgeId"));
    }
}
