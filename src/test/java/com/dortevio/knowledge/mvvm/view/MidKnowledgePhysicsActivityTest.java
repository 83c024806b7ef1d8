package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dortevio.baselib.KnowledgeWrap;
import com.dortevio.knowledge.R;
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

/**
 * The physics screen, opened by its action for a senior-school learner, hands on to the offline package
 * browser, which shows the stand-in package's points as bubbles.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class MidKnowledgePhysicsActivityTest {

    @Rule
    public Host host = new Host();

    /** The learner's stage lives in a process-wide config: back to its default for the next test. */
    @After
    public void resetLearner() {
        KnowledgeWrap.setEduStageId("2");
    }

    @Test
    public void seniorLearnerSeesThePackagesBubbles() throws Exception {
        KnowledgeWrap.setEduStageId("4");
        // The fish and bubbles swim for ever, each frame asking the next: frames only as the clock is stepped.
        ShadowChoreographer.setPaused(true);
        Intent intent = new Intent("com.dortevio.knowledge.midphysics").setPackage(host.app.getPackageName());
        intent.setClassName(host.app, host.app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // It finishes in onCreate, so the platform starts it no further.
        Activity entry = Robolectric.buildActivity(MidKnowledgePhysicsActivity.class, intent).create().get();
        Intent old = shadowOf(entry).getNextStartedActivity();
        assertEquals(MidKnowledgePhysicsActivityOld.class.getName(), old.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(MidKnowledgePhysicsActivityOld.class, old).setup().get();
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
        assertEquals(new HashSet<>(Arrays.asList("力", "重力", "质量", "压强", "浮力")), shown);
    }
}
