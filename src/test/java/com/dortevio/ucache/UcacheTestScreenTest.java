package com.dortevio.ucache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.ucache.service.CacheService;

import org.junit.After;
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

/**
 * The ucache test screen, opened while the cache service runs (as after the boot broadcast), posts its
 * verify-error notice and downloads its fixed package address, which the JVM's proxy brings to the stand-in, into
 * the cache and announces it. The service keeps a process-wide LoadManager and storage root, so this class has a
 * sandbox of its own (instrumentedPackages).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(instrumentedPackages = "com.dortevio.ucache.service")
public class UcacheTestScreenTest {

    @Rule
    public MvvmServer host = new MvvmServer();

    private ServiceController<CacheService> service;

    /** The service stops its tasks and its checking thread, which would run on for the rest of the suite. */
    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    private Intent downloaded(Application app) {
        for (Intent intent : shadowOf(app).getBroadcastIntents().toArray(new Intent[0])) {  // a copy: the worker may broadcast meanwhile
            if ("com.dortevio.cache.action.download".equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void screenPostsItsNoticeAndDownloadsItsPackage() throws Exception {
        Application app = host.app;
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        service = Robolectric.buildService(CacheService.class,
                new Intent("com.dortevio.ucache.service.CacheService").setPackage(app.getPackageName())).create();

        Robolectric.buildActivity(MainActivity.class, new Intent().setClassName(app, MainActivity.class.getName())).setup();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean noticed = false;
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            noticed |= app.getString(R.string.file_verify_error_tips).equals(
                    String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        assertTrue(noticed);

        for (int i = 0; i < 400 && downloaded(app) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent done = downloaded(app);
        assertNotNull(done);
        assertEquals("http://download.example/appDownload?requestId=a66ba5574ab", done.getStringExtra("url"));
        assertEquals("a66ba5574ab", host.last("appDownload").query.get("requestId"));
        assertEquals("stand-in package of request a66ba5574ab",
                new String(Files.readAllBytes(new File(done.getStringExtra("path")).toPath()), StandardCharsets.UTF_8));
    }
}
