/*
 * Robolectric tests of the bubble map. The first gives Popo three NodeData entries, finds its
 * NodeLy child and runs main-looper tasks one at a time until that layer holds three bubbles. The
 * second draws an ocean-style Node into a bitmap and reads the colour near its corner three times:
 * as built, while selected and after deselection.
 */
package com.dortevio.Popo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.ViewGroup;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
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
        // Stays null when Popo has no NodeLy child, and the loop below then throws a
        // NullPointerException; with several NodeLy children the last one is kept.
        ViewGroup nodeLayer = null;
        for (int i = 0; i < popo.getChildCount(); i++) {
            if (popo.getChildAt(i) instanceof NodeLy) {
                nodeLayer = (ViewGroup) popo.getChildAt(i);
            }
        }
        // the bubbles come in one by one, each with its animation
        for (int i = 0; i < 300 && nodeLayer.getChildCount() < 3; i++) {
            // One task at a time, so the count is checked after each; the cap of 300 tasks ends
            // the loop if the bubbles never reach three.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }

        assertEquals(3, nodeLayer.getChildCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void deselectedOceanBubbleShowsItsOceanBackgroundAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Node node = new Node(activity, 0);
        node.setShowName("加法");
        node.setName("加法");
        node.setMasterRate(2);
        node.setFre(2);
        node.setNodeStyle(Node.PopoStyle.OCEANSTYLE);
        // Called after every setter above, so the drawable is built for size 2 and the ocean
        // style.
        node.initNodeDrawable();
        int ocean = corner(node);
        // the shared package's ocean background of the size-2 bubble, blue in its stand-in
        assertEquals(0xFF1976D2, ocean);

        // Selection shows red; deselection must bring back the exact colour read first, not some
        // default.
        node.setPopoBackgroundSelected(true);
        assertEquals(0xFFFF0000, corner(node));
        node.setPopoBackgroundSelected(false);
        assertEquals(ocean, corner(node));
    }

    /** The colour the bubble shows near its top left corner. */
    private static int corner(Node node) {
        // A fresh ARGB_8888 bitmap is transparent, so pixel (2, 2) reads 0 when the node draws
        // nothing there.
        Bitmap frame = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        node.draw(new Canvas(frame));
        return frame.getPixel(2, 2);
    }
}
