package com.dortevio.knowledge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLog;

/** P1 J23: the explicit activation broadcast reaches the manifest's receiver, which records the activation in the log. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SyncActiveReceiverTest {

    @Rule
    public Host host = new Host();

    @Test
    public void activationIsLogged() {
        host.app.sendBroadcast(new Intent().setClassName(host.app, SyncActiveReceiver.class.getName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("SyncActiveReceiver").stream()
                .anyMatch(l -> l.msg.equals("Knowledge application is actived!")));
    }
}
