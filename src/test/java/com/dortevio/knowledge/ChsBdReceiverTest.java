/*
 * Sends broadcasts into the application and follows each one to the service it starts, using the
 * helpers of ComprehensiveSearchBroadcastReceiverTest to find the started intent and run the
 * service. The path test waits for the answering broadcast. The diagnosis tests first insert a
 * mastery row for the current user, then poll until the installed recommendation service has
 * recorded a list.
 */
package com.dortevio.knowledge;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pinfo.RecommendServiceStandIn;

/**
 * The comprehensive search asks where a subject's package is and gets its path back as a broadcast.
 * A diagnosis names weak points, and the ones the user has not mastered are recommended.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ChsBdReceiverTest {

    @Rule
    public Host host = new Host();

    @Test
    public void pathLookupBroadcastsThePackagePath() throws Exception {
        // subject index 7 of sublist_chs is physics
        host.app.sendBroadcast(new Intent("com.dortevio.knowledge.chs").setPackage(host.app.getPackageName())
                .putExtra("studyphase", "初中").putExtra("subjectindex", 7));
        // serviceAnswer idles so the receiver runs, starts KnowledgePathServer as the system
        // would, then polls for the knowpath broadcast.
        Intent path = ComprehensiveSearchBroadcastReceiverTest.serviceAnswer(host.app, KnowledgePathServer.class,
                "com.dortevio.comprehensivesearch_middle.knowpath");
        assertNotNull(path);
        // Only the end of the path is checked, and the message shows the whole path on failure.
        assertTrue(path.getStringExtra("knowpath"), path.getStringExtra("knowpath").endsWith("/中学/物理_中学.zsdb"));
    }

    @Test
    public void diagnosisRecommendsAnUnmasteredPoint() throws Exception {
        // Gives point 80201 rate 3 for the current user, so it counts as not mastered.
        ContentValues row = new ContentValues();
        row.put("knowledgeid", "80201");
        row.put("masterydegree", 3);
        row.put("userid", Utils.getUserInfo(host.app).userid);
        host.app.getContentResolver().insert(Utils.CONTENT_URI, row);
        host.app.sendBroadcast(new Intent("com.dortevio.knowledge.diagnosis.push").setPackage(host.app.getPackageName())
                .putExtra("subject", "物理").putExtra("stage", "初中")
                .putStringArrayListExtra("knowIdList", new ArrayList<>(Arrays.asList("80201")))
                .putStringArrayListExtra("knowNameList", new ArrayList<>(Arrays.asList("压强"))));
        // Idling delivers the broadcast; the shadow records the service start without running it,
        // so the test runs KnowPushService itself below.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = ComprehensiveSearchBroadcastReceiverTest.started(host.app, KnowPushService.class);
        assertNotNull(started);
        Robolectric.buildService(KnowPushService.class, started).create().startCommand(0, 1);
        // The service fills this list from its own work; the loop polls up to 200 times with a 25
        // ms sleep.
        List<List<String>> sent = RecommendServiceStandIn.installed.recommendations;
        for (int i = 0; i < 200 && sent.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertFalse(sent.isEmpty());
        // The test reads the id from index 9 and the names from index 11 of the first list.
        assertTrue(sent.get(0).get(9), sent.get(0).get(9).startsWith("80201"));
        assertTrue(sent.get(0).get(11), sent.get(0).get(11).contains("压强"));
    }

    @Test
    public void pointAfterAnEmptyIdKeepsItsOwnName() throws Exception {
        ContentValues row = new ContentValues();
        row.put("knowledgeid", "80201");
        row.put("masterydegree", 3);
        row.put("userid", Utils.getUserInfo(host.app).userid);
        host.app.getContentResolver().insert(Utils.CONTENT_URI, row);
        // Ids and names pair by position: an empty id at 0 with 重力, and 80201 at 1 with 压强.
        Intent push = new Intent("com.dortevio.knowledge.diagnosis.push").setPackage(host.app.getPackageName())
                .putExtra("subject", "物理").putExtra("stage", "初中")
                .putStringArrayListExtra("knowIdList", new ArrayList<>(Arrays.asList("", "80201")))
                .putStringArrayListExtra("knowNameList", new ArrayList<>(Arrays.asList("重力", "压强")));
        // This test skips the broadcast and hands the push intent straight to the service.
        Robolectric.buildService(KnowPushService.class, push).create().startCommand(0, 1);
        List<List<String>> sent = RecommendServiceStandIn.installed.recommendations;
        for (int i = 0; i < 200 && sent.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertFalse(sent.isEmpty());
        assertTrue(sent.get(0).get(9), sent.get(0).get(9).startsWith("80201"));
        assertTrue(sent.get(0).get(11), sent.get(0).get(11).contains("压强"));
        // The name in the empty-id slot must not be attached to 80201, so the pairing has to keep
        // positions.
        assertFalse(sent.get(0).get(11), sent.get(0).get(11).contains("重力"));
    }
}
