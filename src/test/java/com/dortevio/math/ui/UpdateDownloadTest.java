/*
 * Runs the update offer end to end under Robolectric. The test lowers the installed package's
 * version in the shadow package manager and starts MainActivity. It then finds the CurrencyDialog
 * among the fragments and checks its layout in the 1280x800 landscape window. After clicking
 * download, it polls started activities until an ACTION_VIEW install intent appears, then checks
 * the file written to the external cache. The main looper is paused, so the test has to drive it
 * between steps.
 */
package com.dortevio.math.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dortevio.math.base.BaseApp;
import com.dortevio.math.ui.widget.CurrencyDialog;
import com.dortevio.start.Host;
import com.dortevio.start.Start;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** An installed build older than the back end's newest is offered the update, which downloads the APK and hands it to the installer. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = BaseApp.class, qualifiers = "w1280dp-h800dp-land-mdpi")
public class UpdateDownloadTest {

    @Rule
    public Host host = new Host();

    @Test
    public void olderBuildDownloadsTheNewestApk() throws Exception {
        // the device holds version 0 of the app; the back end's newest is 1
        PackageInfo installed = shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(host.app.getPackageName());
        // Both the int and the long version code are set to 0, so whichever one the app reads is
        // below the back end's 1.
        installed.versionCode = 0;
        installed.setLongVersionCode(0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                Start.intent(host.app, MainActivity.class.getName(), "")).setup().get();
        Start.runUntilFinishing(main, 2);
        CurrencyDialog offer = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Keeps the last CurrencyDialog seen; if there is none, offer stays null and the next
            // assertion fails.
            offer = f instanceof CurrencyDialog ? (CurrencyDialog) f : offer;
        }
        assertNotNull(offer);
        View asked = offer.getDialog().getWindow().getDecorView();
        assertTrue(Start.withText(asked, "取消").getWidth() > 0);
        // the offer's title above its button, which shows inside the 1280x800 window
        View title = Start.withText(asked, "下载最新版本"), download = Start.inWindow(asked, "开始下载");
        int[] at = new int[2], titleAt = new int[2];
        download.getLocationOnScreen(at);
        title.getLocationOnScreen(titleAt);
        // The title's bottom edge must not pass the button's top: a title at y 100 with height 40
        // needs the button at y 140 or lower.
        assertTrue(titleAt[1] + title.getHeight() <= at[1]);
        download.performClick();
        File apk = new File(main.getExternalCacheDir(), "konwledge.apk");
        Intent install = null;
        // Stops as soon as an install intent is seen or 30 seconds have passed, pumping the looper
        // and sleeping 20 ms each round.
        for (long until = System.currentTimeMillis() + 30000; System.currentTimeMillis() < until && install == null; ) {
            Start.runUntilFinishing(main, 0);
            Thread.sleep(20);
            // Drains the queue of started activities, skipping those that are not ACTION_VIEW;
            // once one matches, the loop leaves any later intents queued.
            for (Intent next = shadowOf(host.app).getNextStartedActivity(); next != null && install == null;
                    next = shadowOf(host.app).getNextStartedActivity()) {
                install = Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
            }
        }

        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK saved under the external cache must hold exactly these UTF-8 bytes.
        assertEquals("stand-in APK of teacher version 1 /apk/teacher-1.apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }
}
