package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.dortevio.baselib.KnowledgeWrap;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * P2 J27: the exam-point location of a junior-school maths point: the error check draws the point, its nearest
 * prerequisite and the path on from it (the book's order), and asks the point's saved state; the pre/next location
 * draws the point amid the points before and after it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ExamLocationActivityTest {

    @Rule
    public MvvmServer stub = new MvvmServer();

    /** Runs the main looper with its clock (the layout draws 100 ms after the catalogue) until the condition holds. */
    private static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    private View open(String id, String name, int goWhere) {
        KnowledgeWrap.setEduStageId("3");
        return MvvmServer.open(ExamLocationActivity.class, from -> ExamLocationActivity.start(from, id, name, goWhere, 2))
                .getWindow().getDecorView();
    }

    @Test
    public void errorCheckDrawsThePrerequisitePath() throws Exception {
        View root = open("1803", "零", ExamLocationActivity.GO_DEFAULT);
        View check = root.findViewById(R.id.pre_next_layout);
        assertTrue(MvvmServer.texts(root).toString(), await(() -> MvvmServer.texts(check).size() == 3));
        assertEquals(Arrays.asList("正数", "负数", "零"), MvvmServer.texts(check));
        assertTrue(MvvmServer.texts(root).contains("前后置视图"));
        assertTrue(MvvmServer.texts(root.findViewById(R.id.view_top_tab))
                .containsAll(Arrays.asList("查看价值", "查错", "找同类", "前后置定位")));
        assertTrue(await(() -> stub.server.called("userKnowledgeCollect/getMenuByKnowledgeId")));
        assertEquals("1803", stub.last("userKnowledgeCollect/getMenuByKnowledgeId").query.get("knowledgeId"));
    }

    @Test
    public void preNextLocationShowsThePointsAround() throws Exception {
        View root = open("1802", "负数", ExamLocationActivity.GO_PRE_NEXT_LOCATION);
        View circle = root.findViewById(R.id.pre_next_old_layout);
        assertTrue(MvvmServer.texts(root).toString(), await(() -> MvvmServer.texts(circle).size() == 4));
        List<String> texts = MvvmServer.texts(circle);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("正数", "负数", "零", "有理数")));
        assertEquals("1802", stub.last("userknowledge/getUserKnowledgeResRelationV2").query.get("knowledgeId"));
    }
}
