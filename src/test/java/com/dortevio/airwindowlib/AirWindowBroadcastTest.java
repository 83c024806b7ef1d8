/*
 * Checks under Robolectric what the two window proxies send out, by reading the broadcasts and
 * service starts that the shadowed application recorded rather than any receiver. The air-window
 * proxy is given the Host application before any setting is sent. The note proxy takes the
 * application on each call.
 */
package com.dortevio.airwindowlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.List;

/** Air-window settings and quick-note requests go out as the broadcast / service start the system app reads. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AirWindowBroadcastTest {

    @Rule
    public Host host = new Host();

    @Test
    public void settingsAreBroadcastWithThePackage() {
        Application app = host.app;
        AirWindowProxy.setAppContext(app);
        AirWindowProxy.setNeedShowAirWindow(true);
        AirWindowProxy.setNotShowArea(new Rect(1, 2, 3, 4));

        // The intents are read by position from the end: the visibility setting second to last and
        // the excluded area last. This relies on the two setters being recorded in call order, one
        // broadcast each.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        Intent show = sent.get(sent.size() - 2);
        assertEquals("com.dortevio.action.AIRWINDOW_RECEIVER", show.getAction());
        assertEquals(app.getPackageName(), show.getStringExtra("app_name"));
        assertTrue(show.getBooleanExtra("need_show_airwin", false));
        // The Rect's left, top, right and bottom come back as a four-int array in that order, 1,
        // 2, 3, 4.
        assertArrayEquals(new int[]{1, 2, 3, 4}, last.getIntArrayExtra("not_show_area"));
    }

    @Test
    public void quickNoteWindowIsAskedOfTheNoteService() {
        Application app = host.app;
        // the program's own start binds its services
        shadowOf(app).clearStartedServices();
        SSNoteProxy.showFloatWindow(app, "screenShot1");

        // getNextStartedService takes the oldest recorded start, so without the clear above it
        // could return a start made during the application's own startup.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("com.dortevio.ssnote.floatwin.FloatService", service.getComponent().getClassName());
        assertEquals("screenShot1", service.getStringExtra("group"));
    }
}
