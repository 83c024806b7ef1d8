package com.dortevio.ucache.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;

/**
 * The download-cache service, started with the action and extras its callers send, fetches each file
 * into the named folder under the name it is given and announces it; the firmware's boot broadcast starts the service. The service keeps a
 * process-wide LoadManager and storage root, so this class has a sandbox of its own (instrumentedPackages).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(instrumentedPackages = "com.dortevio.ucache")
public class CacheServiceDownloadTest {

    @Rule
    public Host host = new Host();

    private Application app;

    @Before
    public void hostApp() {
        app = host.app;
    }

    private Intent downloaded(String url) {
        for (Intent intent : shadowOf(app).getBroadcastIntents().toArray(new Intent[0])) {  // a copy: the worker may broadcast meanwhile
            if ("com.dortevio.cache.action.download".equals(intent.getAction()) && url.equals(intent.getStringExtra("url"))) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void startedServiceDownloadsEachUrlUnderItsOwnFileNameAndAnnouncesIt() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        StubServer server = host.server;
        // two URLs ending in the same name, each with a name of its own
        String[][] jobs = {{server.baseUrl() + "term1/courseware/files/lesson.mp4", "上册第一课.mp4"},
                {server.baseUrl() + "term2/courseware/files/lesson.mp4", "下册第一课.mp4"}};
        ServiceController<CacheService> service = null;
        int startId = 0;
        for (String[] job : jobs) {
            Intent intent = new Intent("com.dortevio.ucache.service.CacheService").setPackage(app.getPackageName())
                    .putExtra("url", job[0]).putExtra("filepath", "/Download").putExtra("filename", job[1])
                    .putExtra("filetype", "video");
            // the second start reaches the running service, as on a device (no second onCreate)
            service = service == null ? Robolectric.buildService(CacheService.class, intent).create() : service.withIntent(intent);
            service.startCommand(0, ++startId);
        }
        for (int i = 0; i < 400 && (downloaded(jobs[0][0]) == null || downloaded(jobs[1][0]) == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (String[] job : jobs) {
            Intent done = downloaded(job[0]);
            assertNotNull(job[0], done);
            File file = new File(Environment.getExternalStorageDirectory(), "Download/" + job[1]);
            assertEquals(file.getAbsolutePath(), done.getStringExtra("path"));
            assertEquals("stand-in video bytes of " + job[0].substring(server.baseUrl().length() - 1),
                    new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void firmwareBootBroadcastStartsTheServiceAndMountBroadcastDoesNot() {
        // the program's own start binds its services
        shadowOf(app).clearStartedServices();
        CacheReceiver receiver = new CacheReceiver();
        receiver.onReceive(app, new Intent("android.intent.action.MEDIA_MOUNTED"));
        assertNull(shadowOf(app).getNextStartedService());
        receiver.onReceive(app, new Intent("com.dortevio.intent.action.BOOT_COMPLETED"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CacheService.class.getName(), started.getComponent().getClassName());
    }
}
