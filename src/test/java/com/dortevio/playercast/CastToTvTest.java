package com.dortevio.playercast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.view.PlayVideoCompatActivity;
import com.dortevio.player.ProxyVideoView;
import com.dortevio.start.Host;
import com.dortevio.start.Start;

import org.fourthline.cling.support.model.TransportState;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import otherapps.OtherApps;

/**
 * A player with casting turned on casts its video through the cast view: the Wi-Fi dialog's confirm opens
 * the device list, which finds the TV on the network; tapping it hands the TV the video, which plays there. Another
 * app's cast to the same TV then closes this cast. The cast library (its creator, receiver and managers) is set up
 * once per process, so this class has a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(instrumentedPackages = "com.dortevio.playercast")
public class CastToTvTest {

    @Rule
    public Host host = new Host();

    @Test
    public void videoIsCastThroughTheDeviceListAndPlaysOnTheTv() throws Exception {
        Application app = host.app;
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        String hls = host.server.baseUrl() + "hls/k1_720.m3u8";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(hls)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlayVideoCompatActivity activity = Robolectric.buildActivity(PlayVideoCompatActivity.class,
                new Intent(app, PlayVideoCompatActivity.class).putExtra("hdvs_name", "k1")).setup().get();
        ProxyVideoView player = activity.findViewById(R.id.player_video_view);
        assertTrue(Host.await(() -> player.getSample() != null && hls.equals(player.getSample().uri)));

        // the screen turns casting off; a screen that allows it turns it on, and the player shows its cast button
        player.setPlayerCastEnable(true);
        View castButton = player.getCtrlPanel().getCastIv();
        assertEquals(View.VISIBLE, castButton.getVisibility());
        castButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Start.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已连接，搜索设备").performClick();
        View root = activity.getWindow().getDecorView();
        assertTrue(Host.await(() -> Start.withText(root, "客厅电视") != null));
        // a user reads the list before tapping the TV's row (the list takes taps 0.5 s apart)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((View) Start.withText(root, "客厅电视").getParent()).performClick();

        assertTrue(Host.await(() -> OtherApps.tv.state == TransportState.PLAYING));
        assertEquals(hls, OtherApps.tv.uri);
        // the cast view's control page names the TV
        assertNotNull(Start.withText(root, "客厅电视"));

        // another app starts casting to the same TV: this app's cast closes
        app.sendBroadcast(new Intent("dortevio.receiver.action.PLAYER_CAST_START_CAST")
                .putExtra("packageName", "com.other.app").putExtra("deviceId", "tv-living-room"));
        assertTrue(Host.await(() -> Start.withText(root, "客厅电视") == null));
    }
}
