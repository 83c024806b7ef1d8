package com.dortevio.noahmessenger;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.dortevio.noahmessenger.facade.IReceiver;
import com.dortevio.noahmessenger.facade.NoahMessengerService;
import com.dortevio.noahmessenger.util.ApplicationGetter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test support: the other app of a NoahMessenger exchange, played in this process by the library's own
 * NoahMessengerService (every bind is answered with its binder) and receivers registered by id.
 */
public final class MessengerPeer {

    private MessengerPeer() {
    }

    /** Answers every bind with a fresh NoahMessengerService; the receivers answer the given ids. */
    public static void install(String id, IReceiver receiver) {
        NoahMessengerService service = Robolectric.buildService(NoahMessengerService.class).create().get();
        ComponentName name = new ComponentName("peer", NoahMessengerService.class.getName());
        // the library keeps the first Application it saw; binds go through that one
        shadowOf(ApplicationGetter.get()).setComponentNameAndServiceForBindService(name, service.onBind(new Intent()));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(name, service.onBind(new Intent()));
        NoahMessenger.service().unregister(id);
        NoahMessenger.service().register(id, receiver);
    }

    /** A receiver that keeps what it got and answers with the given reply. */
    public static class Recorder implements IReceiver {
        public volatile Bundle got;
        private final Bundle reply;

        public Recorder(Bundle reply) {
            this.reply = reply;
        }

        @Override
        public Bundle onHandleMessenger(String id, Bundle data) {
            got = data;
            return reply;
        }
    }
}
