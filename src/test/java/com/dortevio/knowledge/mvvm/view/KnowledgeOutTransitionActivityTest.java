/*
 * Starts the licensed entry from a launcher intent resolved through the manifest and runs it until
 * it finishes. Its requests go to the Host rule's server, which records each call. Login issues a
 * licence, and the verify call posts that licence with the origin user id. The refused
 * verification leaves a toast, and no further activity starts.
 */
package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import com.dortevio.start.Host;
import com.dortevio.start.Start;

import stubserver.StubServer;

/**
 * The licensed entry, started from the launcher (MAIN/LAUNCHER resolved through the manifest), runs its
 * licence chain against the stand-in server: auth/login issues a licence, auth/verify refuses it, so the screen
 * shows the refusal and closes without opening the landing page.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
public class KnowledgeOutTransitionActivityTest {

    @Rule
    public Host host = new Host();

    @Test
    public void refusedLicenceShowsTheRefusalAndCloses() throws Exception {
        Application app = host.app;
        StubServer server = host.server;
        assertTrue(app instanceof KnowledgeApplication);
        // The user id travels as the launch parameter origin_user_id; the next line checks that
        // the manifest resolved this entry.
        Intent intent = Start.intent(app, "", "origin_user_id=u1001");
        assertEquals(KnowledgeOutTransitionActivity.class.getName(), intent.getComponent().getClassName());

        KnowledgeOutTransitionActivity activity =
                Robolectric.buildActivity(KnowledgeOutTransitionActivity.class, intent).setup().get();
        // The licence chain spans several asynchronous steps, so the screen is run until it
        // finishes, with 10 as the limit.
        Start.runUntilFinishing(activity, 10);

        assertTrue(activity.isFinishing());
        assertTrue(server.called("knowledge/auth/login"));
        StubServer.Call verify = null;
        // Keeps the last verify call. If none was recorded, verify stays null and the parse below
        // throws.
        for (StubServer.Call call : server.calls()) {
            if (call.path.endsWith("auth/verify")) {
                verify = call;
            }
        }
        JSONObject body = new JSONObject(verify.body);
        assertEquals("POST", verify.method);
        assertEquals("u1001", body.getString("originUserId"));
        // A non-empty licence shows that the one issued at login was passed on.
        assertFalse(body.getString("license").isEmpty());
        // With an origin user id supplied, no user id is generated.
        assertFalse(server.called("auth/generateUserId"));
        assertEquals(app.getString(R.string.authorize_verify_fail_text), ShadowToast.getTextOfLatestToast());
        // The app started nothing, so the landing page never opened.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
