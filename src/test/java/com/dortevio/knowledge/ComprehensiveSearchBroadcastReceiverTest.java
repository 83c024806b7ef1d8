/*
 * Holds helpers the knowledge tests share: started pops started-service intents from the
 * application's shadow until one names the wanted class. serviceAnswer delivers pending
 * broadcasts, runs that service with its intent and polls the sent broadcasts for an action. The
 * test sets the education stage through KnowledgeWrap, asks for physics names and expects six
 * names back in order, then restores the stage.
 */
package com.dortevio.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.dortevio.baselib.KnowledgeWrap;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.Arrays;

/** The comprehensive search asks for a subject's names and gets the package's points back as a broadcast. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ComprehensiveSearchBroadcastReceiverTest {

    @Rule
    public Host host = new Host();

    /** Runs the service the broadcast started, as the system would, until it broadcasts the action. */
    static Intent started(Application app, Class<? extends Service> type) {
        // Each call removes an entry, so starts of other services ahead of the match are dropped.
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            // Implicit starts have no component and are skipped.
            if (started.getComponent() != null && type.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        // Gives null once the queue is empty.
        return null;
    }

    static Intent serviceAnswer(Application app, Class<? extends Service> type, String action) throws Exception {
        // Idles first, so the broadcast the caller sent reaches its receiver and the service start
        // is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = started(app, type);
        assertNotNull(started);
        Robolectric.buildService(type, started).create().startCommand(0, 1);
        // Up to 200 rounds of 25 ms, about 5 s of real time; each round runs posted work, then
        // scans every broadcast sent so far, oldest first.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if (action.equals(sent.getAction())) {
                    return sent;
                }
            }
            Thread.sleep(25);
        }
        // A null here lets the caller's assertNotNull report that no answer came.
        return null;
    }

    @Test
    public void subjectsNamesAreBroadcast() throws Exception {
        // The stage is set before the broadcast, and finally puts it back to 2 even when an assert
        // fails.
        KnowledgeWrap.setEduStageId("3");
        try {
            // The class name sends the broadcast straight to this receiver.
            host.app.sendBroadcast(new Intent().setClassName(host.app, ComprehensiveSearchBroadcastReceiver.class.getName())
                    .putExtra("subject", "物理"));
            Intent list = serviceAnswer(host.app, KnowledgeNameServer.class, "com.dortevio.comperhensivesearch.followlist");
            assertNotNull(list);
            assertEquals(Arrays.asList("力", "重力", "质量", "压强", "浮力", "速度"), list.getStringArrayListExtra("list"));
        } finally {
            KnowledgeWrap.setEduStageId("2");
        }
    }
}
