/*
 * Binds the program's own NoahMessengerService by explicit class name, as another app would, and
 * speaks to it with raw Messenger messages instead of the client API, so the wire format itself is
 * checked. A request names its id under "ID" and its sender under "from" in the data bundle, and
 * answers come back on replyTo. An unknown id is answered with what 999, is_suc false and an error
 * text naming the id. A message with what 2 makes replyTo the push callback for its id, after
 * which pushes arrive with their bundle nested under "data".
 */
package com.dortevio.noahmessenger.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.dortevio.noahmessenger.NoahMessenger;
import com.dortevio.noahmessenger.receive.ReceiverPushCallbacks;
import com.dortevio.start.Host;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * Another app binds the program's exported messenger service by its class name, as NoahMessenger clients
 * do: an id the program has no receiver for is refused with its id named (the program registers none), and a push
 * callback the other app registers gets what the program pushes under that id.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class NoahMessengerServiceTest {

    @Rule
    public Host host = new Host();

    /** The library keeps push callbacks in static state: drop the one this test registers. */
    @After
    public void tearDown() {
        // The key is the id together with the "from" value that send puts in every message.
        ReceiverPushCallbacks.unregister("planChanged", "com.dortevio.selfstudy");
    }

    @Test
    public void unknownIdIsRefusedAndARegisteredPushArrives() {
        Intent bind = new Intent().setClassName(host.app.getPackageName(), NoahMessengerService.class.getName());
        // Fails early, with a clear cause, when the manifest does not declare the service under
        // this class name.
        assertNotNull(host.app.getPackageManager().resolveService(bind, 0));
        IBinder[] binder = new IBinder[1];
        // The binder is captured in an array so the anonymous connection can hand it out; it comes
        // back on the main looper.
        host.app.bindService(bind, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder[0] = service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        assertTrue(Host.await(() -> binder[0] != null));
        List<Message> got = new ArrayList<>();
        // Message.obtain(msg) keeps a copy because the looper recycles the original once
        // handleMessage returns.
        Messenger reply = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        });
        Messenger service = new Messenger(binder[0]);

        // The program registers no receiver, so this request has to be refused.
        send(service, reply, 1, "isInStudyMode");
        assertTrue(Host.await(() -> !got.isEmpty()));
        // getBoolean defaults to true here, so a reply lacking is_suc fails the assertFalse
        // instead of passing by default.
        assertEquals(999, got.get(0).what);
        assertFalse(got.get(0).getData().getBoolean("is_suc", true));
        assertTrue(got.get(0).getData().getString("error_msg").contains("isInStudyMode"));

        // With what 2 the service records replyTo as the push callback for planChanged from
        // selfstudy.
        send(service, reply, 2, "planChanged");
        Bundle data = new Bundle();
        data.putString("plan", "math");
        // The push is repeated on every poll because the registration may not be recorded yet, and
        // an earlier push would reach no one; a second message means one push arrived.
        assertTrue(Host.await(() -> {
            NoahMessenger.service().push("planChanged", data);
            return got.size() > 1;
        }));
        // The pushed bundle is nested under "data" inside the message's data.
        assertEquals("math", got.get(1).getData().getBundle("data").getString("plan"));
    }

    /**
     * A RemoteException becomes an AssertionError, so the test fails without declaring a checked
     * exception.
     */
    private static void send(Messenger service, Messenger reply, int what, String id) {
        Message msg = Message.obtain(null, what);
        Bundle bundle = new Bundle();
        bundle.putString("ID", id);
        bundle.putString("from", "com.dortevio.selfstudy");
        msg.setData(bundle);
        msg.replyTo = reply;
        try {
            service.send(msg);
        } catch (android.os.RemoteException e) {
            throw new AssertionError(e);
        }
    }
}
