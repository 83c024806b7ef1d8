package com.dortevio.knowledge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dortevio.baselib.KnowledgeWrap;
import com.dortevio.knowledge.util.PackKnowHelp;
import com.dortevio.noah_popo.Node;
import com.dortevio.noah_popo.NodeLy;
import com.dortevio.start.Host;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** P1 J3 (P7 J15 bubble map): the physics tree, started by its class, shows the stand-in package's first page of points as bubbles. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class KnowledgePhysicsTest {

    @Rule
    public Host host = new Host();

    /**
     * The learner's stage lives in a process-wide config: back to its default for the next test. So does the
     * package helper the screen opened (freed in its finish(), which the test never reaches): a later screen of
     * another stage would free it, and with it the package handle that screen had just taken.
     */
    @After
    public void resetLearner() {
        KnowledgeWrap.setEduStageId("2");
        PackKnowHelp.closePackHelp("物理");
    }

    @Test
    public void bubblesShowThePackagesPoints() throws Exception {
        // A junior-school learner, as the launcher sets him (edu_stage_id 3).
        KnowledgeWrap.setEduStageId("3");
        // The fish and bubbles swim for ever, each frame asking the next: frames only as the clock is stepped.
        ShadowChoreographer.setPaused(true);
        Knowledge activity = Robolectric.buildActivity(Knowledge_Physics.class,
                new Intent().setClassName(host.app, Knowledge_Physics.class.getName())).setup().get();
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < 200 && shown.size() < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            shown.clear();
            ViewGroup popo = activity.findViewById(R.id.popo);
            for (int c = 0; c < popo.getChildCount(); c++) {
                if (popo.getChildAt(c) instanceof NodeLy) {
                    NodeLy nodes = (NodeLy) popo.getChildAt(c);
                    for (int n = 0; n < nodes.getChildCount(); n++) {
                        View node = nodes.getChildAt(n);
                        if (node instanceof Node && node.isShown() && nodes.getHeight() > 0) {
                            shown.add(((Node) node).getShowKnowName());
                        }
                    }
                }
            }
        }
        // The package's six points, five a screen.
        assertEquals(new HashSet<>(Arrays.asList("力", "重力", "质量", "压强", "浮力")), shown);
    }
}
