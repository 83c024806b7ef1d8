/*
 * Calls InvokeKnowledge.invoke straight from a bare activity and reads back the intent it starts,
 * once with the default stage and once with another.
 */
package com.dortevio.knowledge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

/**
 * Sync books open the knowledge list for their points, only in the user's own stage (no personal-info app
 * here, so the user's stage is the default, junior school).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class InvokeKnowledgeTest {

    @Rule
    public Host host = new Host();

    @Test
    public void listOpensInTheUsersStageOtherwiseATip() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] points = {"一元一次方程", "不等式"};
        // Stage 3 is the default junior stage, so the list opens; the press extra comes from the
        // part of the book text before its dash.
        InvokeKnowledge.invoke(activity, "math", "人教-7a", points, "3");
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dortevio.know.fromsync.out.action.knowledgelist", list.getAction());
        assertArrayEquals(points, list.getStringArrayExtra("knowledge_array"));
        assertEquals("人教", list.getStringExtra("press"));
        // The stage string 3 reaches the list as the int 3; 0 is only the fallback for an absent
        // extra.
        assertEquals(3, list.getIntExtra("stage", 0));

        InvokeKnowledge.invoke(activity, "math", "7a", points, "2");
        // Stage 2 differs from the user's stage, so nothing is started and a toast naming primary
        // school is shown instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("小学"));
    }
}
