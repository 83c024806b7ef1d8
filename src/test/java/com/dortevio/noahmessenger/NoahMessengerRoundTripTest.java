/*
 * Exercises the NoahMessenger client end to end inside one process. MessengerPeer routes every
 * bind to the library's own NoahMessengerService, where a receiver is registered under an id. Each
 * test then sends through NoahMessenger.messenger(package) and waits with Host.await for the
 * callback or reply. Receivers, push callbacks and the calendar connection sit in static library
 * state, so tearDown removes them; otherwise a later test would meet an earlier receiver or an
 * already bound connection. The sync tests depend on the bind being delivered on the main looper,
 * which is why one test idles that looper between its two calls.
 */
package com.dortevio.noahmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.dortevio.noahmessenger.receive.ReceiverPushCallbacks;
import com.dortevio.noahmessenger.send.SenderConnHolder;
import com.dortevio.noahmessenger.send.SenderException;
import com.dortevio.noahmessenger.util.ProcessUtil;
import com.dortevio.start.Host;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** The messenger client against the library's own service: answers, remote errors, pushes. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class NoahMessengerRoundTripTest {

    @Rule
    public Host host = new Host();

    /** The library keeps receivers and push callbacks in static state: drop the ones these tests register. */
    @After
    public void tearDown() {
        // This list has to name every id that install registers in this class; an id missing here
        // stays registered for the next test in the same JVM.
        for (String id : new String[]{"isInStudyMode", "getPlan", "someOtherId", "unused"}) {
            NoahMessenger.service().unregister(id);
        }
        // Push callbacks are keyed by id and caller process, so removal must use the same process
        // name the client registered under.
        ReceiverPushCallbacks.unregister("studyModeChanged", ProcessUtil.getProcessName());
        // The main-thread sync test needs the calendar connection to be new, with its bind still
        // pending, on its first sendSync; an old connection left here would answer at once.
        NoahMessenger.messenger("com.dortevio.calendar").disconnect();
    }

    @Test
    public void replyDataComesBack() {
        Bundle reply = new Bundle();
        reply.putBoolean("isInStudyMode", true);
        MessengerPeer.Recorder peer = new MessengerPeer.Recorder(reply);
        MessengerPeer.install("isInStudyMode", peer);
        Bundle ask = new Bundle();
        ask.putString("q", "mode");
        AtomicReference<Bundle> got = new AtomicReference<>();
        // A one-element array lets the lambda write the flag; it is set before got, so once got is
        // non-null the flag is already assigned.
        boolean[] ok = new boolean[1];

        NoahMessenger.messenger("com.dortevio.selfstudy").send("isInStudyMode", ask, (isSuc, data) -> {
            ok[0] = isSuc;
            got.set(data);
        });

        // Host.await is asserted, so a reply that never arrives fails here rather than as a null
        // dereference below.
        assertTrue(Host.await(() -> got.get() != null));
        assertTrue(ok[0]);
        assertTrue(got.get().getBoolean("isInStudyMode"));
        // peer.got is the bundle the receiver saw, which shows the request crossed to the service
        // and not only that a reply came back.
        assertEquals("mode", peer.got.getString("q"));
    }

    @Test
    public void syncSendOnANewConnectionReturnsTheReply() throws Exception {
        Bundle reply = new Bundle();
        reply.putString("plan", "math");
        MessengerPeer.install("getPlan", new MessengerPeer.Recorder(reply));
        AtomicReference<Bundle> got = new AtomicReference<>();

        // Off the main thread sendSync on a fresh clock connection is expected to wait through the
        // bind and return the reply itself.
        Thread caller = new Thread(() -> got.set(NoahMessenger.messenger("com.dortevio.clock").sendSync("getPlan", new Bundle())));
        caller.start();

        // The caller thread ending is the only sign that sendSync has returned and got is filled.
        assertTrue(Host.await(() -> !caller.isAlive()));
        assertEquals("math", got.get().getString("plan"));
    }

    @Test
    public void syncSendOnTheMainThreadReturnsWhileTheBindIsPendingAndIsAnsweredOnceBound() throws Exception {
        Bundle reply = new Bundle();
        reply.putString("plan", "art");
        MessengerPeer.install("getPlan", new MessengerPeer.Recorder(reply));
        // the bind answers on this thread: should the call wait for it, it is released after 5 s and the case fails
        AtomicBoolean returned = new AtomicBoolean();
        AtomicBoolean released = new AtomicBoolean();
        // Watchdog for a main thread blocked on its own bind: after 5 s it fakes a disconnect of
        // the calendar connection and records that it had to.
        new Thread(() -> {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                return;
            }
            if (!returned.get()) {
                released.set(true);
                // Null arguments only look up the existing connection for the package; its
                // disconnect callback is what releases a waiting caller.
                SenderConnHolder.getSenderConnIfExist("com.dortevio.calendar", null, null).onServiceDisconnected(null);
            }
        }).start();

        // On the main thread, with the bind not yet delivered, the call must return null rather
        // than block.
        assertNull(NoahMessenger.messenger("com.dortevio.calendar").sendSync("getPlan", new Bundle()));
        returned.set(true);
        // released still false shows the null came from sendSync itself and not from the
        // watchdog's disconnect.
        assertFalse(released.get());

        // Idling delivers the pending bind, so the second sendSync finds a bound connection and
        // returns the reply directly.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("art", NoahMessenger.messenger("com.dortevio.calendar").sendSync("getPlan", new Bundle()).getString("plan"));
    }

    @Test
    public void idWithoutReceiverReportsTheRemoteError() {
        // Only someOtherId has a receiver, so the service has nothing for unansweredId and answers
        // with an error.
        MessengerPeer.install("someOtherId", new MessengerPeer.Recorder(new Bundle()));
        AtomicReference<SenderException> failed = new AtomicReference<>();

        // The error arrives through the handler given to exception; the reply callback is left
        // empty.
        NoahMessenger.messenger("com.dortevio.remoteservice").exception(failed::set)
                .send("unansweredId", new Bundle(), (isSuc, data) -> { });

        assertTrue(Host.await(() -> failed.get() != null));
        assertEquals("com.dortevio.remoteservice", failed.get().getPackageName());
        // The message doubles as the assertion text, so a failure shows what the service actually
        // said.
        assertTrue(failed.get().getMessage(), failed.get().getMessage().contains("unansweredId"));
    }

    @Test
    public void pushReachesTheRegisteredCallback() {
        // install is needed here only so the bind reaches the service; the registered receiver
        // takes no part.
        MessengerPeer.install("unused", new MessengerPeer.Recorder(new Bundle()));
        AtomicReference<Bundle> pushed = new AtomicReference<>();
        NoahMessenger.messenger("com.dortevio.selfstudy").registerPushCallback("studyModeChanged",
                (id, data) -> pushed.set(data));
        // Registration reaches the service asynchronously, and a push sent before a reply
        // messenger is recorded would reach no one.
        assertTrue(Host.await(() -> !ReceiverPushCallbacks.getReplyMessengers("studyModeChanged").isEmpty()));

        Bundle data = new Bundle();
        data.putBoolean("isInStudyMode", false);
        // The service pushes under the id to the recorded callbacks, which hand the bundle to the
        // lambda above.
        NoahMessenger.service().push("studyModeChanged", data);

        assertTrue(Host.await(() -> pushed.get() != null));
        assertTrue(pushed.get().containsKey("isInStudyMode"));
    }
}
