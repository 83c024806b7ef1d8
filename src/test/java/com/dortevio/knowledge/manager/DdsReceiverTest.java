/*
 * Checks that a broadcast carrying semicolon-separated paths is merged with the JSON list already
 * in MMKV, with the repeated path kept once, then passed to a registered DDSListence and written
 * back under the same key. The listener is registered before the broadcast and removed in finally,
 * so the manager's singleton holds no listener after the test.
 */
package com.dortevio.knowledge.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** Downloaded dictation paths are merged into the stored list and handed to the English text tab. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class DdsReceiverTest {

    @Rule
    public Host host = new Host();

    @Test
    public void newPathsAreMergedAndPublished() {
        Application app = host.app;
        // MMKV has to be initialised on the application before put and get can be used.
        MMKVUtils.sInitMMKV(app);
        MMKVUtils.put("diandukejianpathlist", "[\"/sdcard/a.dds\"]");
        // A one-element array lets the lambda store the published string.
        String[] published = {null};
        DDSListence listener = paths -> published[0] = paths;
        DDsReceiverManager.getInstance().regist(listener);
        try {
            app.sendBroadcast(new Intent("com.dortevio.nss.download.dds").setPackage(app.getPackageName())
                    .putExtra("path_dds", "/sdcard/a.dds;/sdcard/b.dds"));
            // Delivery is queued on the main looper, and idling runs the receiver before the
            // asserts.
            shadowOf(Looper.getMainLooper()).idle();
            // Stored [a] plus broadcast "a;b" gives [a,b], with a not repeated.
            assertEquals("[\"/sdcard/a.dds\",\"/sdcard/b.dds\"]", published[0]);
            assertEquals(published[0], MMKVUtils.get("diandukejianpathlist", ""));
        } finally {
            DDsReceiverManager.getInstance().unRegist(listener);
        }
    }
}
