package com.dortevio.math.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortevio.math.R;
import com.dortevio.math.base.BaseApp;
import com.dortevio.math.ui.widget.ProxyVideoView;
import com.dortevio.exoplayer2.ExoPlayerView;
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
        assertTrue(view.getMyPlayer() instanceof ExoPlayerView);
        assertFalse(activity.isFinishing());
    }
}
