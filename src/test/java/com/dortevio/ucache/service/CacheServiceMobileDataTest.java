/*
 * Starts the cache service under Robolectric on a mobile-data connection, with a storage size
 * registered for external storage, and sends it download intents for files on the host's stub
 * server. Each test polls the main looper until the service shows an alert dialog. The first test
 * checks that nothing is broadcast or written while the dialog waits, then clicks its negative
 * button and waits for the file. The second test sends two intents to one running service, answers
 * only the first dialog, and expects both files with no second dialog. The `downloaded` and `idle`
 * helpers drive that polling.
 */
package com.dortevio.ucache.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.dortevio.start.Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import stubserver.StubServer;

/**
 * On mobile data the cache service asks before downloading and fetches nothing until the user goes on.
 * The service keeps a process-wide LoadManager, so this class has a sandbox of its own (instrumentedPackages).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(instrumentedPackages = "com.dortevio.ucache.internal")
public class CacheServiceMobileDataTest {

    @Rule
    public Host host = new Host();

    private Application app;

    @Before
    public void hostApp() {
        app = host.app;
    }

    /**
     * Returns true on the first broadcast, of all those sent so far, whose action is the download
     * action. A null action compares false because the constant is the receiver of equals.
     */
    private boolean downloaded() {
        for (Intent intent : shadowOf(app).getBroadcastIntents().toArray(new Intent[0])) {  // a copy: the worker may broadcast meanwhile
            if ("com.dortevio.cache.action.download".equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sleeps in 50 ms steps and runs the main looper's pending tasks after each step, so the
     * service's threads get real time and their posts to the main thread are run. The step count
     * is millis / 50, so idle(120) makes two steps and anything below 50 makes none.
     */
    private static void idle(long millis) throws InterruptedException {
        for (long i = 0; i < millis / 50; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void downloadOnMobileDataWaitsForTheUsersYes() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Active network type TYPE_MOBILE and CONNECTED is what sets this case apart from a Wi-Fi
        // download.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Registers 1<<20 (1048576) blocks with 1<<19 (524288) free and available for the external
        // storage directory, so a free-space check has nonzero figures to read.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        StubServer server = host.server;
        Intent intent = new Intent("com.dortevio.ucache.service.CacheService").setPackage(app.getPackageName())
                .putExtra("url", server.baseUrl() + "courseware/files/lesson.mp4").putExtra("filepath", "/Download")
                .putExtra("filename", "lesson.mp4").putExtra("filetype", "video");
        // Creates the service and delivers the intent with flags 0 and start id 1.
        Robolectric.buildService(CacheService.class, intent).create().startCommand(0, 1);
        // Waits up to 200 one-step idles, about 10 s, for the dialog. If none appears, the
        // assertNotNull below fails.
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            idle(50);
        }
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(ask);
        File file = new File(Environment.getExternalStorageDirectory(), "Download/lesson.mp4");
        // A further second of real and looper time gives a download that ignored the dialog the
        // chance to show up before the two assertions.
        idle(1000);
        assertFalse(downloaded());
        assertFalse(file.exists());

        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Up to 400 steps of about 50 ms, roughly 20 s. If the loop times out, the assertion below
        // compares against 0, because a missing file has length 0.
        for (int i = 0; i < 400 && !downloaded(); i++) {
            idle(50);
        }
        // The expected size is the length of a text that names the requested path, so the
        // assertion ties the saved file to this URL.
        assertEquals("stand-in video bytes of /courseware/files/lesson.mp4".length(), file.length());
    }

    /**
     * A different instrumentedPackages set puts this test in a sandbox apart from the first
     * test's, so static state that the first test leaves in these packages cannot carry over.
     */
    @Test
    @Config(instrumentedPackages = {"com.dortevio.ucache.internal", "com.dortevio.ucache.service"})
    public void afterTheUsersYesTheNextDownloadOnMobileDataGoesOnWithoutAsking() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        StubServer server = host.server;
        // Each job uses its own file name and its own URL path, so the second job's file and its
        // expected size differ from the first's.
        String[] names = {"lesson1.mp4", "lesson2.mp4"};
        String[] terms = {"term1", "term2"};
        ServiceController<CacheService> service = null;
        for (int job = 0; job < 2; job++) {
            Intent intent = new Intent("com.dortevio.ucache.service.CacheService").setPackage(app.getPackageName())
                    .putExtra("url", server.baseUrl() + terms[job] + "/courseware/files/lesson.mp4")
                    .putExtra("filepath", "/Download").putExtra("filename", names[job]).putExtra("filetype", "video");
            // the second start reaches the running service, as on a device (no second onCreate)
            service = service == null ? Robolectric.buildService(CacheService.class, intent).create() : service.withIntent(intent);
            // Start ids run 1 and 2, one for each intent delivered to the same controller.
            service.startCommand(0, job + 1);
            // Only the first job expects a dialog. The second job goes straight to waiting for its
            // file.
            if (job == 0) {
                for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
                    idle(50);
                }
                AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
                assertNotNull(ask);
                ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                // Clears the latest dialog, so the final assertNull sees only a dialog raised
                // after the first answer.
                ShadowAlertDialog.reset();
            }
            File file = new File(Environment.getExternalStorageDirectory(), "Download/" + names[job]);
            long size = ("stand-in video bytes of /" + terms[job] + "/courseware/files/lesson.mp4").length();
            // Polls until the file reaches the exact expected length, or for at most about 20 s.
            for (int i = 0; i < 400 && file.length() != size; i++) {
                idle(50);
            }
            // Passing the file name as the message shows which job failed.
            assertEquals(names[job], size, file.length());
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
