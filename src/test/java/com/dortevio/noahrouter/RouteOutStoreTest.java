/*
 * Checks NoahRouter's routes to other apps against Robolectric's package manager. installActivity
 * declares an activity that answers an action, and checkActivities makes a start with no matching
 * handler fail instead of being recorded. A route whose action resolves starts that action with
 * its extras. A route no app answers starts the store action, which carries the package name and
 * the curtainapp flag.
 */
package com.dortevio.noahrouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowPackageManager;

/** An outside action is started with its extras; when no app handles it, the app store is asked for the package. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class RouteOutStoreTest {

    @Rule
    public Host host = new Host();

    /**
     * Declares pkg.Main as a handler for action; the DEFAULT category is needed because implicit
     * activity starts only match filters that carry it.
     */
    private static void installActivity(Application app, String pkg, String action) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(action);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(c, f);
    }

    @Test
    public void missingAppFallsBackToTheStore() {
        Application app = host.app;
        // Without this Robolectric would record even an unresolvable intent as started, and the
        // missing app would go unnoticed.
        shadowOf(app).checkActivities(true);
        // The store's own action has to resolve too, or the fallback start would fail as well.
        installActivity(app, "com.dortevio.appdetail", "com.dortevio.appdetail.curtainapp");
        installActivity(app, "com.dortevio.foundation", "com.dortevio.foundation.view.main");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        NoahRouter.routerOut("com.dortevio.foundation.view.main").withString("subjectId", "2").navigation(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dortevio.foundation.view.main", started.getAction());
        assertEquals("2", started.getStringExtra("subjectId"));

        // No activity answers this action, so the store action is started instead, with the
        // package given by withPackageName.
        NoahRouter.routerOut("com.dortevio.selfstudy.view.main.MainActivity").withPackageName("com.dortevio.selfstudy")
                .navigation(activity);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dortevio.appdetail.curtainapp", store.getAction());
        assertEquals("com.dortevio.selfstudy", store.getStringExtra("packagename"));
        assertTrue(store.getBooleanExtra("curtainapp", false));
    }
}
