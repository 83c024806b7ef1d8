/*
 * Calls KnowledgeJump.jumpKnowledge with three divider-joined names, one of them repeated, and
 * checks that it starts KnowsChooseActivity with the repeat removed. The chooser built from that
 * intent shows one row per name. Clicking the second row's button starts the knowledge action for
 * that name, with learnPeriod 初中 for the stage "3" that was passed in.
 */
package com.dortevio.knowledge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** Several knowledge names (repeats dropped) go to the chooser; the chosen one opens its detail in the stage asked. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class KnowsChooseActivityTest {

    @Rule
    public Host host = new Host();

    @Test
    public void chosenNameOpensItsKnowledge() {
        // A bare Activity is the caller, so the intent it starts is read from its own shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        String div = KnowledgeUtil.KNOW_NAME_DIV;
        // The names are 勾股定理, 一元一次方程 and 勾股定理 again, so the forwarded knowNames keeps the
        // first-seen order and drops the second 勾股定理.
        KnowledgeJump.jumpKnowledge(caller, "数学", "勾股定理" + div + "一元一次方程" + div + "勾股定理", "3");
        Intent choose = shadowOf(caller).getNextStartedActivity();
        assertEquals(KnowsChooseActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals("勾股定理" + div + "一元一次方程", choose.getStringExtra("knowNames"));

        KnowsChooseActivity chooser = Robolectric.buildActivity(KnowsChooseActivity.class, choose).setup().get();
        LinearLayout items = chooser.findViewById(R.id.know_choose_area);
        assertEquals(2, items.getChildCount());
        assertEquals(java.util.Arrays.asList("勾股定理", "一元一次方程"),
                com.dortevio.knowledge.mvvm.MvvmServer.texts(chooser.findViewById(R.id.knows_choose_scroll)));
        // Index 1 is 一元一次方程, so the detail intent must carry that name and not the first one.
        items.getChildAt(1).findViewById(R.id.know_choose_item_bt).performClick();
        Intent detail = shadowOf(chooser).getNextStartedActivity();
        assertEquals("com.dortevio.know.out.action.knowledge", detail.getAction());
        assertEquals("一元一次方程", detail.getStringExtra("knowname"));
        assertEquals("初中", detail.getStringExtra("learnPeriod"));
    }
}
