package com.dortevio.Popo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;

/** The old bubble map shows a bubble for each knowledge node it is given. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PopoTest {

    @Rule
    public Host host = new Host();

    @Test
    public void nodesAreShownAsBubbles() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Popo popo = new Popo(activity, null);
        activity.setContentView(popo);
        ArrayList<NodeData> nodes = new ArrayList<>();
        for (String name : new String[] {"加法", "减法", "乘法"}) {
            NodeData node = new NodeData();
            node.strName = name;
            node.strShowName = name;
            node.mFre = 2;
            nodes.add(node);
        }
        popo.setNodeDataList(nodes);
        ViewGroup nodeLayer = null;
        for (int i = 0; i < popo.getChildCount(); i++) {
            if (popo.getChildAt(i) instanceof NodeLy) {
                nodeLayer = (ViewGroup) popo.getChildAt(i);
            }
        }
        // the bubbles come in one by one, each with its animation
        for (int i = 0; i < 300 && nodeLayer.getChildCount() < 3; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }

        assertEquals(3, nodeLayer.getChildCount());
    }
}
