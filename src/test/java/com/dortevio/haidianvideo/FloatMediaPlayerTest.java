/*
 * Creates a FloatMediaPlayer over an activity for an .avy that the AvyFile helper writes with an
 * 8000 ms plain video. It lets the main looper run two seconds, then checks that exactly one view
 * was added to the window manager and that the player reports the length and has advanced.
 */
package com.dortevio.haidianvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.WindowManager;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;

import avy.AvyFile;

/** The floating textbook video opens its window over the screen and plays the .avy it is given. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class FloatMediaPlayerTest {

    @Rule
    public Host host = new Host();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void playsTheAvyInItsWindow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // The view count is taken before the player exists, so views the activity already added
        // are not counted.
        int before = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size();
        File video = AvyFile.write(tmp.newFile("lesson.avy"), "数学0701", AvyFile.plainVideo(8000));

        FloatMediaPlayer player = new FloatMediaPlayer(activity, video.getPath(), 10, 10, 320, 240, true);
        // Advances the looper clock by 2000 ms; the player must have moved at least 1000 ms of
        // that, which leaves a margin for start-up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(before + 1, ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size());
        // The 8000 ms given to plainVideo is the length the player must report.
        assertEquals(8000, player.getDuration());
        // The message shows the actual position if the check fails.
        assertTrue("at " + player.getPosition(), player.getPosition() >= 1000);
    }
}
