/*
 * Robolectric test of the push path. It sends the net push broadcast with a knowledge point, lets
 * the receiver run, then picks KnowPushService out of the started services and runs it. Finally it
 * polls RecommendServiceStandIn.installed.recommendations, at most 200 rounds of 25 ms, until a
 * record arrives. Field 9 of that record must start with the knowid and field 10 must be the
 * subject.
 */
package com.dortevio.Recommend.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dortevio.knowledge.KnowPushService;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.List;

import pinfo.RecommendServiceStandIn;

/**
 * A recommendation the personal-info app pushes over the net (broadcast com.dortevio.knowledge.net.push, subject 8 physics)
 * comes back to that app's recommend service through the AIDL IRecommendAidlService, as a record of the point.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class NetRecommendPushTest {

    @Rule
    public Host host = new Host();

    @Test
    public void netPushIsRecordedByTheRecommendService() throws Exception {
        // setPackage limits the broadcast to this app's own receivers.
        host.app.sendBroadcast(new Intent("com.dortevio.knowledge.net.push").setPackage(host.app.getPackageName())
                .putExtra("knowid", "80201").putExtra("subject", "8").putExtra("edu_stage", "3")
                .putExtra("type", "2").putExtra("grade_id", "8").putExtra("tmId", "t80201"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = null;
        // getNextStartedService removes each intent it returns; the loop stops at the first
        // KnowPushService intent or when the queue is empty.
        for (Intent next = shadowOf(host.app).getNextStartedService(); next != null && started == null;
                next = shadowOf(host.app).getNextStartedService()) {
            if (next.getComponent() != null && KnowPushService.class.getName().equals(next.getComponent().getClassName())) {
                started = next;
            }
        }
        assertNotNull(started);
        // Robolectric does not run a started service by itself, so the test creates it with the
        // captured intent and calls onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(KnowPushService.class, started).create().startCommand(0, 1);
        List<List<String>> sent = RecommendServiceStandIn.installed.recommendations;
        for (int i = 0; i < 200 && sent.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertFalse(sent.isEmpty());
        // The failure message shows the actual field; "80201" is the knowid sent above and "8" the
        // subject.
        assertTrue(sent.get(0).get(9), sent.get(0).get(9).startsWith("80201"));
        assertEquals("8", sent.get(0).get(10));
    }
}
