/*
 * Sends the sync broadcast for knowledge id 80201 with mastery 2 and checks that it leads to a
 * start of KnowledgePathServer. The test then runs that service by hand and waits for its upload
 * call on the test server. The recorded query must carry the user id set first, the id, the name
 * 压强 that belongs to that id, and the grasp rate as the string "2".
 */
package com.dortevio.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import stubserver.StubServer;

/** A sync app's mastery of a point is stored for the user and uploaded to the statistics host under the point's name. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MasterySyncTest {

    @Rule
    public Host host = new Host();

    @Test
    public void masteryOfAPointIsUploaded() throws Exception {
        // the signed-in user, as the launcher's login leaves it
        KnowledgeConfig.getInstance().setUserId("u1001");
        host.app.sendBroadcast(new Intent("com.dortevio.knowledge.sync_middle").setPackage(host.app.getPackageName())
                .putExtra("knowledgeid", "80201").putExtra("masterydegree", 2).putExtra("subject", "物理")
                .putExtra("stage", "初中"));
        // Idling the main looper delivers the broadcast before the started service is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = ComprehensiveSearchBroadcastReceiverTest.started(host.app, KnowledgePathServer.class);
        assertNotNull(started);
        // Robolectric does not run a started service by itself, so the test creates it and gives
        // it one start command.
        Robolectric.buildService(KnowledgePathServer.class, started).create().startCommand(0, 1);
        // Polls up to 200 rounds of idle plus a 25 ms sleep, about five seconds, until the upload
        // path has been called.
        for (int i = 0; i < 200 && !host.server.called("search/nrmp/saveuserkpdata"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        StubServer.Call upload = host.server.calls().stream().filter(c -> c.path.endsWith("search/nrmp/saveuserkpdata")).findFirst().get();
        assertEquals("u1001", upload.query.get("userid"));
        assertEquals("80201", upload.query.get("kpid"));
        // 压强 is not in the broadcast, so this assertion checks that the name was looked up from id
        // 80201.
        assertEquals("压强", upload.query.get("kpname"));
        assertEquals("2", upload.query.get("grasprate"));
    }
}
