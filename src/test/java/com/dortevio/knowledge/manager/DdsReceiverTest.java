package com.dortevio.knowledge.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dortevio.conmonmodule.utils.MMKVUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** P1 J21: downloaded dictation paths are merged into the stored list and handed to the English text tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DdsReceiverTest {

    @Test
    public void newPathsAreMergedAndPublished() {
        Application app = RuntimeEnvironment.getApplication();
        MMKVUtils.sInitMMKV(app);
        MMKVUtils.put("diandukejianpathlist", "[\"/sdcard/a.dds\"]");
        String[] published = {null};
        DDSListence listener = paths -> published[0] = paths;
        DDsReceiverManager.getInstance().regist(listener);
        try {
            app.sendBroadcast(new Intent("com.dortevio.nss.download.dds").setPackage(app.getPackageName())
                    .putExtra("path_dds", "/sdcard/a.dds;/sdcard/b.dds"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("[\"/sdcard/a.dds\",\"/sdcard/b.dds\"]", published[0]);
            assertEquals(published[0], MMKVUtils.get("diandukejianpathlist", ""));
        } finally {
            DDsReceiverManager.getInstance().unRegist(listener);
        }
    }
}
