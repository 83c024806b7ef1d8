/*
 * Drives KnowDownPack from its download action through the no-pack dialog to a finished file. The
 * network and storage are set up first, and the dialog's button then starts the server lookup and
 * the fetch. The test polls the storage path until the pack appears, then checks the recorded
 * search request and the head of the file.
 */
package com.dortevio.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The missing pack of a subject and stage is looked up on the pack server and downloaded into the stage's
 * folder. The download service keeps a process-wide LoadManager and storage root, so this class has a sandbox of its
 * own (instrumentedPackages).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(instrumentedPackages = {"com.dortevio.ucache", "com.dortevio.knowledge.down"})
public class KnowDownPackTest {

    @Rule
    public Host host = new Host();

    @Test
    public void downloadButtonFetchesTheSubjectsPack() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is made the active one, so the screen finds a network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // External storage reports 1<<20 blocks, with 1<<19 (524288) free and available, so the
        // volume reads as half free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        Intent intent = new Intent("com.dortevio.knowledge.action.downloadpack").putExtra("subject", "数学").putExtra("stage", "初中");
        // The component comes from whichever activity the manifest declares for the action, so the
        // test follows the real mapping.
        intent.setClassName(host.app, host.app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        KnowDownPack activity = Robolectric.buildActivity(KnowDownPack.class, intent).setup().get();
        // Runs the main looper so the dialog posted during setup is showing before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowDialog.getLatestDialog().findViewById(R.id.nofindpack_downloadbtn).performClick();
        File pack = new File(Environment.getExternalStorageDirectory(), "中学/初中数学.zsdb");
        // Polls up to 200 times, 25 ms apart (about 5 s), running the looper each round so work
        // posted back to the main thread gets done.
        for (int i = 0; i < 200 && !pack.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        // The search request must carry subjectid 2 for the subject 数学.
        assertEquals("2", host.server.calls().stream().filter(c -> c.path.endsWith("search/api/searchsource"))
                .findFirst().get().query.get("subjectid"));
        assertTrue(pack.getPath(), pack.exists());
        assertTrue(new String(Files.readAllBytes(pack.toPath()), StandardCharsets.UTF_8).startsWith("subject\t数学\nstage\t初中"));
    }
}
