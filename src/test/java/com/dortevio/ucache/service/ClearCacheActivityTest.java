package com.dortevio.ucache.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.widget.RadioButton;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.MvvmServer;
import com.dortevio.start.Host;
import com.dortevio.start.Start;
import com.dortevio.ucache.ConnectionManager;
import com.dortevio.ucache.DownloadManager;
import com.dortevio.ucache.LoadTaskInfo;
import com.dortevio.ucache.internal.ILoadManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.List;

/**
 * The clear-cache screen the download service opens offers week, month and all; clearing the week drops the
 * cache downloads older than a week and keeps the newer one. The service keeps a process-wide LoadManager, so this
 * class has a sandbox of its own (instrumentedPackages).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(instrumentedPackages = "com.dortevio.ucache.util")
public class ClearCacheActivityTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    @Rule
    public Host host = new Host();

    @Test
    public void clearingTheWeekRemovesOlderCacheTasks() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // the program's own download service, bound as the system binds it
        Intent cache = new Intent("com.dortevio.ucache.service.CacheService").setClassName(host.app, CacheService.class.getName());
        IBinder binder = Robolectric.buildService(CacheService.class, cache).create().get().onBind(cache);
        shadowOf(host.app).setComponentNameAndServiceForBindService(cache.getComponent(), binder);
        DownloadManager tasks = new DownloadManager(ILoadManager.Stub.asInterface(binder), ConnectionManager.class.getName());
        int kept = 0;
        for (String name : new String[] {"c40", "c10", "c1"}) {
            LoadTaskInfo task = tasks.newTask(host.server.baseUrl() + "courseware/files/lesson.mp4?copy=" + name, DownloadManager.CacheFile, "/" + name);
            tasks.startTask(task.fileid);
            kept = task.fileid;
        }
        // each task's run has ended (here: no memory card, so none downloads), so that none still renames or writes
        // its file after its time is set below; its size asked, as the run's file-info thread copies the row's
        // stopped status into the task while it asks, then names the file (a uuid) with the size
        assertTrue(Host.await(() -> {
            try {
                for (LoadTaskInfo task : tasks.getAllTask(DownloadManager.CacheFile)) {
                    LoadTaskInfo now = tasks.getTaskInfo(task.fileid);
                    if (now == null || now.runStatus != 0 || now.filesize <= 0) {
                        return false;
                    }
                }
                return true;
            } catch (android.os.RemoteException e) {
                return false;
            }
        }));
        // fetched 40, 10 and 1 days ago
        long now = System.currentTimeMillis();
        for (LoadTaskInfo task : tasks.getAllTask(DownloadManager.CacheFile)) {
            long days = task.filename.contains("c40") ? 40 : task.filename.contains("c10") ? 10 : 1;
            File file = new File(task.isFinished() ? task.filename : task.filename + ".td");
            assertTrue(file.exists() || file.createNewFile());
            assertTrue(file.setLastModified(now - days * DAY));
        }
        assertEquals(3, tasks.getAllTask(DownloadManager.CacheFile).length);

        ClearCacheActivity activity = Robolectric.buildActivity(ClearCacheActivity.class,
                Start.intent(host.app, ClearCacheActivity.class.getName(), "")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = MvvmServer.texts(activity.getWindow().getDecorView());
        assertEquals(5, shown.size());
        ((RadioButton) activity.findViewById(R.id.rb_week)).setChecked(true);
        activity.findViewById(R.id.btnEnter).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        LoadTaskInfo[] left = tasks.getAllTask(DownloadManager.CacheFile);
        assertEquals(1, left.length);
        assertEquals(kept, left[0].fileid);
        assertTrue(activity.isFinishing());
    }
}
