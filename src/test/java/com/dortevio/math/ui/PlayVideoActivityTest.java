/*
 * Launches the video activity with a key and a title in its intent and checks which player the
 * proxy view holds. The second test first writes a local .avy file and stores a row mapping its id
 * to its path. It then asks the open screen to play that id. The proxy must swap its player, keep
 * a single child, and notify the listener registered under its key once playback starts.
 */
package com.dortevio.math.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.dortevio.math.R;
import com.dortevio.math.base.BaseApp;
import com.dortevio.math.ui.widget.ProxyVideoView;
import com.dortevio.exoplayer2.ExoPlayerView;
import com.dortevio.player.util.DbUtilHolder;
import com.dortevio.teachingvideo.avyplayer.AvyMediaPlayerView;
import com.dortevio.teachingvideo.entities.EntityAvy;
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

import avy.AvyFile;

/** The teacher app's video screen opens under BaseApp with the video it is given. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = BaseApp.class, qualifiers = "w1280dp-h800dp-land-mdpi")
public class PlayVideoActivityTest {

    @Rule
    public Host host = new Host();

    @Test
    public void videoScreenOpensWithItsVideo() throws Exception {
        PlayVideoActivity activity = Robolectric.buildActivity(PlayVideoActivity.class,
                Start.intent(host.app, PlayVideoActivity.class.getName(), "VD_ID=k1,VD_NAME=加法")).setup().get();
        Start.runUntilFinishing(activity, 1);
        ProxyVideoView view = activity.findViewById(R.id.player_video_view);
        // the key goes to the ExoPlayer view as the sample it plays
        assertEquals("k1", view.getSample().uri);
        // A network key selects the ExoPlayer-backed player.
        assertTrue(view.getMyPlayer() instanceof ExoPlayerView);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void localVideoAfterANetworkOneTakesItsPlace() throws Exception {
        // a subject folder's .avy, kept by its id as the disk scan keeps it
        File avy = AvyFile.write(new File(Environment.getExternalStorageDirectory(), "小学/a.avy"), "数学01",
                AvyFile.plainVideo(8000));
        // The row links the id written into the file to the file's absolute path, so the id alone
        // is enough for a later lookup.
        EntityAvy row = new EntityAvy();
        row.setAvyId("数学01");
        row.setPath(avy.getAbsolutePath());
        DbUtilHolder.getInstance().saveOrUpdate(row);
        PlayVideoActivity activity = Robolectric.buildActivity(PlayVideoActivity.class,
                Start.intent(host.app, PlayVideoActivity.class.getName(), "VD_ID=k1,VD_NAME=加法")).setup().get();
        Start.runUntilFinishing(activity, 1);
        ProxyVideoView view = activity.findViewById(R.id.player_video_view);
        // A one-element array serves as a counter the lambda can change, since captured locals
        // must be effectively final.
        int[] played = {0};
        view.setOnPlayerListener("test", () -> played[0]++);

        view.startPlayByKey("数学01");
        // Runs the main-looper work that the player switch posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.getMyPlayer() instanceof AvyMediaPlayerView);
        // A single child means the previous player's view was removed, not kept beside the new
        // one.
        assertEquals(1, view.getChildCount());
        assertEquals(view.getMyPlayer().getView(), view.getChildAt(0));
        // the listener set under its key hears the new player start
        assertTrue(Host.awaitOnClock(view::isPlaying));
        // The listener was set before the switch, so a count above zero shows it carried over to
        // the new player.
        assertTrue(played[0] > 0);
    }
}
