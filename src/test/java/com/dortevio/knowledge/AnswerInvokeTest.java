/*
 * Starts the AnswerInvoke activity with two point names, a subject, a stage and clearMaster. It
 * then steps a paused main looper until every bubble in the popoly group shows red. Finally it
 * checks the bubbles' order and colour and reads the stored mastery back through the content
 * provider under the user id from Utils.
 */
package com.dortevio.knowledge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;

import com.dortevio.Popo.Node;
import com.dortevio.start.Host;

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

/**
 * The answer bubbles, started by their class with the answered points, turn each point to "to be learnt"
 * (rate 3, its red) and store that mastery for the user (the stand-in package: physics, junior school).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class AnswerInvokeTest {

    @Rule
    public Host host = new Host();

    @Test
    public void answeredPointsTurnToBeLearnt() throws Exception {
        // With the choreographer paused, animation frames run only when idleFor moves the looper
        // clock.
        ShadowChoreographer.setPaused(true);
        Intent intent = new Intent().setClassName(host.app, AnswerInvoke.class.getName())
                .putExtra("knownamelist", new String[] {"压强", "浮力"}).putExtra("subject", "物理")
                .putExtra("stage", "初中").putExtra("clearMaster", true);
        Activity activity = Robolectric.buildActivity(AnswerInvoke.class, intent).setup().get();
        ViewGroup bubbles = activity.findViewById(R.id.popoly);
        // Up to 200 steps of 50 ms give 10 s of looper time; the short real sleep lets background
        // work post its results between steps.
        for (int i = 0; i < 200 && !allRed(bubbles); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // There is one bubble per name, in the order the names were given.
        assertEquals(2, bubbles.getChildCount());
        for (int i = 0; i < 2; i++) {
            Node node = (Node) bubbles.getChildAt(i);
            assertEquals(new String[] {"压强", "浮力"}[i], node.getKnowName());
            assertEquals(Color.rgb(250, 88, 91), node.getNodeColor());
        }
        // The row is looked up by the second name and the current user's id.
        try (Cursor c = activity.getContentResolver().query(Utils.CONTENT_URI, new String[] {"masterydegree"},
                "knowledgename=? and userid=?", new String[] {"浮力", Utils.getUserInfo(activity).userid}, null)) {
            c.moveToFirst();
            // The stored degree is 3, the same rate the red colour shows.
            assertEquals(3, c.getInt(0));
        }
    }

    private static boolean allRed(ViewGroup bubbles) {
        for (int i = 0; i < bubbles.getChildCount(); i++) {
            if (((Node) bubbles.getChildAt(i)).getNodeColor() != Color.rgb(250, 88, 91)) {
                return false;
            }
        }
        // Returns false for an empty group, so the wait goes on until bubbles exist instead of
        // passing with none.
        return bubbles.getChildCount() > 0;
    }
}
