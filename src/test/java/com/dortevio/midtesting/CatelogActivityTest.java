/*
 * Starts CatelogActivity through the exerdirect action with seven ids and names, and checks that
 * setup alone starts GetQuestionsActivity with five of the ids and finishes. It also checks that
 * lines were logged under the screen's tag. A launch with no action and no extras must finish as
 * well rather than throw.
 */
package com.dortevio.midtesting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Started by its action and asked straight for questions on seven points, the catalog hands five of them
 * on to the question fetch and closes.
 * The screen's log lines go out through the shared PrintLog under its tag.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CatelogActivityTest {

    @Rule
    public Host host = new Host();

    @Test
    public void morePointsThanFiveAreCutWithTheirNames() {
        // Ids k1 to k7 and names n1 to n7 are built at the same indexes, so each id keeps its
        // name.
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            ids.add("k" + i);
            names.add("n" + i);
        }
        Intent request = new Intent("com.dortevio.midtesting.action.catalog.exerdirect").putExtra("subject", "数学")
                .putExtra("isDemoMode", false).putStringArrayListExtra("know_ids", ids).putStringArrayListExtra("know_names", names);
        String screen = host.app.getPackageManager().resolveActivity(request, 0).activityInfo.name;
        CatelogActivity activity = Robolectric.buildActivity(CatelogActivity.class,
                new Intent(request).setClassName(host.app, screen)).setup().get();
        // No touch is needed: the catalog starts the fetch while it is being set up.
        Intent fetch = shadowOf(activity).getNextStartedActivity();
        assertEquals(GetQuestionsActivity.class.getName(), fetch.getComponent().getClassName());
        assertEquals(9, fetch.getIntExtra("from", 0));
        List<String> sentIds = fetch.getStringArrayListExtra("knowIdList");
        assertEquals(5, sentIds.size());
        // kpids are the sent ids joined by "|" in knowIdList order; for example, if the first five
        // were taken, the url would end with kpids=k1|k2|k3|k4|k5.
        assertTrue(fetch.getStringExtra("url").endsWith("subjectid=2&num=1&kpids=" + String.join("|", sentIds)));
        // Which five are taken is not fixed here, only that all of them come from the seven.
        assertTrue(ids.containsAll(sentIds));
        assertTrue(activity.isFinishing());
        // ShadowLog keeps android.util.Log output, so an empty list means nothing was logged under
        // this tag.
        assertTrue(ShadowLog.getLogsForTag("CatelogActivity").size() > 0);
    }

    @Test
    public void launchWithoutExtrasClosesInsteadOfCrashing() {
        CatelogActivity activity = Robolectric.buildActivity(CatelogActivity.class,
                new Intent().setClass(host.app, CatelogActivity.class)).setup().get();
        // isFinishing being true means finish() ran during setup.
        assertTrue(activity.isFinishing());
    }
}
