package com.dortevio.base_lib_knowledge_update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import com.dortevio.base_lib_knowledge_update.util.KnowledgeDbUtils;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import stubserver.StubServer;

/**
 * Over selvotec NetCall / netcall NoahCall, the knowledge-name updater asks the server named by
 * BASE_URL whether a newer mapping package exists, sending its own package version and the
 * common headers; with the package current it stops.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class KnowledgeUpdateCheckTest {

    @Rule
    public Host host = new Host();

    @Test
    public void currentPackageIsCheckedAndServiceStops() throws Exception {
        StubServer server = host.server;
        Context context = host.app;
        // the updater asks at most once a day: the device clock shows today's date
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // the device holds mapping package 2, last checked long ago
        KnowledgeDbUtils.updatePackageInfo(context, 2, "");
        ContentValues old = new ContentValues();
        old.put(KnowledgeDbUtils.COLUMNS_LAST_TIME, "2000-01-01 00:00:00");
        context.getContentResolver().update(
                Uri.parse("content://com.dortevio.knowledge.KnowledgeProvider/knowledge_package"), old, null, null);

        ServiceController<KnowledgeUpdatePackageService> service =
                Robolectric.buildService(KnowledgeUpdatePackageService.class).create().startCommand(0, 1);
        for (int i = 0; i < 200 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        StubServer.Call call = server.calls().stream()
                .filter(c -> c.path.endsWith("knowledgegraph/userBookKnowledge/getKnowlegdeTxt")).findFirst().get();
        assertEquals("2", call.query.get("version"));
        assertEquals(context.getPackageName(), call.headers.getFirst("appTag"));
        service.destroy();
    }

    @Test
    public void serviceCheckedTodayStops() throws Exception {
        // the device holds mapping package 2, checked just now
        KnowledgeDbUtils.updatePackageInfo(host.app, 2, "");

        ServiceController<KnowledgeUpdatePackageService> service =
                Robolectric.buildService(KnowledgeUpdatePackageService.class).create().startCommand(0, 1);
        for (int i = 0; i < 200 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }
}
