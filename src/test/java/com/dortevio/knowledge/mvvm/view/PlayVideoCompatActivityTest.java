package com.dortevio.knowledge.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.manager.PlayMediaManager;
import com.dortevio.player.ProxyVideoView;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * P2 J35: a study video asked of the online video app, absent from the device (its start throws, as on a device),
 * opens the program's own player with the video's key, which plays the video found for that key.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PlayVideoCompatActivityTest {

    @Rule
    public Host host = new Host();

    @Test
    public void absentVideoAppFallsBackToTheOwnPlayer() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        String hls = host.server.baseUrl() + "hls/k2_720.m3u8";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.app, Uri.parse(hls)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(host.app).checkActivities(true);
        try {
            PlayMediaManager.getInstance().playVideo(from, "数学", "k2");
        } finally {
            shadowOf(host.app).checkActivities(false);
        }
        Intent player = null;
        for (Intent started; (started = shadowOf(from).getNextStartedActivity()) != null; ) {
            player = started;
        }
        assertEquals(PlayVideoCompatActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("k2", player.getStringExtra("hdvs_name"));

        ProxyVideoView view = Robolectric.buildActivity(PlayVideoCompatActivity.class, player).setup().get()
                .findViewById(R.id.player_video_view);
        for (int i = 0; i < 200 && !view.isPlaying(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(hls, view.getSample().uri);
        assertTrue(view.isPlaying());
    }
}
